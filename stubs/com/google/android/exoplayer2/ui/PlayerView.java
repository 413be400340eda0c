// Stand-in for the media player library's player view (upstream ui.PlayerView): a FrameLayout
// with an (empty) video surface and a simple controller (play/pause and position) at the bottom.
// The controller shows on a()/b(), on pause, idle or end, and hides after 5 s of playing or on a()
// when hide-on-touch is on; every show/hide goes to the visibility listener.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.d.b.a.a0;
import c.d.b.a.j;
import c.d.b.a.t0.r0;

public class PlayerView extends FrameLayout {

    private static final int SHOW_TIMEOUT_MS = 5000;
    private static final long TIME_UNSET = -9223372036854775807L;
    private static final int FAST_FORWARD_MS = 15000;
    private static final int REWIND_MS = 5000;

    private final LinearLayout controller;
    private final ImageButton playPauseButton;
    private final TextView positionView;
    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hideController();
        }
    };
    private final a0.b_2 playerListener = new a0.b_2() {
        @Override
        public void a(boolean isLoading) {
            updateControls();
        }

        @Override
        public void a(boolean playWhenReady, int playbackState) {
            updateControls();
            maybeShowController(false);
        }

        @Override
        public void a(j error) {
            updateControls();
        }

        @Override
        public void a(r0 trackGroups, c.d.b.a.v0.i trackSelections) {
            updateControls();
        }

        @Override
        public void b(int reason) {
            updateControls();
        }
    };

    private a0 player;
    private e_2 visibilityListener;
    private boolean useController = true;
    private boolean controllerHideOnTouch = true;
    private boolean showingIndefinitely;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);

        addView(new SurfaceView(context), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        controller = new LinearLayout(context);
        controller.setOrientation(LinearLayout.HORIZONTAL);
        controller.setGravity(Gravity.CENTER_VERTICAL);
        controller.setBackgroundColor(0x99000000);
        controller.setVisibility(View.GONE);
        playPauseButton = new ImageButton(context);
        playPauseButton.setBackgroundColor(Color.TRANSPARENT);
        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });
        controller.addView(playPauseButton);
        positionView = new TextView(context);
        positionView.setTextColor(Color.WHITE);
        positionView.setPadding(16, 0, 16, 0);
        controller.addView(positionView);
        // A touch on the controller keeps it up for another timeout.
        controller.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isControllerVisible()) showController(showingIndefinitely);
                return false;
            }
        });
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        updateControls();
    }

    /** Connects this view to player (null disconnects). */
    public void setPlayer(a0 player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        if (player != null) {
            player.a(playerListener);
            updateControls();
            maybeShowController(false);
        } else {
            hideController();
        }
    }

    /** With false the controller hides and a()/b()/key events leave it hidden. */
    public void setUseController(boolean useController) {
        this.useController = useController;
        if (!useController) {
            hideController();
        }
    }

    /** Resize mode for the video: 0 fit, 1 fixed width, 2 fixed height, 3 fill (no video is drawn). */
    public void setResizeMode(int resizeMode) {
    }

    /** Whether a() hides a visible controller (true) or only keeps it up. */
    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
        this.controllerHideOnTouch = controllerHideOnTouch;
    }

    public void setControllerVisibilityListener(e_2 listener) {
        this.visibilityListener = listener;
    }

    /** A tap: shows the hidden controller, or hides the visible one (when hide-on-touch is on). */
    public void a() {
        if (!useController || player == null) {
            return;
        }
        if (!isControllerVisible()) {
            showController(shouldShowIndefinitely());
        } else if (controllerHideOnTouch) {
            hideController();
        } else {
            showController(showingIndefinitely);
        }
    }

    /** Shows the controller (for the timeout while playing, else until hidden). */
    public void b() {
        if (!useController || player == null) {
            return;
        }
        showController(shouldShowIndefinitely());
    }

    /** Handles media keys (play/pause, play, pause, fast forward, rewind); true when handled. */
    public boolean a(KeyEvent event) {
        if (!useController || player == null) {
            return false;
        }
        int code = event.getKeyCode();
        boolean mediaKey = code == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || code == KeyEvent.KEYCODE_HEADSETHOOK
                || code == KeyEvent.KEYCODE_MEDIA_PLAY || code == KeyEvent.KEYCODE_MEDIA_PAUSE
                || code == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || code == KeyEvent.KEYCODE_MEDIA_REWIND;
        if (!mediaKey) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            switch (code) {
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    player.a(true);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    player.a(false);
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    seekBy(FAST_FORWARD_MS);
                    break;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    seekBy(-REWIND_MS);
                    break;
                default:
                    togglePlayPause();
                    break;
            }
        }
        showController(shouldShowIndefinitely());
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(hideAction);
    }

    private boolean isControllerVisible() {
        return controller.getVisibility() == View.VISIBLE;
    }

    /** Paused, idle or ended: the controller stays until hidden. */
    private boolean shouldShowIndefinitely() {
        int state = player.F();
        return state == 1 || state == 4 || !player.O();
    }

    /** On player events: shows the controller when it should stay, or when it already stays. */
    private void maybeShowController(boolean forced) {
        if (!useController || player == null) {
            return;
        }
        boolean wasShowingIndefinitely = isControllerVisible() && showingIndefinitely;
        boolean indefinitely = shouldShowIndefinitely();
        if (forced || wasShowingIndefinitely || indefinitely) {
            showController(indefinitely);
        }
    }

    private void showController(boolean indefinitely) {
        showingIndefinitely = indefinitely;
        updateControls();
        boolean wasVisible = isControllerVisible();
        controller.setVisibility(View.VISIBLE);
        removeCallbacks(hideAction);
        if (!indefinitely) {
            postDelayed(hideAction, SHOW_TIMEOUT_MS);
        }
        if (!wasVisible && visibilityListener != null) {
            visibilityListener.d(View.VISIBLE);
        }
    }

    private void hideController() {
        removeCallbacks(hideAction);
        if (!isControllerVisible()) {
            return;
        }
        controller.setVisibility(View.GONE);
        if (visibilityListener != null) {
            visibilityListener.d(View.GONE);
        }
    }

    private void togglePlayPause() {
        if (player.O() && player.F() != 4) {
            player.a(false);
        } else {
            if (player.F() == 4) {
                player.a(0L);
            }
            player.a(true);
        }
    }

    private void seekBy(long deltaMs) {
        long position = Math.max(0, player.b0() + deltaMs);
        long duration = player.G();
        if (duration != TIME_UNSET) {
            position = Math.min(position, duration);
        }
        player.a(position);
    }

    private void updateControls() {
        boolean playing = player != null && player.O() && player.F() != 4 && player.F() != 1;
        playPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        playPauseButton.setContentDescription(playing ? "Pause" : "Play");
        if (player == null) {
            positionView.setText("");
            return;
        }
        long duration = player.G();
        String position = DateUtils.formatElapsedTime(Math.max(0, player.b0()) / 1000);
        positionView.setText(duration == TIME_UNSET
                ? position : position + " / " + DateUtils.formatElapsedTime(duration / 1000));
    }
}
