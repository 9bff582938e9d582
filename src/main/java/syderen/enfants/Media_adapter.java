/*
 * Builds one list row for each Media of the array: a TextView with the song name and an ImageView
 * with its favorite image. Rows are recycled through a holder kept in the row's tag. The one click
 * listener passed in is shared by every heart button, and each button's own tag holds the position
 * it currently shows.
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

public class Media_adapter extends ArrayAdapter<Media> {

    Context context;
    int layoutResourceId;
    Media[] data = null;
    View.OnClickListener listener;

    public Media_adapter(Context context, int layoutResourceId, Media[] data, View.OnClickListener listener) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        MediaHolder holder = null;

        // The row is inflated and its views are looked up only here. The listener is attached only
        // here too, because a recycled row already has it.
        if(row == null) {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new MediaHolder();
            holder.item_listview = row.findViewById(R.id.item_listview);
            holder.btn_favorite = row.findViewById(R.id.btn_favorite);
            holder.btn_favorite.setOnClickListener(listener);

            row.setTag(holder);
        }else{
            holder = (MediaHolder) row.getTag();
        }

        Media media = data[position];
        holder.item_listview.setText(media.item_listview);
        holder.btn_favorite.setImageResource(media.image_favorite);
        // This is reset on every call, because a recycled row's button still holds the position of
        // the song it showed before.
        holder.btn_favorite.setTag(position);

        return row;
    }

    class MediaHolder {
        TextView item_listview;
        ImageView btn_favorite;
    }
}
