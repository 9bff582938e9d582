/*
 * Checks favorites across the player screen, the database and the album server. Before each test,
 * album_1.xml and album_2.xml are copied into a temporary folder that a fresh AlbumServer serves.
 * This lets a test rewrite an album's XML without touching stubs/albums. The server is stopped
 * after every test.
 */
package syderen.enfants;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * TemporaryFolder creates the folder before each test and deletes it afterwards, so an edited
     * XML never outlives one test.
     */
    @Rule
    public TemporaryFolder albums = new TemporaryFolder();

    private AlbumServer server;

    @Before
    public void startTheServer() throws IOException {
        Files.copy(new File("stubs/albums/album_1.xml").toPath(), albums.getRoot().toPath().resolve("album_1.xml"));
        Files.copy(new File("stubs/albums/album_2.xml").toPath(), albums.getRoot().toPath().resolve("album_2.xml"));
        server = new AlbumServer(albums.getRoot());
    }

    @After
    public void stopTheServer() {
        server.stop();
    }

    private static ListView list(PlayerActivity player) {
        return player.findViewById(R.id.listView);
    }

    /**
     * Each helper inflates a fresh row from the list's current adapter, so it reads whatever the
     * list shows after the last menu choice.
     */
    private static String row(PlayerActivity player, int position) {
        TextView row = list(player).getAdapter().getView(position, null, list(player)).findViewById(R.id.item_listview);
        return row.getText().toString();
    }

    private static ImageView heart(PlayerActivity player, int position) {
        return list(player).getAdapter().getView(position, null, list(player)).findViewById(R.id.btn_favorite);
    }

    /**
     * Identifies the heart by the drawable resource it was built from. The assertions expect
     * ic_favorites_black for a favorite and ic_favorites_light otherwise.
     */
    private static int heartOf(PlayerActivity player, int position) {
        return shadowOf(heart(player, position).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aHeartMarksAndUnmarksAFavoriteThatTheMenuListsPerAlbum() {
        PlayerActivity player = Screens.album(0);
        heart(player, 1).performClick();
        assertEquals("Added as a favorite.", ShadowToast.getTextOfLatestToast());

        shadowOf(player).clickMenuItem(R.id.item_favorite);
        // The favorites view lists only the one marked song, so Ya Ommi, which is row 1 of the
        // full list, is row 0 here.
        assertEquals(1, list(player).getAdapter().getCount());
        assertEquals("2- Ya Ommi", row(player, 0));
        assertEquals(R.drawable.ic_favorites_black, heartOf(player, 0));

        shadowOf(player).clickMenuItem(R.id.item_home);
        assertEquals(3, list(player).getAdapter().getCount());
        assertEquals(R.drawable.ic_favorites_black, heartOf(player, 1));

        PlayerActivity other = Screens.album(1);
        shadowOf(other).clickMenuItem(R.id.item_favorite);
        // Album 1 has no favorites, because marks are kept per album.
        assertEquals(0, list(other).getAdapter().getCount());
        // With no favorite, play, next and previous have no song to play
        for (int button : new int[] {R.id.buttonPlay, R.id.buttonNext, R.id.buttonPrevious}) {
            other.findViewById(button).performClick();
            Screens.idle();
        }
        assertEquals("", ((TextView) other.findViewById(R.id.lecture)).getText().toString());

        PlayerActivity reopened = Screens.album(0);
        // A new player for the same album still shows the heart, so the mark outlives the activity
        // that set it.
        assertEquals(R.drawable.ic_favorites_black, heartOf(reopened, 1));
        shadowOf(reopened).clickMenuItem(R.id.item_favorite);
        heart(reopened, 0).performClick();
        assertEquals("Favorite is deleted.", ShadowToast.getTextOfLatestToast());
        shadowOf(reopened).clickMenuItem(R.id.item_home);
        assertEquals(R.drawable.ic_favorites_light, heartOf(reopened, 1));
        // Unmarking the song from the favorites view cleared its flag in the database as well.
        assertEquals(0, new DatabaseHandler(reopened).getFavoritesCount(reopened.getString(R.string.album_name_1)));
    }

    @Test
    public void theAlbumKeepsUpWithTheServer() throws IOException {
        File album = new File(albums.getRoot(), "album_1.xml");
        String xml = new String(Files.readAllBytes(album.toPath()), "UTF-8");
        PlayerActivity player = Screens.album(0);
        heart(player, 0).performClick();

        // The first song moved on the server: its stored URL follows, and it stays a favorite
        Files.write(album.toPath(), xml.replace("album_1/1.mp3", "album_1/one.mp3").getBytes("UTF-8"));
        player = Screens.album(0);
        Media first = new DatabaseHandler(player).getAllFavorites(player.getString(R.string.album_name_1)).get(0);
        // The expected URL is the rewritten one, as the database holds it after the album was
        // reloaded.
        assertEquals("http://127.0.0.1:18053/songs/album_1/one.mp3", first.getlien_item_listview());

        // The album gained a song: it is stored and can be marked
        Files.write(album.toPath(), xml.replace("album_1/1.mp3", "album_1/one.mp3")
                .replace("</album>", "    <item>\n        <name>Nouveau</name>\n        <url>http://127.0.0.1:18053/songs/album_1/4.mp3</url>\n    </item>\n</album>").getBytes("UTF-8"));
        player = Screens.album(0);
        // The added item is the fourth of the album, so it is listed after the three songs already
        // stored, while the first song keeps its mark.
        assertEquals("4- Nouveau", row(player, 3));
        assertEquals(R.drawable.ic_favorites_black, heartOf(player, 0));
        heart(player, 3).performClick();
        shadowOf(player).clickMenuItem(R.id.item_favorite);
        // There are now two favorites, in id order: the first song, then the new one as row 1.
        assertEquals(2, list(player).getAdapter().getCount());
        assertEquals("4- Nouveau", row(player, 1));
    }
}
