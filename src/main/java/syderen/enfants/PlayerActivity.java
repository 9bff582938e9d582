/*
 * Plays the audio tracks of one album, chosen by an index from the launching intent. The track
 * list is downloaded once as XML, merged into a local favorites database, and shown in a list
 * whose rows can be starred. Every playback request (list tap, play, next, previous or track
 * completion) first stores its name in action and starts NetworkConnection. That task probes a
 * socket, then acts on the UI thread using affecte as the index into liste_medias. MediaPlayer and
 * SeekBar callbacks drive the status text, seek bar and buffering display, and a Handler re-posts
 * run each second. The toolbar menu swaps between the full album and favorites only, resetting
 * playback first.
 */
package syderen.enfants;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PlayerActivity extends AppCompatActivity
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private ListView listview;
    private DatabaseHandler db;
    private MediaPlayer mediaPlayer;
    /**
     * Rows currently shown, rebuilt by listMedias() or click_favorite(). affecte indexes into this
     * array, and favorite buttons carry their index as a tag, so the toolbar calls initialise() to
     * reset affecte to 0 whenever it switches to the other list.
     */
    private Media[] liste_medias;
    private TextView currentTime;
    private TextView totalTime;
    private TextView lecture;
    private SeekBar seekbar;
    private ImageButton buttonPlay;
    private ProgressBar progressBar = null;
    /**
     * The buffered fraction and its equivalent in milliseconds, set by the buffering listener in
     * onPrepared. onProgressChanged only seeks to positions at or below bufferingLevel.
     */
    private double ratio;
    private int bufferingLevel;
    /**
     * Set true only by clickButtonPause() and cleared by onPrepared and onStartTrackingTouch.
     * onStopTrackingTouch uses it to decide whether a drag restarts playback.
     */
    private boolean isPaused = false;
    private Handler seekHandler;
    /**
     * Millisecond position to resume from. A non-zero value makes initialiseMediaPlayer seek the
     * existing player instead of building a new one, so every path that changes track sets it to 0
     * first.
     */
    private int currentPosition=0;
    /**
     * Names the request that NetworkConnection.onPostExecute carries out once the probe ends:
     * clickListview, clickButtonPlay, clickButtonNext, clickButtonPrevious or onCompletion. It is
     * shared by all tasks, so the latest request overwrites an earlier one.
     */
    private String action;
    private int position_clickListview;
    /**
     * URLs of this album's favorites, read before rows are built so listMedias(int, String,
     * String) can pick the filled or outline star.
     */
    private String[] list;
    /**
     * affecte is the index of the current track in liste_medias. drawable_favorites holds the star
     * resource chosen for the row being built.
     */
    private int affecte,drawable_favorites;
    /**
     * One name/url map per item element of the album XML, in document order. Filled only once,
     * because the parse flag is set on the first call.
     */
    private ArrayList<HashMap<String, String>> menuItems;
    /**
     * key_name and key_url serve both as XML child tag names and as map keys. repetition cycles
     * off, one, all. menus_toolbar records which list is shown, home or favorite.
     */
    private String key_name="name",key_url="url",repetition="off",menus_toolbar = "home",album_xml,album_name;
    /**
     * xmlLiensParsing_etat blocks a second download of the XML. isConnecte is written by the
     * probe's background step and read in onPostExecute.
     */
    private boolean xmlLiensParsing_etat=false,isConnecte=false;
    private PhoneStateListener callStateListener;
    private TelephonyManager telephonyManager;
    /**
     * The most recent probe task, kept so checkRunningAsynctask can cancel it before a new request
     * starts.
     */
    private AsyncTask _AsyncTask_Network;
    private Bundle bundle;
    private int position_album;
    private Media_adapter adapter;
    private AdView mAdView;


    /**
     * seekUpdation re-posts this same Runnable each second, so a single post keeps the seek bar
     * and elapsed time refreshing. The loop continues until releaseMediaPlayer or resetMediaPlayer
     * removes it.
     */
    Runnable run = new Runnable() {

        @Override
        public void run() {

            seekUpdation();
            showTimeCurrent();
        }
    };


    /**
     * The call order matters. get_album must set album_name before initToolbar uses it as the
     * title. identificationAttributs must find the views, and create menuItems, before autres,
     * listMedias and the click setups use them. listMedias also needs db and album_xml.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // For Crashlytics
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_player);

        // For the display of vector images on older versions
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        db = new DatabaseHandler(this);

        bundle = getIntent().getExtras();// recuperons le bundle
        // getInt returns 0 when the key is absent, which selects the first album.
        position_album = bundle.getInt("position_album");
        get_album();

        initToolbar();

        identificationAttributs();

        banner_ads();

        autres();

        callTelephone();

        listMedias();

        clickListview();

        clickButtonsPlayer();

        click_repeat();

        click_volume();
    }

    /**
     * Requests a banner ad with a maximum content rating of G, passed as network extras. The
     * failure callback only forwards to the base class, so a failed load leaves the banner empty
     * and playback is unaffected.
     */
    private void banner_ads(){
        MobileAds.initialize(this, getString(R.string.admob_app_id));// Initialize the Mobile Ads SDK
        mAdView = findViewById(R.id.adView); // this code show ads

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .addTestDevice(getString(R.string.Device_id_phone))
                .build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
    }

    /**
     * Receives clicks from the favorite buttons in the list rows, because Media_adapter is given
     * this activity as listener. The icon currently shown decides the toggle. The outline star
     * becomes filled and the row is stored as favorite (1); otherwise it reverts and is stored as
     * 0. Both the database and the in-memory Media are updated, so a rebuilt adapter shows the
     * same state.
     */
    @Override
    public void onClick(View view) {

        // Looked up on the clicked view itself. View.findViewById also matches the view's own id,
        // so for the favorite button this returns the button.
        ImageView imgButton = view.findViewById(R.id.btn_favorite);

        switch (view.getId()){
            case R.id.btn_favorite:
                // The tag indexes the current liste_medias, so it only matches while that array is
                // the one the adapter was built from.
                int position = (Integer) view.getTag();// the tag is set in the adapter
                if(areDrawablesIdentical(imgButton.getDrawable(), getResources().getDrawable(R.drawable.ic_favorites_light))) {

                    imgButton.setImageResource(R.drawable.ic_favorites_black);
                    // Mark as favorite in database
                    db.updateFavorite(liste_medias[position].item_listview, 1,album_name);
                    liste_medias[position].setImage_favorite(R.drawable.ic_favorites_black);
                    Toast.makeText(this, "Added as a favorite.", Toast.LENGTH_LONG).show();
                }
                else {
                    imgButton.setImageResource(R.drawable.ic_favorites_light);

                    db.updateFavorite(liste_medias[position].item_listview, 0,album_name);
                    liste_medias[position].setImage_favorite(R.drawable.ic_favorites_light);
                    Toast.makeText(this, "Favorite is deleted.", Toast.LENGTH_LONG).show();

                }

                break;
        }

    }

    // checking if two drawables are same or not
    public static boolean areDrawablesIdentical(Drawable drawableA, Drawable drawableB) {
        // The fast path compares constant states, which drawables loaded from the same resource
        // share. Otherwise both are rendered to bitmaps and compared with sameAs, which also
        // requires equal size and config.
        Drawable.ConstantState stateA = drawableA.getConstantState();
        Drawable.ConstantState stateB = drawableB.getConstantState();
        // If the constant state is identical, they are using the same drawable resource.
        return (stateA != null && stateB != null && stateA.equals(stateB))
                || getBitmap(drawableA).sameAs(getBitmap(drawableB));
    }

    /**
     * A BitmapDrawable gives its bitmap directly. Any other drawable, such as a vector star icon,
     * is drawn into a new ARGB_8888 bitmap of its intrinsic size. For example, a 24x24 vector
     * gives a 24x24 bitmap, and a colour drawable reporting -1 for both sizes gives a 1x1 bitmap.
     */
    public static Bitmap getBitmap(Drawable drawable) {
        Bitmap result;
        if (drawable instanceof BitmapDrawable) {
            result = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // Some drawables have no intrinsic width - e.g. solid colours.
            if (width <= 0) {
                width = 1;
            }
            if (height <= 0) {
                height = 1;
            }

            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // Without this the drawable keeps its default empty bounds and draws nothing onto the
            // canvas.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return result;
    }

    private void initToolbar() {

        Toolbar my_Toolbar = findViewById(R.id.toolbar);
        // getSupportActionBar() below is non-null only because the toolbar was installed here.
        setSupportActionBar(my_Toolbar);

        getSupportActionBar().setTitle(album_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);// activer l'icone fleche
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_basic, menu);

        return true;
    }

    /**
     * Switching to the other list calls initialise() first, which releases the player and resets
     * affecte so it cannot point into the replaced array. Choosing the list already shown just
     * rebuilds it. The up arrow closes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

           case R.id.item_home:
                if(menus_toolbar == "favorite"){
                    initialise();
                }
                menus_toolbar = "home";
                // Rebuilds from the menuItems already parsed, because the parse flag is already
                // set and no second download happens.
                listMedias();
                break;

           case R.id.item_favorite:
               if(menus_toolbar == "home"){
                   initialise();
               }
               menus_toolbar = "favorite";
                click_favorite();
                break;

            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops playback and returns the display and indexes to track 0 with no resume position. This
     * is required before liste_medias is replaced.
     */
    public void initialise() {
        releaseMediaPlayer();
        progressBar.setVisibility(View.INVISIBLE);
        buttonPlay.setImageResource(R.drawable.ic_play_arrow);
        currentTime.setText("00:00");
        totalTime.setText("00:00");
        lecture.setText("");
        affecte = 0;
        currentPosition = 0;
    }

    /**
     * The array is sized by getFavoritesCount and filled from getAllFavorites, so both queries
     * must agree on the row count for the album. Rows get fresh indexes 0..n-1 and the filled
     * star. Names keep the number prefix stored by stock_in_db, so '3- Foo' shown at index 0 still
     * reads '3- Foo'.
     */
    private void click_favorite(){
        // building of liste_medias = records number in listview
        liste_medias = new Media[db.getFavoritesCount(album_name)];
        // Reading All allfavorites
        int i = 0;
        for (Media cn : db.getAllFavorites(album_name)) {
            liste_medias[i] = new Media(i, cn.item_listview, cn.getlien_item_listview(),R.drawable.ic_favorites_black);
            i++;
        }
        adapter = new Media_adapter(this, R.layout.item_listview, liste_medias, this);
        listview.setAdapter(adapter);
    }

    private void identificationAttributs() {
        buttonPlay = findViewById(R.id.buttonPlay);
        progressBar = findViewById(R.id.progressBar);
        seekbar = findViewById(R.id.seekbar);
        lecture = findViewById(R.id.lecture);
        currentTime = findViewById(R.id.currentTime);
        totalTime = findViewById(R.id.totalTime);
        listview = findViewById(R.id.listView);
        // Created here so xmlLiensParsing, called from listMedias, has a list to append to.
        menuItems = new ArrayList<HashMap<String, String>>();

    }

    private void autres() {
        // Created on the UI thread, so run executes there and can touch the views.
        seekHandler = new Handler();
        seekbar.setOnSeekBarChangeListener(this);
        progressBar.setVisibility(View.INVISIBLE);

    }

    /**
     * Pauses playback when a call rings or is answered. Nothing resumes it afterwards; pressing
     * play resumes from the position pauseMp saved. The listener is unregistered in onDestroy.
     */
    private void callTelephone(){
        // To get callStateListener
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        callStateListener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    pauseMp();
                }
                if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    pauseMp();
                }
            }
        };

        telephonyManager.listen(callStateListener,PhoneStateListener.LISTEN_CALL_STATE);
        // end callStateListener
    }

    /**
     * Unlike clickButtonPause it leaves the button icon and isPaused unchanged. The saved
     * currentPosition makes the next play request resume by seeking rather than reloading.
     */
    private void pauseMp() {

        if(mediaPlayer != null && mediaPlayer.isPlaying())
        {
            mediaPlayer.pause();
            currentPosition = mediaPlayer.getCurrentPosition();
            EtatMediaTxt(getString(R.string.suspendu));
        }
    }

    /**
     * Builds row i with a display name numbered from 1, so i=2 and name Foo give '3- Foo'. The
     * star is filled when the url is among the stored favorite URLs in list, otherwise outlined.
     */
    private void listMedias(int i, String name, String url){

        if (Arrays.asList(list).contains(url)) {
            // i send R for favorite button
            if (Arrays.asList(list).contains(url)) {
                drawable_favorites = R.drawable.ic_favorites_black;
            }
            else {
                drawable_favorites = R.drawable.ic_favorites_light;
            }
            // I send the position as index
            liste_medias[i] = new Media(i ,(i+1)+"- "+name,url,drawable_favorites);
        }
        else{
            // i send R for favorite button
            // I send the position as index
            liste_medias[i] = new Media(i ,(i+1)+"- "+name,url,R.drawable.ic_favorites_light);
        }
    }

    /**
     * The steps run in a fixed order. Favorite URLs are read first so rows get the right star. The
     * XML is parsed only on the first call. Rows are built, then stock_in_db syncs the database
     * from both menuItems and liste_medias. Only after that is the adapter attached.
     */
    private void listMedias(){

        // Reading All allfavorites
        list = new String[db.getFavoritesCount(album_name)];
        int i = 0;

        for (Media cn : db.getAllFavorites(album_name)) {
            list[i++] = cn.getlien_item_listview();
        }

        if(xmlLiensParsing_etat == false){
            xmlLiensParsing();
        }

        int menuitem_size = menuItems.size();
        // building of liste_medias = records number in listview
        liste_medias = new Media[menuitem_size];

        for(i=0; i < menuitem_size; i++){

            listMedias(i,menuItems.get(i).get(key_name),menuItems.get(i).get(key_url));
        }

        stock_in_db();

        adapter = new Media_adapter(this, R.layout.item_listview, liste_medias, this);
        listview.setAdapter(adapter);
    }

    /**
     * Maps position_album 0 to 30 onto paired name and XML resource strings. Any other value
     * leaves both fields null.
     */
    private void get_album(){
        switch (position_album){
            case 0:
                album_name = getString(R.string.album_name_1);
                album_xml = getString(R.string.album_xml_1);
                break;
            case 1:
                album_name = getString(R.string.album_name_2);
                album_xml = getString(R.string.album_xml_2);
                break;
            case 2:
                album_name = getString(R.string.album_name_3);
                album_xml = getString(R.string.album_xml_3);
                break;
            case 3:
                album_name = getString(R.string.album_name_4);
                album_xml = getString(R.string.album_xml_4);
                break;
            case 4:
                album_name = getString(R.string.album_name_5);
                album_xml = getString(R.string.album_xml_5);
                break;
            case 5:
                album_name = getString(R.string.album_name_6);
                album_xml = getString(R.string.album_xml_6);
                break;
            case 6:
                album_name = getString(R.string.album_name_7);
                album_xml = getString(R.string.album_xml_7);
                break;
            case 7:
                album_name = getString(R.string.album_name_8);
                album_xml = getString(R.string.album_xml_8);
                break;
            case 8:
                album_name = getString(R.string.album_name_9);
                album_xml = getString(R.string.album_xml_9);
                break;
            case 9:
                album_name = getString(R.string.album_name_10);
                album_xml = getString(R.string.album_xml_10);
                break;
            case 10:
                album_name = getString(R.string.album_name_11);
                album_xml = getString(R.string.album_xml_11);
                break;
            case 11:
                album_name = getString(R.string.album_name_12);
                album_xml = getString(R.string.album_xml_12);
                break;
            case 12:
                album_name = getString(R.string.album_name_13);
                album_xml = getString(R.string.album_xml_13);
                break;
            case 13:
                album_name = getString(R.string.album_name_14);
                album_xml = getString(R.string.album_xml_14);
                break;
            case 14:
                album_name = getString(R.string.album_name_15);
                album_xml = getString(R.string.album_xml_15);
                break;
            case 15:
                album_name = getString(R.string.album_name_16);
                album_xml = getString(R.string.album_xml_16);
                break;
            case 16:
                album_name = getString(R.string.album_name_17);
                album_xml = getString(R.string.album_xml_17);
                break;
            case 17:
                album_name = getString(R.string.album_name_18);
                album_xml = getString(R.string.album_xml_18);
                break;
            case 18:
                album_name = getString(R.string.album_name_19);
                album_xml = getString(R.string.album_xml_19);
                break;
            case 19:
                album_name = getString(R.string.album_name_20);
                album_xml = getString(R.string.album_xml_20);
                break;
            case 20:
                album_name = getString(R.string.album_name_21);
                album_xml = getString(R.string.album_xml_21);
                break;
            case 21:
                album_name = getString(R.string.album_name_22);
                album_xml = getString(R.string.album_xml_22);
                break;
            case 22:
                album_name = getString(R.string.album_name_23);
                album_xml = getString(R.string.album_xml_23);
                break;
            case 23:
                album_name = getString(R.string.album_name_24);
                album_xml = getString(R.string.album_xml_24);
                break;
            case 24:
                album_name = getString(R.string.album_name_25);
                album_xml = getString(R.string.album_xml_25);
                break;
            case 25:
                album_name = getString(R.string.album_name_26);
                album_xml = getString(R.string.album_xml_26);
                break;
            case 26:
                album_name = getString(R.string.album_name_27);
                album_xml = getString(R.string.album_xml_27);
                break;
            case 27:
                album_name = getString(R.string.album_name_28);
                album_xml = getString(R.string.album_xml_28);
                break;
            case 28:
                album_name = getString(R.string.album_name_29);
                album_xml = getString(R.string.album_xml_29);
                break;
            case 29:
                album_name = getString(R.string.album_name_30);
                album_xml = getString(R.string.album_xml_30);
                break;
            case 30:
                album_name = getString(R.string.album_name_31);
                album_xml = getString(R.string.album_xml_31);
                break;

        }
    }

    /**
     * Sets its flag first, so later listMedias calls reuse menuItems. The XML is fetched
     * synchronously on the calling thread, here the UI thread, from the base URL followed by
     * album_xml. permitAll lifts the thread policy's restrictions before that fetch. Each item
     * element adds one map with its name and url children, and this document order becomes the
     * track order.
     */
    private void xmlLiensParsing(){

        xmlLiensParsing_etat=true;

        /** Permet de connecter android avec internet */
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        String key_item = getString(R.string.key_item); // parent node

        // Recuperation
        XMLParser parser = new XMLParser();
        String xml = parser.getXmlFromUrl(getString(R.string.urlXML)+album_xml); // getting XML from URL
        Document doc = parser.getDomElement(xml); // getting DOM element
        NodeList nl = doc.getElementsByTagName(key_item);
        // looping through all item nodes <item>
        for (int i = 0; i < nl.getLength(); i++) {
            // creating new HashMap
            HashMap<String, String> map = new HashMap<String, String>();
            Element e = (Element) nl.item(i);
            // adding each child node to HashMap key => value
            map.put(key_name, parser.getValue(e, key_name));
            map.put(key_url, parser.getValue(e, key_url));

            // adding HashList to ArrayList
            menuItems.add(map);
        }
    }

    /**
     * Cancels a probe that is still running so only the newest request acts. A cancelled AsyncTask
     * calls onCancelled instead of onPostExecute, so its action is dropped. A task that is still
     * pending is not cancelled by this check.
     */
    private void checkRunningAsynctask(){
        if(_AsyncTask_Network != null && _AsyncTask_Network.getStatus() == AsyncTask.Status.RUNNING) {
            _AsyncTask_Network.cancel(true);
        }
    }

    private void clickListview() {

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                action = "clickListview";
                // Stored for onPostExecute, which reads it after the probe finishes.
                position_clickListview = position;
                checkRunningAsynctask();
                _AsyncTask_Network = new NetworkConnection().execute();


            }
        });
    }

    private void clickButtonsPlayer() {
        clickButtonPlay();
        clickButtonNext();
        clickButtonPrevious();
    }

    /**
     * Each tap moves repetition to its next state (off, one, all, then off again), updating the
     * icon and showing a toast. onCompletion reads the value when a track ends.
     */
    private void click_repeat(){
        final ImageButton btn_repeat = findViewById(R.id.btn_repeat);
        btn_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (repetition){
                    case "off":
                        btn_repeat.setImageResource(R.drawable.ic_repeat_one);
                        repetition = "one";
                        Toast.makeText(getApplicationContext(), getString(R.string.txt_repeat_one), Toast.LENGTH_LONG).show();
                        break;
                    case "one":
                        btn_repeat.setImageResource(R.drawable.ic_repeat_all);
                        repetition = "all";
                        Toast.makeText(getApplicationContext(), getString(R.string.txt_repeat_all), Toast.LENGTH_LONG).show();
                        break;
                    case "all":
                        btn_repeat.setImageResource(R.drawable.ic_repeat_off);
                        repetition = "off";
                        Toast.makeText(getApplicationContext(), getString(R.string.txt_repeat_off), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }

    /**
     * Opens a dialog with a seek bar ranging from 0 to the music stream's maximum volume, starting
     * at the current volume. For example, with a maximum of 15 and a current volume of 7, the
     * thumb starts at 7. Every change sets the stream volume at once with no flags, so no system
     * volume panel appears. The OK button only closes the dialog, and any exception is printed and
     * ignored.
     */
    private void click_volume(){
        final ImageButton btn_volume = findViewById(R.id.btn_volume);
        btn_volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // creating and showing like an alert dialog
                    AlertDialog.Builder tDialog = new AlertDialog.Builder(PlayerActivity.this);
                    final SeekBar seek = new SeekBar(PlayerActivity.this);
                    seek.setProgress(0);
                    seek.setSecondaryProgress(0);
                    final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    // configuring SeekBar range
                    int volMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    seek.setMax(volMax);
                    // change SeekBar volume now
                    int volNow = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    seek.setProgress(volNow);
                    // Accessing volume through SeekBar change events
                    tDialog.setView(seek);
                    seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {}
                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {}
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress,
                                                      boolean fromUser) {
                            // change the volume now
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                        }
                    });
                    // configuring dialog
                    tDialog.setTitle(getString(R.string.action_volume));
                    tDialog.setPositiveButton(getString(R.string.ok), null);
                    tDialog.create();
                    tDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }});
    }

    /**
     * Keeps the album's database rows aligned with menuItems by position. With no rows yet, every
     * track is added. With equal counts, rows from getMediasAlbum are paired with menuItems by
     * index, and a differing url replaces the stored one; names are not compared. With different
     * counts, only tracks from index allFavoritesCount onward are added. For example, 10 stored
     * rows and 12 parsed tracks add tracks 10 and 11, while fewer parsed tracks add nothing and
     * remove nothing.
     */
    private void stock_in_db(){
        // Reading All favorites
        int allFavoritesCount = db.getAllFavoritesCount(album_name);
        int i = 0;

        if (allFavoritesCount == 0) {
            while(i < menuItems.size()){
                // Stores the numbered display name together with the album name, which is how
                // later queries filter rows per album.
                db.addFavorite(new Media(liste_medias[i].item_listview, liste_medias[i].getlien_item_listview(),album_name));
                i++;
            }
        }

        else if(menuItems.size() == allFavoritesCount){
            // Update the stored URLs that changed in the XML
            for (Media cn : db.getMediasAlbum(album_name)) {
                String oldURL = cn.getlien_item_listview();
                String newURL = menuItems.get(i++).get(key_url);
                if(!newURL.equals(oldURL)){
                    db.updateURL(oldURL,newURL);
                }
            }
        }
        else if(menuItems.size() != allFavoritesCount) {

            for (i = allFavoritesCount; i < menuItems.size(); i++) {

                db.addFavorite(new Media(liste_medias[i].item_listview, liste_medias[i].getlien_item_listview(), album_name));
            }
        }
    }

    /**
     * Whether this press pauses, resumes or starts playback is decided in onPostExecute after the
     * probe.
     */
    private void clickButtonPlay(){
        buttonPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                action = "clickButtonPlay";
                checkRunningAsynctask();
                _AsyncTask_Network = new NetworkConnection().execute();


            }
        });
    }

    /**
     * Saves the position so the next play request seeks there and resumes. Setting isPaused keeps
     * onStopTrackingTouch from restarting playback after a drag.
     */
    private void clickButtonPause(){
        mediaPlayer.pause();
        buttonPlay.setImageResource(R.drawable.ic_play_arrow);
        isPaused = true;
        currentPosition = mediaPlayer.getCurrentPosition();
        EtatMediaTxt(getString(R.string.suspendu));
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Wrapping past the last track is handled in onPostExecute.
     */
    private void clickButtonNext(){
        ImageButton buttonNext = findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                action = "clickButtonNext";
                checkRunningAsynctask();
                _AsyncTask_Network = new NetworkConnection().execute();

            }
        });
    }

    /**
     * Wrapping before the first track is handled in onPostExecute.
     */
    private void clickButtonPrevious(){
        ImageButton buttonPrevious = findViewById(R.id.buttonPrevious);
        buttonPrevious.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                action = "clickButtonPrevious";
                checkRunningAsynctask();
                _AsyncTask_Network = new NetworkConnection().execute();

            }
        });
    }

    private void alertDialog(String message) {
        AlertDialog.Builder tDialog = new AlertDialog.Builder(PlayerActivity.this);
        tDialog.setTitle(getString(R.string.alert));
        tDialog.setMessage(message);
        tDialog.setPositiveButton(getString(R.string.ok), null);
        tDialog.create();
        tDialog.show();
    }

    /**
     * There are two paths. A non-zero currentPosition means a paused player exists, so it seeks
     * there and calls onPrepared directly to restart without reloading. Otherwise the old player
     * is released and a new one streams lien_mp3 asynchronously, and the player calls onPrepared
     * once it is ready. Failures in setDataSource or prepareAsync go through onError with -1
     * codes.
     */
    private void initialiseMediaPlayer(String lien_mp3) {

        if (currentPosition != 0) {
            mediaPlayer.seekTo(currentPosition);
            onPrepared(mediaPlayer);
        }
        else {

            // Release all ressources or media player
            releaseMediaPlayer();

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnPreparedListener(this);
            try {
                // We specify the lien from where the app will download the data
                mediaPlayer.setDataSource(lien_mp3);
            } catch (IllegalArgumentException e) {
                onError(mediaPlayer, -1, -1);
                return;
            } catch (IllegalStateException e) {
                onError(mediaPlayer, -1, -1);
                return;
            } catch (IOException e) {
                onError(mediaPlayer, -1, -1);
                return;
            }
            // The media player prepares to read data
            try {
                mediaPlayer.prepareAsync();
                EtatMediaTxt(getString(R.string.ouverture));
                // Stays disabled until onPrepared enables it, so the user cannot seek a player
                // that is still preparing.
                seekbar.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                currentPosition = 0;

            } catch (IllegalStateException e) {
                onError(mediaPlayer, -1, -1);
            }
        }
    }

    /**
     * Reached from the player after prepareAsync, and called directly when resuming or when a drag
     * ends. It starts playback, shows the pause icon, status and duration, and sets the seek bar
     * range in milliseconds. It then starts the one-second refresh loop and registers the
     * buffering listener.
     */
    @Override
    public void onPrepared(MediaPlayer player) {

        if (player == null)
            return;

        // When the file is ready to be played, the media player will call this
        // function once it has buffered enough data from the network
        try {
            // Starts or resumes playback. If playback had previously been paused, playback will continue from where it was paused.
            player.start();
        } catch (IllegalStateException e) {
            onError(player, -1, -1);
            return;
        }
        buttonPlay.setImageResource(R.drawable.ic_pause);
        isPaused = false;
        EtatMediaTxt(getString(R.string.lecture));

        totalTime.setText(getTimeString(mediaPlayer.getDuration()));

        // Enable the seek bar
        seekbar.setEnabled(true);
        progressBar.setVisibility(View.INVISIBLE);
        // Zeroed because playback is running. A new resume position is taken only at the next
        // pause.
        currentPosition = 0;

        // When the audio starts playing, the seek bar is updated every second.
        seekbar.setMax(mediaPlayer.getDuration());

        seekUpdation();

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

                ratio = percent / 100.0;
                // The buffered percentage scaled to the duration. For example, 40% of a 180000 ms
                // track gives 72000 ms for the secondary progress.
                bufferingLevel = (int) (mp.getDuration() * ratio);
                seekbar.setSecondaryProgress(bufferingLevel);

            }
        });
    }

    /**
     * Sends the end of a track through the same connectivity probe as user actions, and
     * onPostExecute picks what follows from repetition. currentPosition is 0 after onPrepared, so
     * the follow-up load builds a new player.
     */
    @Override
    public void onCompletion(MediaPlayer player) {

        if (player == null)
            return;

        action = "onCompletion";
        _AsyncTask_Network = new NetworkConnection().execute();

    }

    /**
     * Returning true tells MediaPlayer the error is handled, so onCompletion is not also called.
     * resetMediaPlayer drops the player and stops the refresh loop. Zeroing currentPosition makes
     * the next request build a new player.
     */
    @Override
    public boolean onError(MediaPlayer player, int arg1, int arg2) {

        buttonPlay.setImageResource(R.drawable.ic_play_arrow);

        // Release all ressources or media player
        resetMediaPlayer();

        alertDialog(getString(R.string.error));
        EtatMediaTxt(getString(R.string.arrete));
        progressBar.setVisibility(View.INVISIBLE);
        currentPosition = 0;

        return true;

    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        // BUFFERING_START shows the spinner and the buffering status; BUFFERING_END restores the
        // playing status and hides the spinner. Other info codes are ignored.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                EtatMediaTxt(getString(R.string.buffering));
                seekbar.setEnabled(true);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                EtatMediaTxt(getString(R.string.lecture));
                seekbar.setEnabled(true);
                currentPosition = 0;
                progressBar.setVisibility(View.INVISIBLE);
                break;
        }
        return true;
    }

    /**
     * Releases resources used by the MediaPlayer
     */
    private void releaseMediaPlayer() {

        // Does nothing when no player exists. The refresh loop must be removed because run reads
        // mediaPlayer, which is null afterwards.
        if (mediaPlayer != null) {

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            try {
                // Exceptions from release are ignored, and the reference is cleared either way.
                mediaPlayer.release();
            }catch (Exception e) {}
            mediaPlayer = null;
            // release handler
            if (run != null)
                seekHandler.removeCallbacks(run, null);
        }
    }

    private void resetMediaPlayer() {

        // Same as releaseMediaPlayer except that it calls reset() instead of release() before
        // dropping the reference.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer = null;
            // release handler
            if (run != null)
                seekHandler.removeCallbacks(run, null);
        }
    }

    private void seekUpdation() {
        // Requires a non-null player. The callers that stop playback remove run before clearing
        // mediaPlayer.
        seekbar.setProgress(this.mediaPlayer.getCurrentPosition());

        // Rerun after 1000 miliseconde (=1 second)
        seekHandler.postDelayed(run, 1000);
    }

    private void showTimeCurrent() {
        // Displays the current time
        currentTime.setText(getTimeString(mediaPlayer.getCurrentPosition()));

    }

    /**
     * Splits millis into hours, minutes and seconds using integer division and remainders, and
     * shows hours only when non-zero. For example, 3725000 ms gives '01:02:05' and 125000 ms gives
     * '02:05'.
     */
    private String getTimeString(long millis) {

        StringBuffer buf = new StringBuffer();

        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        if(hours == 0){
            buf
                    .append(String.format("%02d", minutes))
                    .append(":")
                    .append(String.format("%02d", seconds));
        }
        else{
            buf
                    .append(String.format("%02d", hours))
                    .append(":")
                    .append(String.format("%02d", minutes))
                    .append(":")
                    .append(String.format("%02d", seconds));
        }

        return buf.toString();

    }

    /**
     * True exactly when Integer.parseInt accepts s.
     */
    private static boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
            return true;
        }
        catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Shows a status for liste_medias[affecte]. Labels starting with a digit are read as '<n>-
     * <name>': the longest numeric prefix of 3, 2 or 1 characters is the number, and the text
     * after '- ' is the name. The status then follows the name, so '12- Foo' with status S shows
     * '12- Foo S'. Labels with no leading digit show the status before the label.
     */
    private void EtatMediaTxt(String etat){

        if(isInteger(liste_medias[affecte].item_listview.substring(0, 1))){

            if(isInteger(liste_medias[affecte].item_listview.substring(0, 3))){

                printEtatMediaTxt(
                        liste_medias[affecte].item_listview.substring(0, 3),
                        liste_medias[affecte].item_listview.substring(5),
                        etat);
            }
            else if(isInteger(liste_medias[affecte].item_listview.substring(0, 2))){

                printEtatMediaTxt(
                        liste_medias[affecte].item_listview.substring(0, 2),
                        liste_medias[affecte].item_listview.substring(4),
                        etat);
            }
            else{

                printEtatMediaTxt(
                        liste_medias[affecte].item_listview.substring(0, 1),
                        liste_medias[affecte].item_listview.substring(3),
                        etat);
            }

        }
        else{

            lecture.setText(etat+" "+liste_medias[affecte].item_listview);

        }
    }

    private void printEtatMediaTxt(String index, String nom , String etat){

        lecture.setText(index+"- "+nom+" "+etat);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only user drags act here, since the refresh loop also sets progress. The time label
        // follows the thumb, but the player seeks only within the buffered range. For example,
        // with 72000 ms buffered, a drag to 90000 updates the label without seeking.
        if (fromUser) {
            currentTime.setText(getTimeString(progress));
            if (progress <= bufferingLevel)
                mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // With no player the bar range is set to 0, so the thumb cannot show a position. While
        // playing, the drag pauses playback and saves the position, and clearing isPaused lets
        // onStopTrackingTouch restart it.
        if(mediaPlayer == null)
            seekbar.setMax(0);
        else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentPosition = mediaPlayer.getCurrentPosition();
            isPaused = false;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // isPaused is true only after the pause button. In that case playback stays paused and the
        // seeked position is saved, so play resumes there. Otherwise onPrepared restarts playback
        // at the position the drag seeked to.
        if(mediaPlayer == null)
            seekbar.setMax(0);
        else if (isPaused == false)
            onPrepared(mediaPlayer);
        else {
            currentPosition = mediaPlayer.getCurrentPosition();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels a running probe and frees the player before leaving, so no request starts
        // playback afterwards.
        checkRunningAsynctask();
        releaseMediaPlayer();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroy the AdView.
        if (mAdView != null) {
            // Also releases the player and unregisters the call listener that callTelephone
            // registered.
            mAdView.destroy();
        }
        releaseMediaPlayer();
        telephonyManager.listen(callStateListener,PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    /**
     * Checks connectivity by opening a TCP connection to a host and port taken from resources,
     * with a 1500 ms timeout. Then, on the UI thread, it carries out the request named by action.
     * onPostExecute reads the shared action, affecte and liste_medias as they are when it runs,
     * not as they were when the task started.
     */
    protected class NetworkConnection extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Socket socket = new Socket();
                int timeout = 1500;
                // Google public DNS, port 53
                socket.connect(new InetSocketAddress(getString(R.string.dns_host), getResources().getInteger(R.integer.dns_port)),timeout);
                socket.close();
                // Written on the background thread and read in onPostExecute; AsyncTask makes that
                // write visible to the UI thread.
                isConnecte = true;
            } catch (IOException e) {
                // Handle connection failure here, send a message to the user
                isConnecte = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void params) {

            if (isConnecte){
                // No song to play, as in an empty favorites list
                if (liste_medias.length == 0)
                    return;
                // Track changes set currentPosition to 0 before initialiseMediaPlayer, so a new
                // player is built for the new url instead of seeking the old one.
                switch (action) {
                    case "clickListview":
                        // Tapping the current track does nothing while it plays and resumes it
                        // otherwise. Tapping any other row switches to that track.
                        if (affecte == position_clickListview && mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                return;
                            }
                            else initialiseMediaPlayer(liste_medias[affecte].getlien_item_listview());
                        }
                        else {
                            // Reset media player
                            currentPosition = 0;
                            affecte = position_clickListview;
                            initialiseMediaPlayer(liste_medias[affecte].getlien_item_listview());
                        }
                        break;

                    case "clickButtonPlay":
                        // Toggles the play button. A stopped or paused player is resumed or
                        // reloaded through initialiseMediaPlayer, which seeks when a position was
                        // saved.
                        if (mediaPlayer != null ) {
                            if (mediaPlayer.isPlaying()) {
                                // We have a MediaPlayer
                                clickButtonPause();
                            }
                            else {
                                // We have a MediaPlayer
                                initialiseMediaPlayer(liste_medias[affecte].getlien_item_listview());
                            }
                        }
                        else {
                            // We don't have MediaPlayer
                            initialiseMediaPlayer(liste_medias[affecte].getlien_item_listview());
                        }
                        break;

                    case "clickButtonNext":
                        // Next wraps from the last index to 0; with 5 tracks, affecte 4 becomes 0.
                        if ((affecte + 1) < liste_medias.length) {
                            currentPosition = 0;
                            affecte++;
                            initialiseMediaPlayer(liste_medias[affecte].getlien_item_listview());
                        } else {
                            currentPosition = 0;
                            affecte = 0;
                            initialiseMediaPlayer(liste_medias[affecte].getlien_item_listview());
                        }
                        break;

                    case "clickButtonPrevious":
                        // Previous wraps from 0 to the last index; with 5 tracks, affecte 0
                        // becomes 4.
                        if ((affecte - 1) > -1) {
                            currentPosition = 0;
                            affecte = (affecte - 1);
                            initialiseMediaPlayer(liste_medias[affecte].getlien_item_listview());
                        } else {
                            currentPosition = 0;
                            affecte = (liste_medias.length - 1);
                            initialiseMediaPlayer(liste_medias[affecte].getlien_item_listview());
                        }
                        break;

                    case "onCompletion":
                        // With off, playback stops after the last track. With one, the same url is
                        // replayed with a new player. With all, it wraps to index 0 after the last
                        // track, as Next does.
                        switch (repetition){
                            case "off":
                                if ((affecte + 1) < liste_medias.length) {
                                    affecte++;
                                    initialiseMediaPlayer(liste_medias[affecte].getlien_item_listview());
                                }
                                break;
                            case "one":
                                initialiseMediaPlayer(liste_medias[affecte].getlien_item_listview());
                                break;
                            case "all":
                                if ((affecte + 1) < liste_medias.length) {
                                    affecte++;
                                    initialiseMediaPlayer(liste_medias[affecte].getlien_item_listview());
                                } else {
                                    affecte = 0;
                                    initialiseMediaPlayer(liste_medias[affecte].getlien_item_listview());
                                }
                                break;
                        }
                        break;
                }
            }
            else {
                // The request is not retried; the user has to repeat the action once connected.
                alertDialog(getString(R.string.no_connexion));
            }

            super.onPostExecute(params);
        }
    }
}
