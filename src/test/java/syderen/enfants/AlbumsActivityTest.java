/*
 * Checks the album list screen. It shows 31 albums with their names and icons, and the home arrow
 * finishes it. Tapping an album shows the no-connection alert when there is no server, and starts
 * the player with the album's position while AlbumServer runs.
 */
package syderen.enfants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlbumsActivityTest {

    @Test
    public void listsTheThirtyOneAlbumsAndTheBackArrowCloses() {
        AlbumsActivity albums = Screens.open(R.id.btn_albums, AlbumsActivity.class);
        ListView listView = albums.findViewById(R.id.listView);
        ListAdapter adapter = listView.getAdapter();

        assertEquals(31, adapter.getCount());
        // getView is called with no row to recycle, so each call inflates a fresh row. The first
        // name is compared with a literal, and the last with the album_name_31 string resource.
        TextView first = adapter.getView(0, null, listView).findViewById(R.id.item_listview_album);
        TextView last = adapter.getView(30, null, listView).findViewById(R.id.item_listview_album);
        assertEquals("Al2achbal", first.getText().toString());
        ImageView icon = adapter.getView(0, null, listView).findViewById(R.id.iconImageAlbum);
        // The icon is checked through its Robolectric shadow, by the drawable resource it was
        // built from.
        assertEquals(R.drawable.al2achbal, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(albums.getString(R.string.album_name_31), last.getText().toString());

        // android.R.id.home is the item id that the action bar's up arrow sends to the activity's
        // menu handling.
        shadowOf(albums).clickMenuItem(android.R.id.home);
        assertTrue(albums.isFinishing());
    }

    @Test
    public void anAlbumOpensThePlayerWhenConnectedAndAlertsWhenNot() throws IOException {
        AlbumsActivity albums = Screens.open(R.id.btn_albums, AlbumsActivity.class);
        ListView listView = albums.findViewById(R.id.listView);

        Screens.click(listView, 2);
        assertEquals(albums.getString(R.string.no_connexion),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        AlbumServer server = new AlbumServer(new File("stubs/albums"));
        try {
            Screens.click(listView, 2);
        } finally {
            server.stop();
        }
        Intent player = shadowOf(albums).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The tapped position, 2, arrives as the position_album extra. The -1 is only the fallback
        // used when that extra is missing.
        assertEquals(2, player.getIntExtra("position_album", -1));
    }
}
