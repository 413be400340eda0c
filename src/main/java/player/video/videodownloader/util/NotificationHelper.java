/*
 * Builds and posts the notifications for downloads. createDownloadingNotification makes a builder
 * whose tap opens the main navigation activity on tab 2 and whose Pause action sends the task id
 * to DownloaderService. Callers keep that builder and pass it to updateProgressNotification, which
 * sets the texts and progress and posts it again. Progress and completion notifications go out
 * through showNotification under the "NewDownload" tag and the task id, which cancelNotification
 * removes. Every method catches its exceptions, so failures are silent.
 */
package player.video.videodownloader.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import player.video.videodownloader.App;
import player.video.videodownloader.entity.DownloadTask;
import player.video.videodownloader.services.DownloaderService;
import player.video.videoplayer.R;

public class NotificationHelper {
    /**
     * Builds the download notification for task taskId. Any exception yields null, so callers must
     * check the result before passing it to updateProgressNotification.
     */
    public static NotificationCompat.Builder createDownloadingNotification(int iconId, long taskId) {
        try{
            Context context = App.getAppContext();
            android.content.res.Resources res = context.getResources();
            Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
            // SINGLE_TOP together with CLEAR_TOP brings an existing instance of the activity to
            // the front instead of stacking a new one.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            notificationIntent.setClassName(context.getPackageName(), "player.video.videoplayer.VPMainNavigation");
            notificationIntent.putExtra("INT_EXTRA_CUR_TAB", 2);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every content intent built here share
            // one PendingIntent, whose extras the latest call overwrites.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
            // iconId is handed to decodeResource, so it must be a drawable resource id.
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(res, iconId));
            // Turning off defaults removes sound, vibration and lights, so the repeated progress
            // posts stay quiet.
            mBuilder.setDefaults(0);
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            Intent pauseIntent = new Intent();
            pauseIntent.setClass(context, DownloaderService.class);
            pauseIntent.putExtra("download_item_id", taskId);
            // The task id is the PendingIntent request code, so each download's Pause carries its own id.
            pauseIntent.putExtra("ACTION_NOTIFICATION_BTN", 1112);
            mBuilder.addAction(android.R.drawable.ic_media_pause, res.getString(R.string.action_pause), PendingIntent.getService(context, (int) taskId, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            // Ongoing stops the user from swiping the notification away while the download is
            // shown as running.
            mBuilder.setOngoing(true);
            mBuilder.setAutoCancel(true);

            return mBuilder;
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * The "NewDownload" tag must match the one showNotification posts under, or the notification
     * stays.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancelNotification(int id){
        try{
            Context context = App.getAppContext();
            NotificationManager mNotificationManager =
                    (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
                mNotificationManager.cancel("NewDownload", id);
            else
                mNotificationManager.cancel(id);
        }
        catch (Exception e){

        }

    }

    /**
     * Notifications are posted under the "NewDownload" tag, so ids only replace other
     * notifications with this tag.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void showNotification(Context context, Notification notification, int id){
        try{
            NotificationManager mNotificationManager =
                    (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
                mNotificationManager.notify("NewDownload", id, notification);
            else
                mNotificationManager.notify(id, notification);
        }
        catch (Exception e){

        }
    }

    /**
     * The maximum is fixed at 100, so progress is expected as a percentage from 0 to 100. A null
     * builder throws here, the exception is swallowed, and nothing is shown.
     */
    public static void updateProgressNotification(String title, String text, String subText, int progress, int id, NotificationCompat.Builder builder){
        try{
            Context context = App.getAppContext();
            android.content.res.Resources res = context.getResources();
            builder.setContentTitle(title);
            builder.setSubText(subText);
            builder.setContentText(text);
            builder.setProgress(100, progress, false);
            showNotification(context, builder.build(), id);
        }
        catch (Exception e){

        }
    }

    /**
     * Uses the same tag and (int) task id as the progress notification, so it replaces that
     * notification in place; it is not ongoing and clears on tap. A null task shows nothing.
     */
    public static void showDownloadCompleteNotification(DownloadTask task){
        if(task != null){
            try{
                Context context = App.getAppContext();
                Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
                notificationIntent.setClassName(context.getPackageName(), "player.video.videoplayer.VPMainNavigation");
                notificationIntent.putExtra("INT_EXTRA_CUR_TAB", 2);
                android.content.res.Resources res = context.getResources();
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                mBuilder.setContentTitle(task.getName());
                mBuilder.setContentText("Finished Download.");
                mBuilder.setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(res, task.getIconId()));
                mBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
                mBuilder.setAutoCancel(true);
                showNotification(context, mBuilder.build(), (int)task.getId());
            }
            catch (Exception ex){

            }
        }
    }

}
