/*
 * Builds and shows a dialog for adding a download, with fields for the URL, file name and folder,
 * and a seek bar for the thread count. Typing a URL fills the file name from its last path
 * segment, with any query dropped and the segment URL-decoded. The folder button opens the storage
 * picker. OK passes the fields to the caller's startDownload, or shows a toast when the URL is
 * empty. The dialog is shown before it is returned.
 */
package player.video.videodownloader.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.net.URLDecoder;

import player.video.videoplayer.R;

public class AddDownloadDialog {
    public static AlertDialog createDialog(final Activity activity, final DownloadActions actions, String url)
    {
        // The service name is the platform's layout inflater key.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");

        View view = inflater.inflate(R.layout.dialog_url, null);

        final EditText urlInput = (EditText) view.findViewById(R.id.url);
        final EditText fileNameInput = (EditText) view.findViewById(R.id.file_name);
        final TextView threadsCount = (TextView) view.findViewById(R.id.threads_count);
        final SeekBar threads = (SeekBar) view.findViewById(R.id.threads);
        ((ImageButton) view.findViewById(R.id.dialog_img_btn_edit_location)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The activity receives the picker's result under request code 101.
                StorageHelper.showStoragePicker(activity, 101);
            }
        });
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        final EditText locationInput = (EditText) view.findViewById(R.id.download_location);
        locationInput.setText(SettingsPrefs.getDownloadLocation());

        threads.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar is zero-based, so progress 3 shows 4 threads.
                threadsCount.setText(String.valueOf(progress + 1));
            }
        });

        int count = SettingsPrefs.getDownloadThreadCount();

        // Preference and seek bar are kept one apart, so a stored count of 4 sets progress 3.
        threads.setProgress(count - 1);
        threadsCount.setText(String.valueOf(count));

        urlInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            // For text ending in /clip%20one.mp4?x=1, the name is cut between the last slash and
            // the question mark and then decoded to clip one.mp4. When the question mark comes
            // before the last slash, as in a?b/c, the name runs to the end and is c. Text with no
            // slash past its first character leaves the name unchanged. If decoding fails, the raw
            // segment is kept.
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String text = urlInput.getText().toString().trim();

                if (!text.equals("")) {
                    int lastIndexOf = text.lastIndexOf("/");

                    if (lastIndexOf > 0) {
                        int queryIndex = text.lastIndexOf("?");

                        if (queryIndex < lastIndexOf) {
                            queryIndex = text.length();
                        }

                        String name = text.substring(lastIndexOf + 1, queryIndex);

                        try {
                            name = URLDecoder.decode(name, "UTF-8");
                        } catch (Exception ignored) {
                        }

                        fileNameInput.setText(name);
                    }
                }
            }

        });
        if (url != null) {
            // The watcher is attached first, so a URL passed in also fills the file name.
            urlInput.setText(url);
        }
        toolbar.setTitle(R.string.add);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setView(view);
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int which) {
                String path = locationInput.getText().toString();
                String name = fileNameInput.getText().toString();
                String urlInputText = urlInput.getText().toString().trim();
                // The count is read back from the label, falling back to the saved preference if
                // the label does not parse.
                int threadCount = AppUtils.parseIntOrDefault(threadsCount.getText(), SettingsPrefs.getDownloadThreadCount());
                // An empty URL only shows a toast and starts nothing.
                if (urlInputText.isEmpty()) {
                    Toast.makeText(activity, R.string.msg_empty_url, Toast.LENGTH_SHORT).show();
                } else {
                    actions.startDownload(path, name, urlInputText, threadCount);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }
}
