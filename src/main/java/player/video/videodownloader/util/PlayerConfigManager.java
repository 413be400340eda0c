/*
 * Downloads, caches and serves a remote JSON config: recommended player and downloader packages, a
 * store link base, a media base, a default search and the install-dialog texts. fetchConfig stores
 * the raw text in the app cache under "players_supported" and the fetch time in preferences.
 * Readers that find the static cachedConfig null parse that cached text again. openInPlayer and
 * openFile hand a URL or file to the first installed listed package, or else show an install
 * dialog built from storeBase and the first listed package. isConfigExpired reports whether more
 * than an hour has passed since the last fetch.
 */
package player.video.videodownloader.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import player.video.videodownloader.App;
import player.video.videodownloader.entity.AppVersion;
import player.video.videodownloader.entity.DownloadMeta;

public class PlayerConfigManager {

    /**
     * Parsed config shared by all the static methods; it is null until fetchConfig succeeds or a
     * cached copy is parsed.
     */
    private static DownloadMeta cachedConfig;

    /**
     * Converts each element with getString; any failure, including a null array, returns null
     * rather than a partial list.
     */
    public static ArrayList<String> parseStringArray(JSONArray array){
        try{
            ArrayList<String> values = new ArrayList<>();
            for(int i =0;i < array.length(); i++){
                values.add(array.getString(i));
            }
            return values;
        }
        catch (Exception e){

        }
        return null;
    }

    /**
     * Every key is optional. Missing lists stay null and the dialog texts fall back to the
     * defaults. Key mapping: dplayers→filePlayers (openFile), pplayers→urlPlayers (openInPlayer),
     * mbase→mediaBase, sbase→storeBase, dfsearch→defaultSearch.
     */
    private static DownloadMeta parseConfig(String str) throws JSONException {
        JSONObject obj = new JSONObject(str);

        ArrayList<String> filePlayers = null;
        ArrayList<String> urlPlayers = null;
        ArrayList<String> downloaders = null;
        AppVersion update = null;
        String mediaBase = null;
        String storeBase = null;
        // Default dialog texts, kept when "pltitle" or "pldesc" is absent.
        String header = "External player required";
        String footer = "The default Video Player in your phone does not support the video codec of the Video File. So Please install the recommended Video Player to smoothly play all the downloaded videos.";
        String defaultSearch = null;

        if(obj.has("downloaders")){
            downloaders = parseStringArray(obj.getJSONArray("downloaders"));
        }

        if(obj.has("dplayers")){
            filePlayers = parseStringArray(obj.getJSONArray("dplayers"));
        }

        if(obj.has("pplayers")){
            urlPlayers = parseStringArray(obj.getJSONArray("pplayers"));
        }

        if(obj.has("update")){
            update = AppVersion.fromJson(obj.getJSONObject("update"));
        }

        if(obj.has("mbase")){
            mediaBase = obj.getString("mbase");
        }

        if(obj.has("sbase")){
            storeBase = obj.getString("sbase");
        }

        if(obj.has("pltitle")){
            header = obj.getString("pltitle");
        }

        if(obj.has("pldesc")){
            footer = obj.getString("pldesc");
        }

        if(obj.has("dfsearch")){
            defaultSearch = obj.getString("dfsearch");
        }
        return new DownloadMeta(filePlayers, downloaders, update, header, footer, storeBase, mediaBase, urlPlayers, defaultSearch);
    }

    public static void fetchConfig(){
        try{
           // The "player.config.url" system property can override the address. A failed download
           // or null data leaves the previous cache and fetch time as they were.
           byte[] data = DownloadUtils.tryDownload(System.getProperty("player.config.url", "https://settings.example/config/config.txt"));
            if(data != null){
                // The fetch time is saved before parsing, so a body that fails to parse still
                // restarts the one-hour expiry while the old cached text stays in place.
                App.getPreferences().edit().putLong("CONFIG_DOWNLODED_TIME", System.currentTimeMillis()).apply();
                // The bytes are decoded with the platform default charset.
                String content = new String(data);
                DownloadMeta config = parseConfig(content);
                // The raw text is cached only after it parsed, so loadCachedConfig can rebuild the
                // same object later.
                App.setCachedValue("players_supported",  content);
                cachedConfig = config;
            }
        } catch (Exception ex){

        }
    }

