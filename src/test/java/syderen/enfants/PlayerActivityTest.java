/*
 * Checks the player screen of the first album, reached through the app's own screens while an
 * AlbumServer runs. ShadowMediaPlayer reports every source as 10 seconds long. Playback position
 * and the ends of songs are therefore driven by idling the main looper for chosen durations.
 */
package syderen.enfants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private AlbumServer server;
    private PlayerActivity player;

    @Before
    public void openTheFirstAlbum() throws IOException {
        // MediaInfo(10000, 0) gives a duration of 10000 ms, shown as 00:10, and a 0 ms preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        server = new AlbumServer(new File("stubs/albums"));
        player = Screens.album(0);
    }

    @After
    public void stopTheServer() {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        player.findViewById(id).performClick();
        Screens.idle();
    }

    @Test
    public void listsAndStoresTheAlbumsSongs() {
        assertEquals(player.getString(R.string.album_name_1), player.getActionBar().getTitle());
        ListView listView = player.findViewById(R.id.listView);
        String[] rows = {"1- Al2achbal", "2- Ya Ommi", "3- Nachid Assabah"};
        assertEquals(rows.length, listView.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            TextView row = listView.getAdapter().getView(i, null, listView).findViewById(R.id.item_listview);
            assertEquals(rows[i], row.getText().toString());
        }
        // Loading the album stored all three of its songs in the database.
        assertEquals(3, new DatabaseHandler(player).getMediasAlbum(player.getString(R.string.album_name_1)).size());
    }

    @Test
    public void playsPausesAndMovesBetweenTheSongs() {
        Screens.click(player.findViewById(R.id.listView), 0);
        assertEquals("1- Al2achbal playing", text(R.id.lecture));
        assertEquals("00:10", text(R.id.totalTime));

        // Moving the looper clock on by 2 s advances the shadow player to 2000 ms, which the
        // screen shows as 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:02", text(R.id.currentTime));
        click(R.id.buttonPlay);
        assertEquals("1- Al2achbal paused", text(R.id.lecture));
        click(R.id.buttonPlay);
        assertEquals("1- Al2achbal playing", text(R.id.lecture));

        // Previous from song 1 wraps to the last song, song 3, and next from there wraps back to
        // song 1.
        click(R.id.buttonPrevious);
        assertEquals("3- Nachid Assabah playing", text(R.id.lecture));
        click(R.id.buttonNext);
        assertEquals("1- Al2achbal playing", text(R.id.lecture));
        click(R.id.buttonNext);
        assertEquals("2- Ya Ommi playing", text(R.id.lecture));
    }

    @Test
    public void theEndOfASongPlaysTheNextAsTheRepeatModeSays() {
        Screens.click(player.findViewById(R.id.listView), 1);
        // 10 s is the full duration, so song 2 ends and the next song starts, with the repeat mode
        // the screen opens in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("3- Nachid Assabah playing", text(R.id.lecture));

        // One click sets repeat one, so when song 3 ends it starts again.
        click(R.id.btn_repeat);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("3- Nachid Assabah playing", text(R.id.lecture));

        // A second click sets repeat all, so the end of song 3, the last, wraps to song 1.
        click(R.id.btn_repeat);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("1- Al2achbal playing", text(R.id.lecture));
    }

    @Test
    public void theRepeatButtonCyclesOffOneAllOff() {
        ImageButton repeat = player.findViewById(R.id.btn_repeat);
        // Each row is the icon and toast expected after one more click. Three clicks bring the
        // mode back round to repeat off.
        int[][] steps = {
                {R.drawable.ic_repeat_one, R.string.txt_repeat_one},
                {R.drawable.ic_repeat_all, R.string.txt_repeat_all},
                {R.drawable.ic_repeat_off, R.string.txt_repeat_off}};
        for (int[] step : steps) {
            click(R.id.btn_repeat);
            assertEquals(step[0], shadowOf(repeat.getDrawable()).getCreatedFromResId());
            assertEquals(player.getString(step[1]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theVolumeDialogSetsTheMusicVolume() {
        click(R.id.btn_volume);
        // The alert's custom view is the seek bar. Setting its progress to 3 is expected to set
        // the music stream to volume 3.
        SeekBar seek = (SeekBar) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        seek.setProgress(3);
        AudioManager audioManager = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aRingingCallPausesTheSong() {
        Screens.click(player.findViewById(R.id.listView), 0);
        TelephonyManager telephonyManager = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow TelephonyManager reports the ringing state to its listeners, and idle lets
        // the screen react to it.
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_RINGING);
        Screens.idle();
        assertEquals("1- Al2achbal paused", text(R.id.lecture));
    }
}
