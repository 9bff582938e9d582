/*
 * Plain list-row model pairing a drawable resource id with the text shown beside it.
 */
package syderen.enfants;

public class Album {
        public int icon;
        public String item_listview_album;

        public Album() {
            super();
        }

        public Album(int icon, String item_listview_album) {
            super();

            this.icon = icon;
            this.item_listview_album = item_listview_album;
        }
}
