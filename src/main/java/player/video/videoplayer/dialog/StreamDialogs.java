/*
 * Builds an AlertDialog whose two text fields are laid out in code. On OK it writes the stream
 * through VideoDao and mirrors the change in StreamAdapter. Add and edit share one OK handler, and
 * whether comment is null decides which path runs. The dao is opened and closed inside each save,
 * so callers need not hold it open.
 */
package player.video.videoplayer.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import player.video.videoplayer.adapter.StreamAdapter;
import player.video.videoplayer.database.VideoDao;
import player.video.videoplayer.model.Comment;

/**
 * The add/edit dialog of "Your streams": a name and a URL.
 */
public class StreamDialogs {

    /**
     * With a null comment OK stores a new stream and puts it first in the adapter; otherwise it
     * rewrites the given stream, which moves to the top of the list. An empty URL saves nothing.
     * On save the empty-state button (may be null) is hidden. The caller shows the dialog.
     */
    public static AlertDialog createStreamDialog(final Comment comment, final int position, final Context context,
                                                 final VideoDao dao, final StreamAdapter adapter, final Button emptyButton) {
        // 16 dp converted to pixels; at density 2.0 this gives 32 px. The bottom padding is zero
        // because the dialog's buttons follow.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);
        final EditText nameInput = new EditText(context);
        nameInput.setHint("Stream name");
        nameInput.setSingleLine(true);
        final EditText urlInput = new EditText(context);
        urlInput.setHint("Stream URL");
        // The URI variation asks the keyboard for a layout suited to typing addresses.
        urlInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        if (comment != null) {
            nameInput.setText(comment.getName());
            urlInput.setText(comment.getUrl());
        }
        layout.addView(nameInput);
        layout.addView(urlInput);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(comment == null ? "Add stream" : "Edit stream");
        builder.setView(layout);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both fields are trimmed, so a URL made only of spaces counts as empty. The name
                // may be left empty.
                String name = nameInput.getText().toString().trim();
                String url = urlInput.getText().toString().trim();
                // AlertDialog buttons dismiss the dialog after their handler runs, so returning
                // here closes it with nothing saved.
                if (url.isEmpty()) {
                    Toast.makeText(context, "Enter the stream URL", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    dao.open();
                    if (comment == null) {
                        // The id is taken from the rows stored just before the insert.
                        Comment added = new Comment(nextId(dao.getComments()), name, url);
                        // The adapter gets the new stream only when addComment does not report -1,
                        // so the list shows nothing the table refused.
                        if (dao.addComment(added) != -1) {
                            adapter.addItem(added);
                        }
                    } else {
                        // Keeps the stored id so the update rewrites the same row instead of
                        // adding one.
                        Comment edited = new Comment(comment.getId(), name, url);
                        dao.updateComment(edited);
                        // position must be the stream's current adapter index; the old row is
                        // dropped before the edited one is added.
                        adapter.removeItem(position);
                        adapter.addItem(edited);
                    }
                    dao.close();
                    if (emptyButton != null) {
                        emptyButton.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Could not save the stream", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        return builder.create();
    }

    // The comments table takes its _id from the caller: one above the highest stored id.
    private static int nextId(List<Comment> comments) {
        // Example: stored ids 3 and 7 give 8; an empty table gives 1.
        int max = 0;
        for (Comment c : comments) {
            max = Math.max(max, c.getId());
        }
        return max + 1;
    }
}
