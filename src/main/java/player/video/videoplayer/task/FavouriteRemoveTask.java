/*
 * Works like the add task: one background pass opens the VideoDao, deletes each non-null folder
 * from the table picked by the history flag, and closes the DAO.
 */
package player.video.videoplayer.task;

import android.os.AsyncTask;

import player.video.videoplayer.database.VideoDao;
import player.video.videoplayer.model.FavouriteFolder;

/**
 * Deletes the given entries off the UI thread, from History when history is true and from
 * Favorate otherwise.
 */
public class FavouriteRemoveTask extends AsyncTask<FavouriteFolder, Void, Void> {
    private final VideoDao dao;
    private final boolean history;

    public FavouriteRemoveTask(VideoDao dao, boolean history) {
        this.dao = dao;
        this.history = history;
    }

    @Override
    protected Void doInBackground(FavouriteFolder... folders) {
        try {
            dao.open();
            for (FavouriteFolder folder : folders) {
                if (folder == null) continue;
                if (history) {
                    dao.deleteHistory(folder);
                } else {
                    dao.deleteFavourite(folder);
                }
            }
            dao.close();
        } catch (Exception e) {
            // Any failure is only printed; as a Void task, nothing tells the caller whether the
            // deletions happened.
            e.printStackTrace();
        }
        return null;
    }
}
