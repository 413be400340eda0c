/*
 * Stores rows of the comments table and two tables of folder entries, Favorate and History, in
 * SQLite through DatabaseHelper. Callers get an instance from getInstance and must call open
 * before any read or write, since database stays null until then; close releases the helper. The
 * add methods for favourites and history first probe the table with existsInTable. They insert a
 * full row only for a new id; otherwise they refresh just the stored time. Favourite and history
 * rows share one column layout, favouriteColumns, which readFavourite reads by position.
 */
package player.video.videoplayer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import player.video.videoplayer.HDVideoPlayerApplication;
import player.video.videoplayer.model.Comment;
import player.video.videoplayer.model.FavouriteFolder;

public class VideoDao {
    private SQLiteDatabase database;
    private DatabaseHelper helper;
    /**
     * Column order here fixes the positions readComment reads: 0 is _id, 1 is stream_name, 2 is
     * stream_url.
     */
    private String[] commentColumns = {"_id", "stream_name", "stream_url"};
    /**
     * Positions that readFavourite reads: 0 _id, 1 NAME, 2 favouratetime, 3 THUMBURL, 4 URL, 5
     * FAV_SUBTITLE_PATH.
     */
    private String[] favouriteColumns = {"_id", "NAME", "favouratetime", "THUMBURL", "URL", "FAV_SUBTITLE_PATH"};

    private VideoDao(Context context) {
        this.helper = new DatabaseHelper(context);
    }

    /**
     * Each call builds a new DAO with its own helper from the application context, and returns
     * null if construction throws, so callers must check the result.
     */
    public static VideoDao getInstance() {
        try {
            return new VideoDao(HDVideoPlayerApplication.getAppContext());
        } catch (Exception e) {
            return null;
        }
    }

    public void open() {
        this.database = this.helper.getWritableDatabase();
    }

    public void close() {
        this.helper.close();
    }

    /**
     * Returns the new row id, or -1 when the id is already present or the insert fails. In both of
     * those cases only the stored time is rewritten, so name, URLs and subtitle path stay as first
     * saved.
     */
    public long addHistory(FavouriteFolder folder) {
        long insertId = -1;
        if (!existsInTable(folder.getId(), "History")) {
            ContentValues values = new ContentValues();
            values.put("_id", Integer.valueOf(folder.getId()));
            values.put("NAME", folder.getName());
            values.put("THUMBURL", folder.getThumbnailUrl());
            values.put("URL", folder.getUrl());
            values.put("favouratetime", Long.valueOf(folder.getTime()));
            values.put("FAV_SUBTITLE_PATH", folder.getSubtitlePath());
            insertId = database.insert("History", null, values);
        }

        if (insertId < 0) {
            updateHistoryTime(folder);
        }

        return insertId;
    }

    /**
     * Runs a one-row probe by _id. Any query error is printed and reported as absent, which makes
     * the add methods try an insert. The table name is joined into the SQL text, so it must name a
     * real table.
     */
    public boolean existsInTable(long id, String tableName) {
        boolean exists = false;
        try {
            Cursor cursor = this.database.rawQuery("select 1 from " + tableName + " where _id=?", new String[]{Long.toString(id)});
            if (cursor.getCount() > 0) {
                exists = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return exists;
    }

    public long addComment(Comment comment) {
        ContentValues values = new ContentValues();
        values.put("_id", Integer.valueOf(comment.getId()));
        values.put("stream_name", comment.getName());
        values.put("stream_url", comment.getUrl());
        // There is no existence check here; insert returns -1 when the id is already taken or the
        // write fails.
        return this.database.insert("comments", null, values);
    }

    public List<Comment> getComments() {
        List<Comment> comments = new ArrayList<>();
        Cursor cursor = this.database.query("comments", this.commentColumns, null, null, null, null, null);
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop does not
        // run and an empty list comes back.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            comments.add(readComment(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return comments;
    }

    /**
     * Rewrites name and URL of the row with the comment's id; returns the number of rows updated.
     */
    public int updateComment(Comment cmt) {
        ContentValues values = new ContentValues();
        values.put("stream_name", cmt.getName());
        values.put("stream_url", cmt.getUrl());
        return this.database.update("comments", values, "_id = ?", new String[]{String.valueOf(cmt.getId())});
    }

    public void deleteComment(Comment cmt) {
        // The id is written into the where clause as a number; when no row matches, nothing is
        // deleted.
        this.database.delete("comments", "_id = " + ((long) cmt.getId()), null);
    }

    private Comment readComment(Cursor cursor) {
        return new Comment(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
    }

    public long addFavourite(FavouriteFolder folder) {
        long insertId = -1;
        if (!existsInTable(folder.getId(), "Favorate")) {
            ContentValues values = new ContentValues();
            values.put("_id", Integer.valueOf(folder.getId()));
            values.put("NAME", folder.getName());
            values.put("THUMBURL", folder.getThumbnailUrl());
            values.put("URL", folder.getUrl());
            values.put("favouratetime", Long.valueOf(folder.getTime()));
            values.put("FAV_SUBTITLE_PATH", folder.getSubtitlePath());
            insertId = this.database.insert("Favorate", null, values);
        }
        if (insertId < 0) {
            updateFavouriteTime(folder);
        }
        return insertId;
    }

    private int updateFavouriteTime(FavouriteFolder folder) {
        ContentValues values = new ContentValues();
        values.put("favouratetime", Long.valueOf(folder.getTime()));
        // Matches the id as text with LIKE and changes only favouratetime, which moves the row
        // within the newest-first order of getFavourites.
        return this.database.update("Favorate", values, "_id LIKE ?", new String[]{String.valueOf(folder.getId())});
    }

    private int updateHistoryTime(FavouriteFolder folder) {
        ContentValues values = new ContentValues();
        values.put("favouratetime", Long.valueOf(folder.getTime()));
        // Same as updateFavouriteTime, but on the History table.
        return this.database.update("History", values, "_id LIKE ?", new String[]{String.valueOf(folder.getId())});
    }

    /**
     * Returns favourites newest first by favouratetime. A row that fails to read is skipped, and
     * null comes back when the query itself fails, so callers must tell null apart from an empty
     * list.
     */
    public ArrayList<FavouriteFolder> getFavourites() {
        ArrayList<FavouriteFolder> favourites = null;
        try {
            favourites = new ArrayList<>();
            Cursor cursor = this.database.query("Favorate", this.favouriteColumns, null, null, null, null, "favouratetime DESC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                try {
                    favourites.add(readFavourite(cursor));
                } catch (Exception e) {
                }
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            favourites = null;
        }
        return favourites;
    }

    public void deleteFavourite(FavouriteFolder folder) {
        this.database.delete("Favorate", "_id = " + ((long) folder.getId()), null);
    }

    public void deleteHistory(FavouriteFolder folder) {
        this.database.delete("History", "_id = " + ((long) folder.getId()), null);
    }

    private FavouriteFolder readFavourite(Cursor cursor) {
        // Passes columns in the order 0, 1, 3, 4, 2, 5 (id, name, thumbnail URL, URL, time,
        // subtitle path) as the constructor arguments.
        return new FavouriteFolder(cursor.getInt(0), cursor.getString(1), cursor.getString(3), cursor.getString(4), cursor.getLong(2), cursor.getString(5));
    }
}
