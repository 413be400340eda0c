package player.video.videoplayer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import c.d.b.a.w0.l;
import c.d.b.a.w0.q;
import c.d.b.a.w0.s;
import c.d.b.a.w0.u;
import c.d.b.a.w0.y;

import player.video.videodownloader.App;
import player.video.videoplayer.util.UserAgentHelper;

/**
 * instance is set in onCreate. The static getters depend on it and must not be used before
 * onCreate has run.
 */
public class HDVideoPlayerApplication extends Application {

    private static HDVideoPlayerApplication instance;

    /**
     * Uses the User-Agent from the bundle, or the WebView one if it has none. Every other entry
     * becomes a request header. "User-Agent" is skipped, ignoring case, because it is already
     * passed to the constructor.
     */
    private l.a_2  buildHeaderDataSourceFactory(q bandwidthMeter, Bundle bundle) {

        String userAgent = UserAgentHelper.getUserAgentFromBundle(bundle);

        if (userAgent == null) {
            userAgent = this.userAgent;
        }
        final y.a_2 f = new u(userAgent, bandwidthMeter);
        for (final String key : bundle.keySet()) {
            if (key.equalsIgnoreCase("User-Agent"))
                continue;

            f.b().a(key, bundle.getString(key));
        }
        return f;
    }

    private String userAgent;

    public static SharedPreferences getDefaultPrefs() {
        return instance.getSharedPreferences("HDVideoPlayer_APP_DEFAULT_PREF", Context.MODE_PRIVATE);
    }

    public static void putDefaultInt(String key, int value) {
        getDefaultPrefs().edit().putInt(key, value).apply();
    }

    public static String getStringRes(int res) {
        return getAppContext().getResources().getString(res);
    }

    public static Context getAppContext() {
        return instance;
    }

    public boolean usesCustomDataSource() {
        return false;
    }

    public y.b_2 createDefaultFactory(q bandwidthMeter) {
        return new u(userAgent, bandwidthMeter);
    }

    public l.a_2  createHttpFactory(q bandwidthMeter) {
        return new s(this, bandwidthMeter, createDefaultFactory(bandwidthMeter));
    }

    public l.a_2  createHttpFactoryWithHeaders(q bandwidthMeter, Bundle bundle) {
        return new s(this, bandwidthMeter, buildHeaderDataSourceFactory(bandwidthMeter, bundle));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before App.init so that code running during init can reach getAppContext.
        instance = this;
        App.init(this);
        userAgent = UserAgentHelper.getWebViewUserAgent(this);
    }

}
