// Stand-in for the nononsenseapps FilePicker activity (com.nononsenseapps.filepicker.FilePickerActivity):
// a small folder picker built in code, as the app opens it (folder mode, single choice, folder
// creation allowed). It starts at the "nononsense.intent.START_PATH" extra (or the nearest existing
// folder above it), lists the sub-folders, goes into a folder on tap, up with "Up", can make a
// folder, and returns RESULT_OK with the chosen (current) folder's file Uri as the data.
package com.nononsenseapps.filepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds a folder picker in code that opens at the folder named by the start-path extra, or the
 * nearest existing folder above it, lists sub-folders sorted without regard to case, and returns
 * RESULT_OK with a file Uri of the folder now shown; unlike the library's picker, it reads no
 * mode, multiple-choice or create-folder extras and always picks exactly one folder.
 */
public class FilePickerActivity extends Activity {
    private static final String EXTRA_START_PATH = "nononsense.intent.START_PATH";

    private File current;
    private TextView pathView;
    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String start = savedInstanceState != null ? savedInstanceState.getString(EXTRA_START_PATH)
                : getIntent().getStringExtra(EXTRA_START_PATH);
        File dir = new File(start);
        while (!dir.isDirectory()) dir = dir.getParentFile();
        current = dir;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        pathView.setPadding(24, 24, 24, 24);
        root.addView(pathView);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> show(entries.get(position)));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        addButton(buttons, "Up", () -> {
            File parent = current.getParentFile();
            if (parent != null) show(parent);
        });
        addButton(buttons, "New folder", this::askNewFolder);
        addButton(buttons, "Cancel", () -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        addButton(buttons, "Choose", () -> {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(current)));
            finish();
        });
        root.addView(buttons);
        setContentView(root);
        show(current);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_START_PATH, current.getAbsolutePath());
    }

    private void addButton(LinearLayout bar, String label, Runnable action) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(v -> action.run());
        bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    }

    /** Lists the folder's sub-folders, by name. */
    private void show(File dir) {
        current = dir;
        pathView.setText(dir.getAbsolutePath());
        entries.clear();
        File[] children = dir.listFiles(File::isDirectory);
        if (children != null) {
            Arrays.sort(children, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            entries.addAll(Arrays.asList(children));
        }
        adapter.clear();
        for (File entry : entries) adapter.add(entry.getName() + "/");
        adapter.notifyDataSetChanged();
    }

    private void askNewFolder() {
        EditText name = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle("New folder")
                .setView(name)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String text = name.getText().toString().trim();
                    File dir = new File(current, text);
                    if (text.isEmpty() || text.contains("/") || !(dir.isDirectory() || dir.mkdirs())) {
                        Toast.makeText(this, "Cannot create folder " + text, Toast.LENGTH_SHORT).show();
                    } else {
                        show(dir);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
