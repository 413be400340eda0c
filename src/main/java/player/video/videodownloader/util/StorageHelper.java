/*
 * Offers a chooser of storage roots and opens a folder-picker activity at the chosen root, and
 * also maps a URL's extension to a MIME type. The primary external storage is listed first as
 * internal memory, followed by each other root as a numbered external card. Picking an entry
 * launches the picker at that path with the caller's request code. Without any roots, the picker
 * opens straight at the saved download location.
 */
package player.video.videodownloader.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;

import com.nononsenseapps.filepicker.FilePickerActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class StorageHelper {
    public static String getMimeType(String url) {
        try {
            // An unknown extension or any exception gives null.
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(AppUtils.getExtensionWithoutDot(url, true));
        } catch (Exception ignored) {
            return null;
        }
    }

    public static void showStoragePicker(final Activity activity, final int requestCode) {
        HashSet storageRoots = AppUtils.getStorageRoots();
        int index = 0;

        if (storageRoots != null) {
            final ArrayList paths = new ArrayList();
            ArrayList labels = new ArrayList();
            String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();

            if (absolutePath != null) {
                paths.add(absolutePath);
                labels.add("Internal Memory");
            }

            Iterator it = storageRoots.iterator();

            int cardNumber = 0;

            while (it.hasNext()) {
                String root = (String) it.next();

                // Roots matching the primary path, ignoring case, are skipped; when the primary
                // path is null, no root is listed at all.
                if (!(absolutePath == null || root.equalsIgnoreCase(absolutePath))) {
                    paths.add(root);

                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("External SDCard");
                    // The first card gets no number and later ones count from 1, giving External
                    // SDCard, then External SDCard 1.
                    stringBuilder.append(cardNumber == 0 ? "" : " " + cardNumber);

                    labels.add(stringBuilder.toString());
                    cardNumber++;
                }
            }

            labels.trimToSize();

            CharSequence[] items = new CharSequence[labels.size()];

            while (index < labels.size()) {
                items[index] = (CharSequence) labels.get(index);
                index++;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Paths and labels are filled in the same order, so the clicked index picks
                    // the matching path.
                    launchFilePicker(activity, (String) paths.get(which), requestCode);
                }
            });
            builder.setCancelable(true);
            builder.setTitle("Select Memory Drive");
            builder.create().show();
        } else {
            launchFilePicker(activity, SettingsPrefs.getDownloadLocation(), requestCode);
        }
    }

    private static void launchFilePicker(Activity activity, String startPath, int requestCode) {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        // The extras ask for a single pick with folder creation allowed, and the mode value is
        // passed through as is.
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", true);
        intent.putExtra("nononsense.intent.MODE", 1);
        intent.putExtra("nononsense.intent.START_PATH", startPath);
        activity.startActivityForResult(intent, requestCode);
    }
}
