/*
 * Checks the two links of the about screen, which is opened from the launcher screen. Sharing
 * starts a chooser that wraps a text intent carrying the share text. Rating shows the
 * no-connection alert while no server runs, then opens the rating link while AlbumServer is
 * running.
 */
package syderen.enfants;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutAppActivityTest {

    @Test
    public void shareHandsTheTextToAChooser() {
        AboutAppActivity about = Screens.open(R.id.btn_about, AboutAppActivity.class);
        about.findViewById(R.id.link_partage).performClick();

        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sharing = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(about.getString(R.string.txtShareBody), sharing.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void ratingOpensItsLinkWhenConnectedAndAlertsWhenNot() throws IOException {
        AboutAppActivity about = Screens.open(R.id.btn_about, AboutAppActivity.class);

        about.findViewById(R.id.link_rating).performClick();
        // Runs the main-thread work queued by the click, so that the latest alert exists before it
        // is read.
        Screens.idle();
        assertEquals(about.getString(R.string.no_connexion),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        AlbumServer server = new AlbumServer(new File("stubs/albums"));
        try {
            about.findViewById(R.id.link_rating).performClick();
            Screens.idle();
        } finally {
            // Stopped in finally, so the port is freed even when the click throws. The started
            // intent is read afterwards.
            server.stop();
        }
        Intent rating = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rating.getAction());
        assertEquals(about.getString(R.string.lienRatingOnApp), rating.getDataString());
    }
}
