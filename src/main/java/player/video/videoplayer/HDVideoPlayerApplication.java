/*
 * Application class that publishes itself as a static instance in onCreate. The static helpers for
 * preferences, string resources and the app context all depend on that. It also builds ExoPlayer
 * data source factories. By default they send the WebView user agent read at startup, and the
 * header variant copies per-stream HTTP headers from a Bundle into every request.
 */
package player.video.videoplayer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import player.video.videodownloader.App;
import player.video.videoplayer.util.UserAgentHelper;

public class HDVideoPlayerApplication extends Application {

    private static HDVideoPlayerApplication instance;

    /**
     * Uses the User-Agent from the bundle if there is one, otherwise the app default. Every other
     * bundle key becomes a default request header with its string value.
     */
    private DataSource.Factory buildHeaderDataSourceFactory(DefaultBandwidthMeter bandwidthMeter,
            Bundle bundle) {

        String userAgent = UserAgentHelper.getUserAgentFromBundle(bundle);

        if (userAgent == null) {
            userAgent = this.userAgent;
        }
        final HttpDataSource.BaseFactory factory =
                new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
        for (final String key : bundle.keySet()) {
            // Compared without regard to case and skipped, because the user agent is already
            // passed to the factory constructor.
            if (key.equalsIgnoreCase("User-Agent"))
                continue;

            factory.getDefaultRequestProperties().set(key, bundle.getString(key));
        }
        return factory;
    }

    /**
     * WebView user agent read in onCreate. A factory built before onCreate would get null.
     */
    private String userAgent;

    /**
     * Needs onCreate to have run, since instance is null before that. Values go into a private
     * preferences file separate from the default SharedPreferences.
     */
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

    public HttpDataSource.Factory createDefaultFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }

    public DataSource.Factory createHttpFactory(DefaultBandwidthMeter bandwidthMeter) {
        // Wraps the HTTP factory in DefaultDataSourceFactory so that local URIs such as files and
        // content are handled as well as http(s).
        return new DefaultDataSourceFactory(this, bandwidthMeter,
                createDefaultFactory(bandwidthMeter));
    }

    public DataSource.Factory createHttpFactoryWithHeaders(DefaultBandwidthMeter bandwidthMeter,
            Bundle bundle) {
        // Same wrapping as createHttpFactory, but HTTP requests carry the headers from the bundle.
        return new DefaultDataSourceFactory(this, bandwidthMeter,
                buildHeaderDataSourceFactory(bandwidthMeter, bundle));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before App.init and everything else, so any static helper called during startup
        // finds the instance.
        instance = this;
        App.init(this);
        userAgent = UserAgentHelper.getWebViewUserAgent(this);
    }

}
