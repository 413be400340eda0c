/*
 * An AsyncTask whose doInBackground opens the VideoDao and writes each non-null folder to one of
 * two tables. The table is chosen once, in the constructor, by the history flag; the DAO is closed
 * after the loop.
 */
package player.video.videoplayer.task;

import android.os.AsyncTask;

import player.video.videoplayer.database.VideoDao;
import player.video.videoplayer.model.FavouriteFolder;

/**
 * Stores the given entries off the UI thread, in History when history is true and in Favorate
 * otherwise. An entry already stored only gets its time refreshed (see VideoDao).
 */
public class FavouriteAddTask extends AsyncTask<FavouriteFolder, Void, Void> {
    private final VideoDao dao;
    private final boolean history;

    public FavouriteAddTask(VideoDao dao, boolean history) {
        this.dao = dao;
        this.history = history;
    }

    @Override
    protected Void doInBackground(FavouriteFolder... folders) {
        try {
            dao.open();
            for (FavouriteFolder folder : folders) {
                // Null varargs entries are skipped rather than passed to the DAO.
                if (folder == null) continue;
                if (history) {
                    dao.addHistory(folder);
                } else {
                    dao.addFavourite(folder);
                }
            }
            dao.close();
        } catch (Exception e) {
            // Failures are only printed; the result type is Void, so the caller gets no sign of
            // whether anything was stored.
            e.printStackTrace();
        }
        return null;
    }
}
