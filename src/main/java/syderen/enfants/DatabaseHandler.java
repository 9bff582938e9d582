/*
 * Holds the songs of each album in one SQLite table, one row per song with its name, URL, album
 * and a favorite flag of 0 or 1. addFavorite inserts a row with the flag at 0, updateFavorite sets
 * the flag by name and album, and updateURL rewrites a URL. Every read goes through getMedias, and
 * both counts take the size of the list it builds.
 */
package syderen.enfants;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs of each album, in the order stored, each marked as favorite (1) or not (0).
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper calls onUpgrade when this number is above the version stored in the
     * database file.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "medias";
    private static final String TABLE_MEDIAS = "medias";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_URL = "url";
    private static final String KEY_ALBUM = "album";
    private static final String KEY_FAVORITE = "favorite";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs this only when the database is first created. id is INTEGER
        // PRIMARY KEY, so SQLite assigns it on insert, and getMedias orders by it. No column is
        // unique.
        db.execSQL("CREATE TABLE " + TABLE_MEDIAS + " (" + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_NAME + " TEXT, "
                + KEY_URL + " TEXT, " + KEY_ALBUM + " TEXT, " + KEY_FAVORITE + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Stores a song of its album, not marked as favorite
    public void addFavorite(Media media) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, media.item_listview);
        values.put(KEY_URL, media.getlien_item_listview());
        values.put(KEY_ALBUM, media.album);
        values.put(KEY_FAVORITE, 0);
        // No existing row is checked, so adding the same song twice stores two rows, and
        // getMediasAlbum then returns it twice.
        getWritableDatabase().insert(TABLE_MEDIAS, null, values);
    }

    public void updateFavorite(String name, int favorite, String album) {
        ContentValues values = new ContentValues();
        values.put(KEY_FAVORITE, favorite);
        // Matching on the album too keeps apart a song name that two albums share. Every matching
        // row gets the flag, and no match changes nothing. Only 1 counts in getAllFavorites.
        getWritableDatabase().update(TABLE_MEDIAS, values, KEY_NAME + " = ? AND " + KEY_ALBUM + " = ?", new String[] {name, album});
    }

    public void updateURL(String oldURL, String newURL) {
        ContentValues values = new ContentValues();
        values.put(KEY_URL, newURL);
        // Matches on the URL alone, so every row that holds oldURL is rewritten, whatever its
        // album.
        getWritableDatabase().update(TABLE_MEDIAS, values, KEY_URL + " = ?", new String[] {oldURL});
    }

    public int getFavoritesCount(String album) {
        return getAllFavorites(album).size();
    }

    public List<Media> getAllFavorites(String album) {
        return getMedias(KEY_ALBUM + " = ? AND " + KEY_FAVORITE + " = 1", album);
    }

    public int getAllFavoritesCount(String album) {
        // Counts every song of the album, marked or not, while getFavoritesCount counts only rows
        // whose flag is 1.
        return getMediasAlbum(album).size();
    }

    public List<Media> getMediasAlbum(String album) {
        return getMedias(KEY_ALBUM + " = ?", album);
    }

    private List<Media> getMedias(String selection, String album) {
        List<Media> medias = new ArrayList<Media>();
        // selection must hold exactly one ?, which is bound to album. The columns come back as
        // name, URL and album, the order in which the Media constructor takes them. The flag is
        // not read. No match gives an empty list.
        Cursor cursor = getReadableDatabase().query(TABLE_MEDIAS, new String[] {KEY_NAME, KEY_URL, KEY_ALBUM},
                selection, new String[] {album}, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            medias.add(new Media(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return medias;
    }
}
