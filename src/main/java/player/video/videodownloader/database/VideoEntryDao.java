/*
 * Moves DownloadTask objects to and from the videoentry table as Gson JSON. save inserts a row
 * when the task's id is -1 and stores the new row id back on the task; otherwise it rewrites that
 * row. loadAll reads rows newest id first, restores each row id onto its task, and returns only
 * tasks that are not marked deleted and whose file exists on disk. The caller supplies the open
 * database, for example VideoDbHelper's writable one.
 */
package player.video.videodownloader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import player.video.videodownloader.entity.DownloadTask;

public class VideoEntryDao {
    public static int deleteEntry(long id, SQLiteDatabase database) {
        // A plain number with no wildcards makes LIKE match only that exact _id. Returns the count
        // of rows removed.
        return database.delete("videoentry", "_id LIKE ?", new String[]{String.valueOf(id)});
    }

    private static long updateEntry(long id, String json, SQLiteDatabase database) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("download_json", json);
        return database.update("videoentry", contentValues, "_id LIKE ?", new String[]{String.valueOf(id)});
    }

    private static long insertEntry(String json, SQLiteDatabase database) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("download_json", json);
        // Returns the new row id, or -1 if the insert fails, which leaves the task unsaved so the
        // next save tries to insert again.
        return database.insert("videoentry", null, contentValues);
    }

    public static ArrayList<DownloadTask> loadAll(SQLiteDatabase database) {
        ArrayList<DownloadTask> arrayList = new ArrayList<>();
        Cursor query = database.query("videoentry", new String[]{"_id", "download_json"}, null, null, null, null, "_id DESC");
        if (query.moveToFirst()) {
            Gson gson = new Gson();
            do {
                long id = query.getLong(query.getColumnIndexOrThrow("_id"));
                String json = query.getString(query.getColumnIndex("download_json"));
                DownloadTask downloadTask = gson.fromJson(json, DownloadTask.class);
                // The id is set after parsing because the JSON also carries an id field; the
                // column value is the one that counts.
                downloadTask.mergePieces();
                downloadTask.setId(id);
                if (!downloadTask.isDeleted()) {
                    if (isDownloaded(downloadTask)) {
                        arrayList.add(downloadTask);
                    }
                }
            } while (query.moveToNext());
        }
        query.close();
        return arrayList;
    }

    public static void save(DownloadTask downloadTask, SQLiteDatabase database) {
        if (downloadTask != null) {
            if (downloadTask.getPieces() != null) {
                if (!downloadTask.isDeleted()) {
                    long id;
                    String json;
                    // Gson walks the pieces list while holding its lock, so code that locks the
                    // same list cannot change it mid-serialization.
                    synchronized (downloadTask.getPieces()) {
                        json = new Gson().toJson(downloadTask);
                        id = downloadTask.getId();
                    }
                    if (json != null) {
                        // -1 is the id every new DownloadTask starts with; once an insert succeeds
                        // the task holds its row id, and later saves update that row.
                        if (id == -1) {
                            downloadTask.setId(insertEntry(json, database));
                        } else {
                            updateEntry(id, json, database);
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks for a file at folder + "/" + name. Any exception counts as present, so the task is
     * still listed.
     */
    private static boolean isDownloaded(DownloadTask downloadTask) {
        try {
            return new File(downloadTask.getFolder() + "/" + downloadTask.getName()).exists();
        } catch (Exception e) {
            return true;
        }
    }
}
