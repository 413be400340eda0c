/*
 * Chooses a User-Agent string from a value the caller supplies. A null or empty value gives a
 * fixed Firefox agent, and "0" means the device WebView's own agent. A number is put into the
 * Firefox agent as its version, and any other text is used as given.
 */
package player.video.videoplayer.util;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.Set;

import player.video.videodownloader.util.AppUtils;
import player.video.videoplayer.HDVideoPlayerApplication;

public class UserAgentHelper {
    private static String userAgentCache;

    public static String getWebViewUserAgent(Context context) {
        try {
            // The WebView agent is built once and then cached. Creating a WebView can fail; any
            // Error or Exception then gives a fixed agent built from the Android version, and that
            // agent is not cached.
            if (userAgentCache != null)
                return userAgentCache;

            return userAgentCache = new WebView(context).getSettings().getUserAgentString();
        } catch (Error | Exception e) {
            return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/52.0.2743.98 Mobile Safari/537.36";
        }
    }

    public static String getUserAgentFromBundle(Bundle bundle){
        Set<String> keys = bundle.keySet();
        String _value=null;
        for(String key : keys){
            // Matches the User-Agent key ignoring case. A "0" value is skipped and the search goes
            // on, so a bundle whose only agent is "0" yields null.
            if(!key.equalsIgnoreCase("User-Agent")){
                continue;
            }
            if((_value=bundle.getString(key))==null || _value.isEmpty() || !_value.equalsIgnoreCase("0")){
                return buildUserAgent(_value);
            }

        }
        return null;
    }

    /**
     * Unlike getUserAgentFromBundle, a "0" here returns the WebView agent.
     */
    public static String resolveUserAgent(String userAgent){
        if(userAgent==null || TextUtils.isEmpty(userAgent)){
            userAgent = "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:53.0) Gecko/20100101 Firefox/53.0";
        }else if(userAgent.equalsIgnoreCase("0")){
            return UserAgentHelper.getWebViewUserAgent(HDVideoPlayerApplication.getAppContext());
        }else {
            return buildUserAgent(userAgent);
        }
        return userAgent;
    }

    public static String buildUserAgent(String _value){
        if(_value==null || _value.isEmpty()){
            return "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:53.0) Gecko/20100101 Firefox/53.0";
        }else {
            // Text that parses to -1 is returned unchanged. For "60", replaceAll swaps both
            // occurrences of 53 and gives rv:60.0 and Firefox/60.0.
            if(AppUtils.parseIntOrDefault(_value,-1)==-1){
                return _value;
            }
            String userAgent = "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:53.0) Gecko/20100101 Firefox/53.0";
            return userAgent.replaceAll("53", _value);
        }
    }
}