    /**
     * The install URI is storeBase with packageName appended directly. storeBase must
     * therefore end exactly where the package name belongs.
     */
    private static void showInstallDialog(Activity activity, String packageName, String header, String footer, String storeBase){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(header);
        builder.setMessage(footer);
        builder.setCancelable(true);
        builder.setPositiveButton("Install App", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try{
                    // A failure to start the store activity is ignored, and the dialog is still
                    // dismissed.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeBase + packageName)));
                }
                catch (Exception ex){

                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Returns true if an app was launched or the install dialog was shown. Returns false with no
     * config, no urlPlayers list, no storeBase, or on any exception.
     */
    public static boolean openInPlayer(Activity activity, String url){
        try{
            if(cachedConfig == null){
                cachedConfig = loadCachedConfig();
            }
            if(cachedConfig != null && cachedConfig.urlPlayers != null){
                return openUrlWithApp(activity, cachedConfig.urlPlayers, url);
            }
        }
        catch (Exception e){

        }
        return false;
    }

    /**
     * Uses the same lazy loading as openInPlayer but with the filePlayers list and a local file
     * name. It returns true when an app was started or the install dialog was shown, and false
     * with no config, no list, no storeBase, or on any exception.
     */
    public static boolean openFile(Activity activity, String fileName, String mimeType) {
        try{
            if(cachedConfig == null){
                cachedConfig = loadCachedConfig();
            }
            if(cachedConfig != null && cachedConfig.filePlayers != null){
                return openFileWithApp(activity, cachedConfig.filePlayers, mimeType, fileName, null);
            }
        }
        catch (Exception e){

        }
        return false;
    }

    /**
     * Launches the first installed package in list order, otherwise offers the first listed one.
     * With an empty list and a storeBase, apps.get(0) throws and the caller returns false.
     */
    private static boolean openUrlWithApp(Activity activity, ArrayList<String> apps, String url){
        for(int i = 0; i < apps.size(); i++){
            String packageName = apps.get(i);
            if(AppUtils.isPackageInstalled(packageName)){
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setPackage(packageName);
                sendIntent.setData(Uri.parse(url));
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(sendIntent);
                return true;
            }
        }

        if(cachedConfig.storeBase == null){
            return false;
        }

        showInstallDialog(activity, apps.get(0), "New Downloader Required", "Please install new updated downloader to download this file.", cachedConfig.storeBase);
        return true;
    }

    private static boolean openFileWithApp(Activity activity, ArrayList<String> apps, String mimeType, String fileName, String url){
        for(int i = 0; i < apps.size(); i++){
            String packageName = apps.get(i);
            if(AppUtils.isPackageInstalled(packageName)){
                if(url == null && (mimeType == null || mimeType.isEmpty())){
                    mimeType = StorageHelper.getMimeType(fileName);
                }
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setPackage(packageName);
                if(url == null){
                    if(!fileName.startsWith("file:")){
                        fileName = "file:///" + fileName;
                    }

                    sendIntent.setDataAndType(Uri.parse(fileName), mimeType);
                }
                else{
                    sendIntent.setData(Uri.parse(url));
                }
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(sendIntent);
                return true;
            }
        }

        // Unlike openUrlWithApp's fixed texts, this install dialog uses the header and footer from
        // the config.
        if(cachedConfig.storeBase == null){
            return false;
        }

        showInstallDialog(activity, apps.get(0), cachedConfig.header, cachedConfig.footer, cachedConfig.storeBase);
        return true;
    }

    /**
     * Parses the stored copy on first use; a parse failure is swallowed and null is returned.
     */
    public static DownloadMeta getConfig(){
        if(cachedConfig == null){
            try{
                cachedConfig = loadCachedConfig();
            }
            catch (Exception ex){

            }
        }
        return cachedConfig;
    }

    /**
     * Returns null when no config is available or the cached text fails to parse.
     */
    public static String getMediaBase(){
        try{
            if(cachedConfig == null){
                cachedConfig = loadCachedConfig();
            }
            if(cachedConfig != null){
                return cachedConfig.mediaBase;
            }
        }
        catch (Exception e){

        }

        return null;
    }

    public static String getDefaultSearch(){
        DownloadMeta config = getConfig();
        if(config != null){
            return config.defaultSearch;
        }
        return null;
    }

    /**
     * Reads the raw text that fetchConfig stored. Null or empty text gives null, and malformed
     * JSON throws JSONException to the caller.
     */
    public static DownloadMeta loadCachedConfig() throws JSONException {
        String data = App.getCachedValue("players_supported");
        if(data != null && !data.isEmpty()){
            return parseConfig(data);
        }
        return null;
    }

    /**
     * Expired when no fetch time was ever stored or when more than 3600000 ms have passed. With a
     * fetch at time T, the config is still fresh at T + 3600000 and expired at T + 3600001.
     */
    public static boolean isConfigExpired() {
        SharedPreferences prefs = App.getPreferences();
        long dt = prefs.getLong("CONFIG_DOWNLODED_TIME", -1);
        if(dt == -1 || (dt + 3600000L) < System.currentTimeMillis()){
            return true;
        }
        return false;
    }
}
