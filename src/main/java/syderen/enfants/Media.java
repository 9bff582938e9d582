/*
 * Holds one list entry: its text, its link, and either a position with a favorite image resource
 * or the name of its album, depending on which constructor built it.
 */
package syderen.enfants;

public class Media {
        public int index;
        public String item_listview;
        public String lien_item_listview;
        public int image_favorite;
        public String album;

        public Media(int index, String item_listview, String lien_item_listview, int image_favorite) {
            super();

            this.index = index;
            this.item_listview = item_listview;
            this.lien_item_listview = lien_item_listview;
            this.image_favorite = image_favorite;
        }

        /**
         * Leaves index and image_favorite at 0, while the other constructor leaves album null.
         */
        public Media(String item_listview, String lien_item_listview, String album) {
            super();

            this.item_listview = item_listview;
            this.lien_item_listview = lien_item_listview;
            this.album = album;
        }

        public String getlien_item_listview() {
            return lien_item_listview;
        }

        /**
         * The only setter, so the favorite image can change after construction.
         */
        public void setImage_favorite(int image_favorite) {
            this.image_favorite = image_favorite;
        }
}
