// Stand-in for ExoPlayer's player view (PlayerView): a FrameLayout with an (empty) video surface
// and a simple controller (play/pause and position) at the bottom. The controller shows on
// toggleControllerVisibility()/showController(), on pause, idle or end, and hides after 5 s of
// playing or on toggleControllerVisibility() when hide-on-touch is on; every show/hide goes to the
// visibility listener.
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

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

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
    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onLoadingChanged(boolean isLoading) {
            updateControls();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updateControls();
            maybeShowController(false);
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            updateControls();
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups,
                TrackSelectionArray trackSelections) {
            updateControls();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            updateControls();
        }
    };

    private Player player;
    private PlayerControlView.VisibilityListener visibilityListener;
    private boolean useController = true;
    private boolean controllerHideOnTouch = true;
    private boolean showingIndefinitely;

    public PlayerView(Context context, AttributeSet attrs) {
        // Only the superclass sees attrs. ExoPlayer's view also reads its own attributes, such as
        // use_controller and resize_mode.
        super(context, attrs);
        setBackgroundColor(Color.BLACK);

        addView(new SurfaceView(context), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // This controller has only a play/pause button and a position text. ExoPlayer's controller
        // also has rewind, fast forward, previous and next buttons and a seek bar.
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
    public void setPlayer(Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(playerListener);
            updateControls();
            maybeShowController(false);
        } else {
            hideController();
        }
    }

    /**
     * With false the controller hides and toggleControllerVisibility()/showController()/key events
     * leave it hidden.
     */
    public void setUseController(boolean useController) {
        this.useController = useController;
        if (!useController) {
            hideController();
        }
    }

    /** Resize mode for the video: 0 fit, 1 fixed width, 2 fixed height, 3 fill (no video is drawn). */
    public void setResizeMode(int resizeMode) {
    }

    /**
     * Whether toggleControllerVisibility() hides a visible controller (true) or only keeps it up.
     */
    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
        this.controllerHideOnTouch = controllerHideOnTouch;
    }

    public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    /** A tap: shows the hidden controller, or hides the visible one (when hide-on-touch is on). */
    public void toggleControllerVisibility() {
        // A tap on the view does not reach this method by itself, because this stub does not
        // override onTouchEvent. ExoPlayer's view toggles the controller from onTouchEvent.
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
    public void showController() {
        if (!useController || player == null) {
            return;
        }
        showController(shouldShowIndefinitely());
    }

    /** Handles media keys (play/pause, play, pause, fast forward, rewind); true when handled. */
    public boolean dispatchMediaKeyEvent(KeyEvent event) {
        if (!useController || player == null) {
            return false;
        }
        int code = event.getKeyCode();
        // Next and previous keys are not treated as media keys here, so false is returned for
        // them. ExoPlayer's view skips between windows on those keys.
        boolean mediaKey = code == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || code == KeyEvent.KEYCODE_HEADSETHOOK
                || code == KeyEvent.KEYCODE_MEDIA_PLAY || code == KeyEvent.KEYCODE_MEDIA_PAUSE
                || code == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || code == KeyEvent.KEYCODE_MEDIA_REWIND;
        if (!mediaKey) {
            return false;
        }
        // A held fast-forward or rewind key seeks only once in this stub. ExoPlayer's controller
        // seeks again on every key repeat.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            switch (code) {
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    player.setPlayWhenReady(true);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    player.setPlayWhenReady(false);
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
        int state = player.getPlaybackState();
        return state == 1 || state == 4 || !player.getPlayWhenReady();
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
            visibilityListener.onVisibilityChange(View.VISIBLE);
        }
    }

    private void hideController() {
        removeCallbacks(hideAction);
        if (!isControllerVisible()) {
            return;
        }
        controller.setVisibility(View.GONE);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChange(View.GONE);
        }
    }

    private void togglePlayPause() {
        if (player.getPlayWhenReady() && player.getPlaybackState() != 4) {
            player.setPlayWhenReady(false);
        } else {
            if (player.getPlaybackState() == 4) {
                player.seekTo(0L);
            }
            player.setPlayWhenReady(true);
        }
    }

    private void seekBy(long deltaMs) {
        long position = Math.max(0, player.getCurrentPosition() + deltaMs);
        long duration = player.getDuration();
        if (duration != TIME_UNSET) {
            position = Math.min(position, duration);
        }
        player.seekTo(position);
    }

    private void updateControls() {
        boolean playing = player != null && player.getPlayWhenReady() && player.getPlaybackState() != 4
                && player.getPlaybackState() != 1;
        playPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        playPauseButton.setContentDescription(playing ? "Pause" : "Play");
        if (player == null) {
            positionView.setText("");
            return;
        }
        long duration = player.getDuration();
        // The position is refreshed only on player events and when the controller is shown, so it
        // does not advance during playback. ExoPlayer's controller reposts a progress update about
        // once a second.
        String position = DateUtils.formatElapsedTime(Math.max(0, player.getCurrentPosition()) / 1000);
        positionView.setText(duration == TIME_UNSET
                ? position : position + " / " + DateUtils.formatElapsedTime(duration / 1000));
    }
}
