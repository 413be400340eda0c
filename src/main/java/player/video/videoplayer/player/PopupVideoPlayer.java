/*
 * Unbound service that owns at most one overlay window and one SimpleExoPlayer. onStartCommand
 * reads the queue and adds the window once, then calls play. play releases any previous player,
 * builds a new one with its own track selector, and prepares a media source chosen by URI type.
 * onTracksChanged then applies the quality override, onPlayerError and the close button end the
 * service, and onDestroy releases the player before removing the window.
 */
package player.video.videoplayer.player;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;

import player.video.videoplayer.HDVideoPlayerApplication;
import player.video.videoplayer.R;
import player.video.videoplayer.RtmpDataSource;
import player.video.videoplayer.helper.IntentFactory;
import player.video.videoplayer.player.queue.PlayQueue;

/**
 * Plays the current item of the queue it is started with in a small window floating over other
 * apps, with the quality from the intent as the preferred video track. The window's close button
 * stops the service, which releases the player and removes the window. A new start replaces the
 * item.
 */
public class PopupVideoPlayer extends Service implements Player.EventListener {
    /**
     * Shared by every instance; the adaptive track selection and the chunk data sources both
     * report to it.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

    private WindowManager windowManager;
    /**
     * Non-null only while the window is attached; onStartCommand uses it to add the window just
     * once.
     */
    private View popupView;
    private PlayerView playerView;
    private SimpleExoPlayer player;
    /**
     * Rebuilt with each player, so a quality override never carries over to the next item.
     */
    private DefaultTrackSelector trackSelector;
    /**
     * The requested track label; null means no override is applied.
     */
    private String quality;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null, so both a null intent and a missing queue end the service here.
        PlayQueue queue = intent == null ? null
                : (PlayQueue) intent.getSerializableExtra(IntentFactory.EXTRA_PLAY_QUEUE);
        if (queue == null || queue.getItem().getUrl() == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        quality = intent.getStringExtra(IntentFactory.EXTRA_PLAYBACK_QUALITY);
        // The window is added only on the first start; later starts keep it and only replace the
        // player.
        if (popupView == null && !showPopup()) {
            Toast.makeText(this, "The popup player needs permission to draw over other apps", Toast.LENGTH_LONG).show();
            stopSelf();
            return START_NOT_STICKY;
        }
        play(queue.getItem().getUrl());
        // Not sticky, so a killed service is not recreated without a queue.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released first, so it is detached from its view before the window holding
        // that view is removed.
        releasePlayer();
        if (popupView != null) {
            try {
                windowManager.removeView(popupView);
            } catch (IllegalArgumentException ignore) {
                // The window was already gone.
            }
            popupView = null;
        }
    }

    /** Adds the floating window; false when the system refuses the overlay. */
    private boolean showPopup() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // A service has no activity theme; the window's views get the framework's dark one.
        View view = LayoutInflater.from(new ContextThemeWrapper(this, android.R.style.Theme_Material))
                .inflate(R.layout.popup_video_player, null);
        playerView = view.findViewById(R.id.popup_player_view);
        view.findViewById(R.id.popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });

        // From Android O, overlays must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 16:9, about half the shorter side of the screen wide.
        int width = Math.min(dm.widthPixels, dm.heightPixels) * 6 / 10;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                width, width * 9 / 16, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // The window sits at the top-left corner, with no offset set.
        params.gravity = Gravity.TOP | Gravity.START;
        try {
            windowManager.addView(view, params);
        } catch (RuntimeException e) {
            // No permission to draw over other apps.
            playerView = null;
            return false;
        }
        // Set only after addView succeeds, so a refused overlay is tried again on the next start.
        popupView = view;
        return true;
    }

    private void play(String url) {
        // Any previous player is released first, so a new start replaces the item instead of
        // playing two at once.
        releasePlayer();
        trackSelector =
                new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
        player = ExoPlayerFactory.newSimpleInstance(
                new DefaultRenderersFactory(this, null, 0), trackSelector);
        player.addListener(this);
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);
        // The URL is trimmed before parsing. The two flags make preparation start from the default
        // position.
        player.prepare(createMediaSource(Uri.parse(url.trim())), true, false);
    }

    private void releasePlayer() {
        if (player != null) {
            if (playerView != null) playerView.setPlayer(null);
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    private MediaSource createMediaSource(Uri uri) {
        HDVideoPlayerApplication app = (HDVideoPlayerApplication) getApplication();
        // Media data goes through a factory tied to the shared meter. DASH and SmoothStreaming
        // manifests use a factory built with null instead.
        DataSource.Factory dataSourceFactory = app.createHttpFactory(bandwidthMeter);
        Handler handler = new Handler();
        // Util.inferContentType picks the case from the URI's path; anything it does not recognise
        // falls to default.
        switch (Util.inferContentType(uri)) {
            case 0: // DASH
                return new DashMediaSource(uri, app.createHttpFactory(null),
                        new DefaultDashChunkSource.Factory(dataSourceFactory), handler, null);
            case 1: // SmoothStreaming
                return new SsMediaSource(uri, app.createHttpFactory(null),
                        new DefaultSsChunkSource.Factory(dataSourceFactory), handler, null);
            case 2: // HLS
                return new HlsMediaSource(uri, dataSourceFactory, handler, null);
            default:
                // rtmp URIs in the default branch read through RtmpDataSource; all other URIs use
                // the shared HTTP factory with the default extractors.
                if ("rtmp".equals(uri.getScheme())) {
                    return new ExtractorMediaSource(uri, new RtmpDataSource.RtmpDataSourceFactory(),
                            new DefaultExtractorsFactory(), handler, null);
                }
                return new ExtractorMediaSource(
                        uri, dataSourceFactory, new DefaultExtractorsFactory(), handler, null);
        }
    }

    // Player events

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Toast.makeText(this, "Cannot play video", Toast.LENGTH_SHORT).show();
        // Any playback error shows a toast and ends the service, which removes the window.
        stopSelf();
    }

    /** Once tracks are known, picks the video track labelled with the requested quality. */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Null before the first player is built; then the method returns without touching any
        // track.
        MappingTrackSelector.MappedTrackInfo info =
                trackSelector == null ? null : trackSelector.getCurrentMappedTrackInfo();
        if (quality == null || info == null) {
            return;
        }
        for (int r = 0; r < info.length; r++) {
            TrackGroupArray groups = info.getTrackGroups(r);
            // Only renderers of type 2 are searched, and a renderer that already has an override
            // is skipped. This keeps the override set on the first pass from being reapplied each
            // time the tracks change.
            if (player.getRendererType(r) != 2
                    || trackSelector.getSelectionOverride(r, groups) != null) {
                continue;
            }
            for (int g = 0; g < groups.length; g++) {
                for (int t = 0; t < groups.get(g).length; t++) {
                    // Labels must match exactly. Example: a quality of "720p" matches only a track
                    // labelled "720p".
                    if (quality.equals(groups.get(g).getLabel(t))) {
                        trackSelector.setSelectionOverride(r, groups, g, new int[] {t}, null);
                        // The first match wins, and only one renderer gets an override.
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The player view shows the state; the popup stays open at the end.
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // The player view shows the state.
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        // One item: nothing depends on the timeline.
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        // Normal speed only.
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // The player view shows the position.
    }
}
