package syderen.enfants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumsActivityTest {

    @Test
    public void listsTheThirtyOneAlbumsAndTheBackArrowCloses() {
        AlbumsActivity albums = Screens.open(R.id.btn_albums, AlbumsActivity.class);
        ListView listView = albums.findViewById(R.id.listView);
        ListAdapter adapter = listView.getAdapter();

        assertEquals(31, adapter.getCount());
        TextView first = adapter.getView(0, null, listView).findViewById(R.id.item_listview_album);
        TextView last = adapter.getView(30, null, listView).findViewById(R.id.item_listview_album);
        assertEquals("Al2achbal", first.getText().toString());
        assertEquals(albums.getString(R.string.album_name_31), last.getText().toString());

        shadowOf(albums).clickMenuItem(android.R.id.home);
        assertTrue(albums.isFinishing());
    }
}
