/*
 * Reads the favourite folders through VideoDao on a worker thread and returns them from
 * doInBackground. AsyncTask then hands that list to onPostExecute on the UI thread, where it
 * reaches the GroupsCallback.
 */
package player.video.videoplayer.task;

import android.os.AsyncTask;

import java.util.ArrayList;

import player.video.videoplayer.callback.GroupsCallback;
import player.video.videoplayer.database.VideoDao;
import player.video.videoplayer.model.FavouriteFolder;

/**
 * Reads the favourites (newest first) off the UI thread and hands them to the callback on the UI
 * thread. A failed read is delivered as null.
 */
public class FavouriteLoadTask extends AsyncTask<Void, Void, ArrayList<FavouriteFolder>> {
    private final GroupsCallback callback;
    private final VideoDao dao;

    public FavouriteLoadTask(GroupsCallback callback, VideoDao dao) {
        this.callback = callback;
        this.dao = dao;
    }

    @Override
    protected ArrayList<FavouriteFolder> doInBackground(Void... voids) {
        try {
            dao.open();
            ArrayList<FavouriteFolder> folders = dao.getFavourites();
            dao.close();
            return folders;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so the callback receives null and must tell it apart
        // from an empty list.
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<FavouriteFolder> folders) {
        // With a null callback the load still runs, but its result is dropped.
        if (callback != null) {
            callback.onGroupsLoaded(folders);
        }
    }
}
