/*
 * Opens one app-wide SQLite database whose single table, videoentry, keeps each download as a JSON
 * text row under an integer _id. getInstance builds the helper lazily from the application context
 * and hands the same object to every caller. onDowngrade passes straight to onUpgrade, which
 * changes nothing.
 */
package player.video.videodownloader.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import player.video.videodownloader.App;

public class VideoDbHelper extends SQLiteOpenHelper {
    private static VideoDbHelper instance;

    private VideoDbHelper(Context context) {
        // Schema version 1; a higher version makes SQLiteOpenHelper call onUpgrade, which leaves
        // the table as it is.
        super(context, "VideoDownloader.db", null, 1);
    }

    public static synchronized VideoDbHelper getInstance() {
        VideoDbHelper videoDbHelper;
        synchronized (VideoDbHelper.class) {
            // Checked under the class lock so two threads cannot each build a helper.
            if (instance == null) {
                instance = new VideoDbHelper(App.getAppContext());
            }
            videoDbHelper = instance;
        }
        return videoDbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE videoentry (_id INTEGER PRIMARY KEY,download_json TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        onUpgrade(database, oldVersion, newVersion);
    }
}
