package syderen.enfants;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class CopyrightActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());        // Initialisation de Crashlytics pour les rapports de crash

        setContentView(R.layout.activity_copyright);

        initToolbar();  // Initialisation de la barre d'outils avec le titre du contenu ainsi que la flèche de retour à l'activite precedente

        // Each heading is wrapped in h2 and its text in p, followed by a line break; the resources
        // are inserted as they are, so any HTML they contain is also rendered.
        Spanned content = Html.fromHtml ( getString(R.string.mrc)
                        +"<h2>"+ getString(R.string.h2_1)+"</h2><p>"+ getString(R.string.h2_1_content)+"</p><br />"
                        +"<h2>"+ getString(R.string.h2_2)+"</h2><p>"+ getString(R.string.h2_2_content)+"</p><br />"
                        +"<h2>"+ getString(R.string.h2_3)+"</h2><p>"+ getString(R.string.h2_3_content)+"</p><br />"
                        +"<h2>"+ getString(R.string.h2_4)+"</h2><p>"+ getString(R.string.h2_4_content)+"</p><br />"
                        +"<h2>"+ getString(R.string.h2_5)+"</h2><p>"+ getString(R.string.h2_5_content)+"</p><br />"
                        +"<h2>"+ getString(R.string.h2_6)+"</h2><p>"+ getString(R.string.h2_6_content)+"</p><br />"
                        + getString(R.string.maj)
        );

        TextView _text = findViewById(R.id.content);
        _text.setText(content);

        TextView link_site = findViewById(R.id.link_site);
        // The same b_lien string serves as both the link target and its visible text.
        link_site.setText(Html.fromHtml("<a href=\"" +  getString(R.string.b_lien) + "\">"+ getString(R.string.b_lien) +"</a>"));
        // LinkMovementMethod makes the anchor respond to taps and open the address; without it the
        // link shows but does nothing.
        link_site.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(getString(R.string.txtCopyright));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow arrives as android.R.id.home and closes the screen; other items show
        // their title in a toast, and all of them still reach the superclass.
        if(item.getItemId() == android.R.id.home)
            finish();
        else{
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }
}
