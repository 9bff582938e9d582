/*
 * Shows the app's about screen: a toolbar with a back arrow, a share link, and a rating link plus
 * three social buttons that open outside pages. The share link sends a plain-text intent at once,
 * while each of the other four controls stores a key in action and starts a NetworkConnection
 * task. That task checks reachability off the main thread by opening a socket and writes the
 * answer to isConnecte. Back on the main thread it either shows a no-connection alert or shows a
 * progress dialog and opens the page matching action. The lifecycle callbacks dismiss that dialog
 * whenever etatProgressbar is set.
 */
package syderen.enfants;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class AboutAppActivity extends AppCompatActivity {

    private AsyncTask _AsyncTask_Network_Connection;
    /**
     * Key of the last clicked control: rating, facebook, twitter or google_plus. It is read when
     * the task finishes, not when it starts, so the page opened follows the value at that moment.
     */
    private String action;
    private ProgressDialog dialog;
    /**
     * Becomes true once chargement has shown the progress dialog; the lifecycle methods below test
     * it before calling dismiss, so they never touch a dialog that was never created.
     */
    private boolean etatProgressbar = false;
    /**
     * Written by NetworkConnection on its background thread and read in its onPostExecute on the
     * main thread.
     */
    boolean isConnecte = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());        // Initialisation de Crashlytics pour les rapports de crash

        setContentView(R.layout.activity_about_app);

        initToolbar();  // Initialisation de la barre d'outils avec le titre du contenu ainsi que la flèche de retour à l'activite precedente

        // Each of these calls looks up one view and attaches its click listener, so all of them
        // must run after setContentView.
        partage();

        rating();   // Lors du click, nous sommes dirigés vers la page de notation de l'application

        facebook();

        twitter();

        google_plus();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(getString(R.string.txtAboutApp));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow arrives as android.R.id.home and closes the screen; any other
        // item only shows its title in a toast, and both paths still hand the item to the
        // superclass.
        if(item.getItemId() == android.R.id.home)
            finish();
        else{
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    private void partage(){
        TextView link_partage = findViewById(R.id.link_partage);
        link_partage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with a text/plain type lets any app that accepts text take the
                // subject and body extras.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = getString(R.string.txtShareBody);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.txtSubject));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // Wrapping the intent in a chooser shows the app list each time, titled with
                // txtShareVia, instead of reusing a default app.
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.txtShareVia)));
            }
        });
    }

    private void rating(){
        TextView link_rating = findViewById(R.id.link_rating);
        link_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is set before the task starts because onPostExecute switches on it to
                // pick which page to open.
                action = "rating";
                _AsyncTask_Network_Connection = new NetworkConnection().execute();
            }
        });
    }

    private void facebook(){
        ImageView btn_facebook = findViewById(R.id.btn_facebook);
        btn_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action = "facebook";
                _AsyncTask_Network_Connection = new NetworkConnection().execute();
            }
        });
    }

    private void twitter(){
        ImageView btn_twitter = findViewById(R.id.btn_twitter);
        btn_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action = "twitter";
                _AsyncTask_Network_Connection = new NetworkConnection().execute();
            }
        });
    }

    private void google_plus(){
        ImageView btn_googlePlus = findViewById(R.id.btn_googlePlus);
        btn_googlePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action = "google_plus";
                _AsyncTask_Network_Connection = new NetworkConnection().execute();
            }
        });
    }

    private void chargement(){
        // Shows an untitled dialog with the loading text; the last argument makes its progress
        // indeterminate while the outside app or browser starts.
        dialog = ProgressDialog.show(AboutAppActivity.this, null, getString(R.string.loading), true);
        etatProgressbar = true;
    }

    /**
     * Builds a one-button alert titled with the alert string; the OK button has no listener, so
     * tapping it only closes the dialog.
     */
    private void alertDialog(String message){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(AboutAppActivity.this);
        alertDialog.setTitle(getString(R.string.alert));
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(getString(R.string.ok), null);
        alertDialog.create();
        alertDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The same guarded dismiss runs in onPause, onResume, onStop and onDestroy, so the
        // progress dialog is taken down when the user leaves for the outside page or the screen
        // closes.
        if(etatProgressbar)dialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(etatProgressbar)dialog.dismiss();
    }

    @Override
    public void onDestroy() {
        if(etatProgressbar)dialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        if(etatProgressbar)dialog.dismiss();
        super.onStop();
    }

    /**
     * classe interne NetworkConnection
     */
    protected class NetworkConnection extends AsyncTask<Void, Void, Void> {
        /**
         * Opening a socket is blocking network work, so it runs in doInBackground off the main
         * thread; the result travels through the outer isConnecte field because the task's result
         * type is Void.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                //Connect to Google's public DNS server
                Socket socket = new Socket();
                SocketAddress socketAddress = new InetSocketAddress(getString(R.string.dns_host), getResources().getInteger(R.integer.dns_port));
                // Waits at most 1500 ms for the connection; a timeout or a refused connection
                // throws IOException and is treated as no access.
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
            // Runs on the main thread, so it may show dialogs and start activities.
            if(!isConnecte) {
                alertDialog(getString(R.string.no_connexion));

            }else if(isConnecte){
                switch (action) {
                    case "rating":
                        chargement();
                        // The in-app link is tried first; if no installed app can handle it,
                        // startActivity throws ActivityNotFoundException and the browser link is
                        // opened instead. The facebook and twitter cases follow the same pattern.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.lienRatingOnApp))));
                        } catch (ActivityNotFoundException anf) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.lienRatingOnBrowser))));
                        }
                        break;
                    case "facebook":
                        chargement();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.lienPageFacebookOnApp))));
                        } catch (ActivityNotFoundException anf) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.lienPageFacebookOnBrowser))));
                        }
                        break;
                    case "twitter":
                        chargement();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.lienPageTwitterOnApp))));
                        } catch (ActivityNotFoundException anf) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.lienPageTwitterOnBrowser))));
                        }
                        break;
                    case "google_plus":
                        chargement();
                        // This case has only a browser link, so no ActivityNotFoundException
                        // fallback is attempted.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.lienPageGooglePlusBrowser))));
                        break;
                }
            }
            super.onPostExecute(result);
        }
    }
}
