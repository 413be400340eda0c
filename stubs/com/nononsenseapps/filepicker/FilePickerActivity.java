// Stand-in for the nononsenseapps FilePicker activity (com.nononsenseapps.filepicker.FilePickerActivity):
// a small folder/file picker built in code. It starts at the "nononsense.intent.START_PATH" extra,
// lists folders (and files when MODE is 0 or 2), goes into a folder on tap, up with "Up", can make
// a folder when ALLOW_CREATE_DIR is set, and returns RESULT_OK with the chosen folder's file Uri as
// the data (with ALLOW_MULTIPLE, the checked entries also go in as ClipData).
package com.nononsenseapps.filepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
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

public class FilePickerActivity extends Activity {
    private static final String EXTRA_START_PATH = "nononsense.intent.START_PATH";
    private static final String EXTRA_MODE = "nononsense.intent.MODE";
    private static final String EXTRA_ALLOW_CREATE_DIR = "nononsense.intent.ALLOW_CREATE_DIR";
    private static final String EXTRA_ALLOW_MULTIPLE = "android.intent.extra.ALLOW_MULTIPLE";
    private static final int MODE_FILE = 0;
    private static final int MODE_DIR = 1;

    private File current;
    private int mode;
    private boolean allowMultiple;
    private TextView pathView;
    private ListView listView;
    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mode = intent.getIntExtra(EXTRA_MODE, MODE_FILE);
        allowMultiple = intent.getBooleanExtra(EXTRA_ALLOW_MULTIPLE, false);
        String start = savedInstanceState != null ? savedInstanceState.getString(EXTRA_START_PATH)
                : intent.getStringExtra(EXTRA_START_PATH);
        File dir = start != null ? new File(start) : Environment.getExternalStorageDirectory();
        while (dir != null && !dir.isDirectory()) dir = dir.getParentFile();
        current = dir != null ? dir : new File("/");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        pathView.setPadding(24, 24, 24, 24);
        root.addView(pathView);
        listView = new ListView(this);
        listView.setChoiceMode(allowMultiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        adapter = new ArrayAdapter<>(this, allowMultiple
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onEntry(entries.get(position)));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        addButton(buttons, "Up", () -> {
            File parent = current.getParentFile();
            if (parent != null) show(parent);
        });
        if (intent.getBooleanExtra(EXTRA_ALLOW_CREATE_DIR, false)) addButton(buttons, "New folder", this::askNewFolder);
        addButton(buttons, "Cancel", () -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        if (mode != MODE_FILE || allowMultiple) addButton(buttons, "Choose", this::choose);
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

    /** Lists the folder's sub-folders (and files unless in folder mode), folders first, by name. */
    private void show(File dir) {
        current = dir;
        pathView.setText(dir.getAbsolutePath());
        entries.clear();
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                    : a.getName().compareToIgnoreCase(b.getName()));
            for (File child : children) {
                if (child.isDirectory() || mode != MODE_DIR) entries.add(child);
            }
        }
        listView.clearChoices();
        adapter.clear();
        for (File entry : entries) adapter.add(entry.isDirectory() ? entry.getName() + "/" : entry.getName());
        adapter.notifyDataSetChanged();
    }

    private void onEntry(File entry) {
        if (allowMultiple) return;
        if (entry.isDirectory()) show(entry);
        else deliver(entry, null);
    }

    private void choose() {
        ArrayList<File> picked = new ArrayList<>();
        if (allowMultiple) {
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; checked != null && i < checked.size(); i++) {
                if (checked.valueAt(i)) picked.add(entries.get(checked.keyAt(i)));
            }
        }
        if (picked.isEmpty()) {
            if (mode == MODE_FILE) return;
            picked.add(current);
        }
        deliver(picked.get(0), picked);
    }

    private void deliver(File first, List<File> all) {
        Intent result = new Intent();
        result.setData(Uri.fromFile(first));
        if (allowMultiple && all != null) {
            ClipData clip = ClipData.newRawUri(null, Uri.fromFile(all.get(0)));
            for (int i = 1; i < all.size(); i++) clip.addItem(new ClipData.Item(Uri.fromFile(all.get(i))));
            result.setClipData(clip);
        }
        setResult(RESULT_OK, result);
        finish();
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
