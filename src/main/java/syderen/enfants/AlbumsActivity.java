/*
 * Lists the children's albums, shows a banner ad, and on a row click checks internet access before
 * opening the player for that album. A click stores the row index, cancels any check still running
 * and starts a new one; if it finds no connection, an alert appears. Online, the first pass shows
 * the interstitial ad if one is loaded and otherwise opens the player directly. Closing the ad
 * sets isConnecteInterstitialAd and reruns the check, and that second pass opens the player and
 * clears the flag, so when an ad is shown it sits between the click and the player.
 */
package syderen.enfants;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class AlbumsActivity extends AppCompatActivity {

    /**
     * Latest connectivity task, kept so a new click or the back button can cancel one still
     * running.
     */
    private AsyncTask _AsyncTask_Network;
    private ListView listView;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Network extras shared by the banner and interstitial requests; filled by
     * ad_content_filtering, which onCreate must call before either request is built.
     */
    private Bundle extras;
    private Album[] album;
    /**
     * Row index of the last click, read when the task finishes and passed on to the player.
     */
    private int position_click_listview;
    /**
     * isConnecte carries the socket check's result from the background thread to onPostExecute.
     * isConnecteInterstitialAd is true only between an interstitial being closed and the next
     * onPostExecute, telling it to skip the ad and open the player; that pass resets it on either
     * outcome.
     */
    private boolean isConnecte = false, isConnecteInterstitialAd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());   // Initialisation de Crashlytics pour les rapports de crash
        setContentView(R.layout.activity_albums);

        initToolbar();  // Initialisation de la barre d'outils avec la flèche de retour à l'activite precedente

        ad_content_filtering();

        banner_ads();

        // The interstitial must exist before loadInterstitial, which calls loadAd on this field;
        // the load is asynchronous, so the ad may not be ready at the first click.
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();

        // listView must be found before listAlbums sets its adapter and click_listView attaches
        // the listener.
        listView = findViewById(R.id.listView);

        listAlbums();

        click_listView();
    }

    private void ad_content_filtering(){
        extras = new Bundle();
        // max_ad_content_rating is an AdMob network extra that caps the rating of ads served; G is
        // its most restrictive level.
        extras.putString("max_ad_content_rating", "G");
    }

    private void banner_ads(){
        // Initializes the ads SDK with the app id before the first ad request is made.
        MobileAds.initialize(this, getString(R.string.admob_app_id));

        mAdView = findViewById(R.id.adView);
        // The request carries the content-rating extras and marks the listed devices as test
        // devices so they receive test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .addTestDevice(getString(R.string.Device_id_phone))
                .build();

        mAdView.loadAd(adRequest);

        // The failure callback only forwards to the superclass, so a banner that fails to load
        // stays empty.
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            // Closing the ad resumes the click flow: the flag tells the next onPostExecute to open
            // the player instead of showing the ad again, and a fresh check is started because the
            // first one has already finished.
            @Override
            public void onAdClosed() {
                isConnecteInterstitialAd = true;
                // Reassigning the field lets checkRunningAsynctask still cancel this rerun.
                _AsyncTask_Network = new _AsyncTask_Network().execute();

            }
        });
        return interstitialAd;
    }

    private void loadInterstitial(){
        // Built the same way as the banner request, so the interstitial gets the same rating cap
        // and test devices.
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .addTestDevice(getString(R.string.Device_id_phone))
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow arrives as android.R.id.home and closes the screen; every item is
        // still passed to the superclass.
        if(item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * A chaque click nous nous dirigeons toujours vers la meme activité en lui passant dans l'intent la position de l'album.
     */
    public void click_listView(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Stored in a field because the task reads it later in onPostExecute, not at click
                // time.
                position_click_listview = position;
                // Cancels a check still running so only the newest click goes on to the ad or
                // player; a cancelled AsyncTask calls onCancelled instead of onPostExecute.
                checkRunningAsynctask();

                _AsyncTask_Network = new _AsyncTask_Network().execute();
            }
        });
    }

    private void checkRunningAsynctask(){
        // Only a RUNNING task is cancelled; a finished one has already delivered its result, and a
        // null field means there has been no click yet.
        if(_AsyncTask_Network != null && _AsyncTask_Network.getStatus() == AsyncTask.Status.RUNNING){
            _AsyncTask_Network.cancel(true);
        }
    }

    private void alertDialog(String message){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(AlbumsActivity.this);
        alertDialog.setTitle(getString(R.string.alert));
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(getString(R.string.ok), null);
        alertDialog.create();
        alertDialog.show();
    }

    private void to_PlayerActivity(int position){
        // Only the row index travels in the intent, under position_album, so the order of the
        // album array defines which album each index means.
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("position_album", position);
        // REORDER_TO_FRONT brings an existing PlayerActivity in this task to the front instead of
        // stacking a second one; the new intent then reaches it through onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    private void listAlbums(){
        // Array order equals ListView row order, which is the index sent to the player; the
        // trailing comments give each entry's index, 0 to 30, so the row showing album_name_4 is
        // position 3, and inserting or moving an entry shifts every index after it.
        album = new Album[] {

            new Album(R.drawable.al2achbal, getString(R.string.album_name_1)), // 0
            new Album(R.drawable.cha9ardiya, getString(R.string.album_name_2)), // 1
            new Album(R.drawable.ayam_7olwa, getString(R.string.album_name_3)), // 2
            new Album(R.drawable.al2achbal_2, getString(R.string.album_name_4)), //3
            new Album(R.drawable.silsilate_syderen_yazid_1, getString(R.string.album_name_5)), // 4
            new Album(R.drawable.silsila_lisighar_fa9at__7adi9ate_al7ayawan, getString(R.string.album_name_6)), //5
            new Album(R.drawable.silsilate_al9arya_aljamila__ataw7id_1, getString(R.string.album_name_7)), // 6
            new Album(R.drawable.aasafir, getString(R.string.album_name_8)), // 7
            new Album(R.drawable.ab_lil2atfal_1, getString(R.string.album_name_9)), // 8
            new Album(R.drawable.silsilate_anachid_ma7bob_1__ma_as3adana, getString(R.string.album_name_10)), // 9
            new Album(R.drawable.silsilate_syderen_ma7bob_2__chata_chata, getString(R.string.album_name_11)), // 10
            new Album(R.drawable.silsilate_agharid_atofola__alfosol_al2arba3a, getString(R.string.album_name_12)), // 11
            new Album(R.drawable.silsilate_al9arya_aljamila__alfi9h_1, getString(R.string.album_name_13)), // 12
            new Album(R.drawable.silsilate_al9arya_aljamila__alfi9h_2, getString(R.string.album_name_14)), // 13
            new Album(R.drawable._9mar_yachdo, getString(R.string.album_name_15)), // 14
            new Album(R.drawable.silsilate_al9arya_aljamila__ataw7id_2, getString(R.string.album_name_16)), // 15
            new Album(R.drawable.al2a3dad_wa_atabi3a__anachid_yazid_3, getString(R.string.album_name_17)), // 16
            new Album(R.drawable.wa7ate_al2anbiya2__anachid_yazid_4, getString(R.string.album_name_18)), // 17
            new Album(R.drawable.onchodate_al2ar9am__anachid_ma7boub_3, getString(R.string.album_name_19)), // 18
            new Album(R.drawable.ya_rou7i_tiri__syderen_ma7boub_4, getString(R.string.album_name_20)), // 19
            new Album(R.drawable.silsilate_ri7la_momti3a__al7al9a_al2oula, getString(R.string.album_name_21)), // 20
            new Album(R.drawable.ara2ayta_chamsan, getString(R.string.album_name_22)), // 21
            new Album(R.drawable.syderen_yazid_8__yazid_wa_almadrasa, getString(R.string.album_name_23)), // 22
            new Album(R.drawable.anachid_ma7boub_6__7ikaya_kidba, getString(R.string.album_name_24)), // 23
            new Album(R.drawable.anachid_ma7boub_5__yawm_al3id, getString(R.string.album_name_25)), // 24
            new Album(R.drawable.silsila_lisighar_fa9at_3__ba9ate_ward, getString(R.string.album_name_26)), // 25
            new Album(R.drawable.lich_betikdib, getString(R.string.album_name_27)), // 26
            new Album(R.drawable.zino_al7aram, getString(R.string.album_name_28)), // 27
            new Album(R.drawable.baba_telephone, getString(R.string.album_name_29)), // 28
            new Album(R.drawable.ma_a7lak, getString(R.string.album_name_30)), // 29
            new Album(R.drawable.ta9_ta9, getString(R.string.album_name_31)) // 30

        };

        // The adapter reads this same array, so row positions and array indexes match.
        Album_adapter adapter = new Album_adapter(this, R.layout.item_listview_album, album);
        listView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; the running check is then cancelled so
        // its onPostExecute shows no alert, ad or player after leaving.
        super.onBackPressed();

        checkRunningAsynctask();
    }

    @Override
    public void onPause() {
        // The banner is paused, resumed and destroyed along with the activity, so it stops
        // refreshing while the screen is hidden and releases its resources when the screen closes.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * classes internes _AsyncTask_Network
     */
    protected class _AsyncTask_Network extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                //Connect to Google's public DNS server
                Socket socket = new Socket();
                // Reads host and port from resources and connects with a 1500 ms timeout; any
                // IOException, including a timeout, counts as offline.
                SocketAddress socketAddress = new InetSocketAddress(getString(R.string.dns_host), getResources().getInteger(R.integer.dns_port));
                socket.connect(socketAddress, 1500);
                socket.close();
                isConnecte = true;
                // We have success.
            } catch (IOException e) {
                isConnecte = false;
                // No Internet access.
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Offline: the alert appears and the ad flag is cleared, so the next click starts
            // again with the ad step.
            if(!isConnecte){
                alertDialog(getString(R.string.no_connexion));
                isConnecteInterstitialAd = false;
            }else {
                if(isConnecte){
                    if(!isConnecteInterstitialAd){
                        // Starts a new load only when none is pending or ready; loadAd works
                        // asynchronously, so a load started here leaves isLoaded false for the
                        // check just below and only helps a later click.
                        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                            loadInterstitial();
                        }
                        // With a ready ad the player waits until onAdClosed; without one it opens
                        // now. Example: an ad is ready, a click on row 5 stores 5, the ad shows,
                        // closing it reruns the check, and the second pass takes the branch below
                        // and opens the player with position_album 5.
                        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }else{
                            to_PlayerActivity(position_click_listview);
                        }
                    }else{
                        // Second pass after the ad closed: open the player and clear the flag so
                        // the next click can show an ad again.
                        to_PlayerActivity(position_click_listview);
                        isConnecteInterstitialAd = false;
                    }
                }
            }
            super.onPostExecute(result);
        }
    }
}
