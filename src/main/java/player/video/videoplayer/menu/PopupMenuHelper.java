/*
 * Builds a PopupMenu in code with three fixed entries. Play goes to ActivityLauncher, Edit reuses
 * the shared stream dialog, and Delete removes the row through VideoDao and then from the adapter.
 * position is the stream's adapter index, and both edit and delete rely on it to touch the right
 * row.
 */
package player.video.videoplayer.menu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.PopupMenu;

import player.video.videoplayer.R;
import player.video.videoplayer.adapter.StreamAdapter;
import player.video.videoplayer.database.VideoDao;
import player.video.videoplayer.dialog.StreamDialogs;
import player.video.videoplayer.model.Comment;
import player.video.videoplayer.util.ActivityLauncher;

/**
 * The options popup of one saved stream: play, edit, delete.
 */
public class PopupMenuHelper {
    /**
     * Distinct ids from Menu.FIRST upward, so the click switch can tell the three entries apart.
     */
    private static final int ITEM_PLAY = Menu.FIRST;
    private static final int ITEM_EDIT = Menu.FIRST + 1;
    private static final int ITEM_DELETE = Menu.FIRST + 2;

    /**
     * Shows the menu at the tapped view. anchor is the list screen's root view, which holds the
     * empty-state button the edit dialog hides. Nothing is shown for a null stream.
     */
    public static void show(final Context context, View clicked, final Comment comment, final VideoDao dao,
                            final int position, final StreamAdapter adapter, final View anchor) {
        if (comment == null) {
            return;
        }
        // With no tapped view, the popup is anchored on the root view instead.
        PopupMenu popupMenu = new PopupMenu(context, clicked != null ? clicked : anchor);
        // The order argument fixes the display order: Play, Edit, Delete.
        popupMenu.getMenu().add(Menu.NONE, ITEM_PLAY, 0, "Play");
        popupMenu.getMenu().add(Menu.NONE, ITEM_EDIT, 1, "Edit");
        popupMenu.getMenu().add(Menu.NONE, ITEM_DELETE, 2, "Delete");
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case ITEM_PLAY:
                        ActivityLauncher.openPlayer(context, comment.getUrl(), null, -1, -1, -1, -1);
                        return true;
                    case ITEM_EDIT:
                        // With no anchor the dialog gets a null button, which it accepts and then
                        // leaves alone.
                        Button emptyButton = anchor != null ? anchor.findViewById(R.id.btn_no_content_retry) : null;
                        StreamDialogs.createStreamDialog(comment, position, context, dao, adapter, emptyButton).show();
                        return true;
                    case ITEM_DELETE:
                        try {
                            dao.open();
                            dao.deleteComment(comment);
                            dao.close();
                            // Runs only after both dao calls return, so a delete that throws
                            // leaves the list unchanged.
                            adapter.removeItem(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                }
                // Other ids are reported as not handled.
                return false;
            }
        });
        popupMenu.show();
    }
}
