/*
 * Checks and requests the WRITE_EXTERNAL_STORAGE runtime permission for an Activity.
 * requestStoragePermission does nothing when the permission is already granted. Otherwise it asks
 * the system directly, or, when Android reports that a rationale is due, first shows an
 * explanatory dialog whose Ok button makes the same request. Every request uses code 1001, so the
 * answer arrives in the Activity's onRequestPermissionsResult with that code.
 */
package player.video.videoplayer.util;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import player.video.videoplayer.R;

public class StoragePermissionHelper {
    public static boolean hasStoragePermission(Activity context) {
        int res = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return res == PackageManager.PERMISSION_GRANTED;
    }
    public static void requestStoragePermission(Activity context) {
        //Check for the storage permission
        int res = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (res == PackageManager.PERMISSION_GRANTED) {
            //Do nothing, already has the permission
        } else {
            // shouldShowRequestPermissionRationale is true after the user has denied once without
            // choosing not to be asked again; in that case the dialog explains before asking.
            if(ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                //requires explanation for needing permission. Explain the permission usage to users
                showPermissionDialog(context);
            }else {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
            }

        }
    }

    public static void showPermissionDialog(final Activity context){
        AlertDialog.Builder alertDilog = new AlertDialog.Builder(context);
        alertDilog.setTitle("Please Provide Permission");
        alertDilog.setMessage(R.string.msg_provide_permission);
        alertDilog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
            }
        });
        // No only dismisses the dialog. No request is made and the Activity gets no permission
        // callback.
        alertDilog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDilog.show();
    }

}
