/*
 * Static helpers that build explicit Intents for the app's screens, the player and the store page,
 * and start them from whatever Context the caller has. Data reaches each screen as Intent extras
 * under string keys, so a receiving activity must read the same key strings used here. Where a
 * method takes a plain Context, only an Activity can get a result back; the others open the screen
 * in a new task. openPlayerInFolder also sets the shared PlaybackPositions.lastFolder before it
 * starts the player.
 */
package player.video.videoplayer.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import player.video.videoplayer.AppSettingsActivity;
import player.video.videoplayer.FolderVideoActivity;
import player.video.videoplayer.PlayerActivity;
import player.video.videoplayer.PrivateBrowserActivity;
import player.video.videoplayer.VideoDetailsActivity;
import player.video.videoplayer.model.FavouriteFolder;
import player.video.videoplayer.model.VideoItem;
import player.video.videoplayer.model.VideoPlaylist;
import player.video.videoplayer.scan.PlaybackPositions;

public class ActivityLauncher {
    /**
     * The playlist goes in as the "mediaitems" extra, and FolderVideoActivity is expected to read
     * it back under that same key.
     */
    public static void openFolderVideos(Context context, VideoPlaylist item) {
        Intent intent = new Intent();
        intent.putExtra("mediaitems", item);
        intent.setClass(context, FolderVideoActivity.class);
        // Only an Activity can start for a result. Other contexts start the screen without one, in
        // a new task, and get no result back.
        if(context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 201);
        }else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void openSettings(Context context){
        Intent intent = new Intent();
        intent.setClass(context, AppSettingsActivity.class);
        // Uses the same request code 201 as openFolderVideos, so a result handler can't tell the
        // two apart by code alone. Other contexts start it in a new task.
        if(context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 201);
        }else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Takes an Activity rather than a Context because it always starts for a result with code 200.
     * A null url is not added, so the browser then opens with no Intent.EXTRA_TEXT.
     */
    public static void openPrivateBrowser(Activity context, String url){
        Intent intent = new Intent();
        if(url!=null){
            intent.putExtra(Intent.EXTRA_TEXT, url);
        }
        intent.setClass(context, PrivateBrowserActivity.class);
        context.startActivityForResult(intent, 200);
    }

    /**
     * Opens the url (a link or a search) in the app's private browser.
     */
    public static void openLink(Activity activity, String url){
        openPrivateBrowser(activity, url);
    }

    /**
     * Sends the folder's url under the same MEDIA_FOLDER_VIDEO_PATH key that openPlayerInFolder
     * uses, but with no MEDIA_FOLDER_POSITION extra.
     */
    public static void openPlayerForMedia(Context context, FavouriteFolder folder) {
        Intent intent = new Intent();
        intent.putExtra("MEDIA_FOLDER_VIDEO_PATH", folder.getUrl());
        intent.setClass(context, PlayerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Each int argument uses -1 to mean not set, and that extra is then left out of the Intent, so
     * PlayerActivity finds it absent rather than -1. For example, openPlayer(ctx, url, null, 2,
     * -1, -1, -1) sends only data_url and INTENT_EXTRA_AD_TYPE=2. When a headers bundle is given,
     * it travels nested under a single key.
     */
    public static void openPlayer(Context context, String url, Bundle bundle, int ad_type, int banner_ad_pos, int delay_ad, int delay_banner_ad){

        Intent intent = new Intent();
        intent.putExtra("data_url", url);

        intent.setClass(context, PlayerActivity.class);

        if(bundle!=null){
            intent.putExtra("Activitylauncher.player_headers",bundle);
        }
        if(ad_type!=-1){
            intent.putExtra("INTENT_EXTRA_AD_TYPE", ad_type);
        }
        if(banner_ad_pos!=-1){
            intent.putExtra("INTENT_EXTRA_BANNER_AD_POS", banner_ad_pos);
        }
        if(delay_ad!=-1){
            intent.putExtra("REWARDED_AD_DELAY", delay_ad);
        }
        if(delay_banner_ad!=-1){
            intent.putExtra("INTENT_EXTRA_BANNER_AD_DELAY", delay_banner_ad);
        }
        context.startActivity(intent);

    }

    public static void rateApp(Context context){
        /*
         * To open the market
         */
        try {
            // The market: scheme only resolves when a store app is installed. Otherwise
            // startActivity throws ActivityNotFoundException, and the catch opens the same package
            // page over https in whatever app handles web links.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id="
                            + context.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + context.getPackageName())));
        }
    }


    public static void openVideoDetails(Context context, VideoItem item) {
        Intent intent = new Intent();
        intent.putExtra("VIDEO_EXTRA", item);
        intent.setClass(context, VideoDetailsActivity.class);
        context.startActivity(intent);
    }

    public static void openPlayerInFolder(Context context, VideoItem video, int pos, VideoPlaylist folder) {
        // The folder list is not put in the Intent. It is left in the static
        // PlaybackPositions.lastFolder, set before startActivity, and the next call overwrites it.
        PlaybackPositions.lastFolder=folder;
        Intent intent = new Intent();
        intent.putExtra("MEDIA_FOLDER_VIDEO_PATH", video.getUrl());
        intent.putExtra("MEDIA_FOLDER_POSITION",pos);
        intent.setClass(context, PlayerActivity.class);
        context.startActivity(intent);
    }
}
