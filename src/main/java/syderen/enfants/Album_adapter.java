/*
 * Turns an array of Album entries into list rows, inflating the row layout only when the ListView
 * has no view to recycle and caching the icon and text views in an AlbumHolder stored as the row's
 * tag.
 */
package syderen.enfants;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class Album_adapter extends ArrayAdapter<Album> {

    Context context;
    int layoutResourceId;
    Album[] data = null;

    public Album_adapter(Context context, int layoutResourceId, Album[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        AlbumHolder holder = null;

        if(row == null) {
            // Casts the context to Activity to reach its inflater, so the adapter must be built
            // with an Activity, not a plain Context.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new AlbumHolder();
            holder.iconImageAlbum = row.findViewById(R.id.iconImageAlbum);
            holder.item_listview_album = row.findViewById(R.id.item_listview_album);

            // Keeping the holder in the tag lets recycled rows skip findViewById on later calls.
            row.setTag(holder);
        }else{
            holder = (AlbumHolder) row.getTag();
        }

        Album album = data[position];
        holder.iconImageAlbum.setImageResource(album.icon);
        holder.item_listview_album.setText(album.item_listview_album);

        return row;
    }

    class AlbumHolder {
        ImageView iconImageAlbum;
        TextView item_listview_album;
    }
}
