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

import c.d.b.a.a0;
import c.d.b.a.i;
import c.d.b.a.k0;
import c.d.b.a.t0.e0;
import c.d.b.a.t0.r0;
import c.d.b.a.v0.c_2;
import c.d.b.a.v0.e_2;
import c.d.b.a.w0.l;
import c.d.b.a.w0.q;

import com.google.android.exoplayer2.ui.PlayerView;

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
public class PopupVideoPlayer extends Service implements a0.b_2 {
    private static final q bandwidthMeter = new q();

    private WindowManager windowManager;
    private View popupView;
    private PlayerView playerView;
    private c.d.b.a.j0 player;
    private c_2 trackSelector;
    private String quality;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PlayQueue queue = intent == null ? null
                : (PlayQueue) intent.getSerializableExtra(IntentFactory.EXTRA_PLAY_QUEUE);
        if (queue == null || queue.getItem().getUrl() == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        quality = intent.getStringExtra(IntentFactory.EXTRA_PLAYBACK_QUALITY);
        if (popupView == null && !showPopup()) {
            Toast.makeText(this, "The popup player needs permission to draw over other apps", Toast.LENGTH_LONG).show();
            stopSelf();
            return START_NOT_STICKY;
        }
        play(queue.getItem().getUrl());
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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

        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 16:9, about half the shorter side of the screen wide.
        int width = Math.min(dm.widthPixels, dm.heightPixels) * 6 / 10;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                width, width * 9 / 16, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        try {
            windowManager.addView(view, params);
        } catch (RuntimeException e) {
            // No permission to draw over other apps.
            playerView = null;
            return false;
        }
        popupView = view;
        return true;
    }

    private void play(String url) {
        releasePlayer();
        trackSelector = new c_2(new c.d.b.a.v0.a_2.a_3(bandwidthMeter));
        player = c.d.b.a.l.a(new i(this, null, 0), trackSelector);
        player.a(this);
        playerView.setPlayer(player);
        player.a(true);
        player.a(createMediaSource(Uri.parse(url.trim())), true, false);
    }

    private void releasePlayer() {
        if (player != null) {
            if (playerView != null) playerView.setPlayer(null);
            player.j();
            player = null;
            trackSelector = null;
        }
    }

    private e0 createMediaSource(Uri uri) {
        HDVideoPlayerApplication app = (HDVideoPlayerApplication) getApplication();
        l.a_2 dataSourceFactory = app.createHttpFactory(bandwidthMeter);
        Handler handler = new Handler();
        switch (c.d.b.a.x0.j0.a(uri)) {
            case 0: // DASH
                return new c.d.b.a.t0.v0.f(uri, app.createHttpFactory(null),
                        new c.d.b.a.t0.v0.i.a_2(dataSourceFactory), handler, null);
            case 1: // SmoothStreaming
                return new c.d.b.a.t0.x0.e_2(uri, app.createHttpFactory(null),
                        new c.d.b.a.t0.x0.b_2.a_2(dataSourceFactory), handler, null);
            case 2: // HLS
                return new c.d.b.a.t0.w0.l(uri, dataSourceFactory, handler, null);
            default:
                if ("rtmp".equals(uri.getScheme())) {
                    return new c.d.b.a.t0.a0(uri, new RtmpDataSource.RtmpDataSourceFactory(),
                            new c.d.b.a.p0.e_2(), handler, null);
                }
                return new c.d.b.a.t0.a0(uri, dataSourceFactory, new c.d.b.a.p0.e_2(), handler, null);
        }
    }

    // Player events

    @Override
    public void a(c.d.b.a.j error) {
        Toast.makeText(this, "Cannot play video", Toast.LENGTH_SHORT).show();
        stopSelf();
    }

    /** Once tracks are known, picks the video track labelled with the requested quality. */
    @Override
    public void a(r0 trackGroups, c.d.b.a.v0.i trackSelections) {
        e_2.a_2 info = trackSelector == null ? null : trackSelector.c();
        if (quality == null || info == null) {
            return;
        }
        for (int r = 0; r < info.a; r++) {
            r0 groups = info.c(r);
            if (player.b(r) != 2 || trackSelector.getSelectionOverride(r, groups) != null) {
                continue;
            }
            for (int g = 0; g < groups.c; g++) {
                for (int t = 0; t < groups.get(g).length; t++) {
                    if (quality.equals(groups.get(g).getLabel(t))) {
                        trackSelector.setSelectionOverride(r, groups, g, new int[] {t}, null);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        // The player view shows the state; the popup stays open at the end.
    }

    @Override
    public void a(boolean isLoading) {
        // The player view shows the state.
    }

    @Override
    public void a(k0 timeline, Object manifest, int reason) {
        // One item: nothing depends on the timeline.
    }

    @Override
    public void a(c.d.b.a.y playbackParameters) {
        // Normal speed only.
    }

    @Override
    public void b(int reason) {
        // The player view shows the position.
    }
}
