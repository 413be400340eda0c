/*
 * Plays video full screen with ExoPlayer and layers gesture controls, overlay buttons and ads over
 * it. startPlayback reads the launching intent and builds one media source per URI, then prepares
 * a SimpleExoPlayer shown in playerView, seeking to resumeWindow and resumePosition when they are
 * set. The URI comes from a "data_url" extra, from the intent data, or from a folder index into
 * the playlist handed over through PlaybackPositions.lastFolder. The lifecycle methods create and
 * release the player on either side of SDK level 23, and releasePlayer stores the window, position
 * and play state that the next startPlayback uses. Touches on the activity become volume,
 * brightness or seek gestures, tracked in gestureMode, while overlayHandler posts delayed
 * runnables that show and hide the action bar, overlay buttons and system bars.
 */
package player.video.videoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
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
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdView;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.UUID;

import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.extractor.stream.StreamType;

import player.video.videoplayer.scan.PlaybackPositions;
import player.video.videoplayer.scan.VideoScanner;
import player.video.videoplayer.helper.IntentFactory;
import player.video.videoplayer.model.VideoItem;
import player.video.videoplayer.model.VideoPlaylist;
import player.video.videoplayer.player.PopupVideoPlayer;
import player.video.videoplayer.player.queue.PlayQueue;
import player.video.videoplayer.player.queue.PopupMediaItem;
import player.video.videoplayer.screen.ScreenUtils;
import player.video.videoplayer.track.TrackSelectionDialog;
import player.video.videoplayer.util.ActivityLauncher;
import player.video.videoplayer.util.SettingsStore;
import player.video.videoplayer.util.StoragePermissionHelper;

/**
 * Acts as its own listener for clicks, long clicks, controller visibility, player events and popup
 * menu items; showInterstitialIfReady and setupAds are not declared here and come through
 * AdActivity.
 */
public class PlayerActivity extends AdActivity
    implements View.OnClickListener,
        Player.EventListener,
        PlayerControlView.VisibilityListener,
        View.OnLongClickListener,
        PopupMenu.OnMenuItemClickListener {
  /**
   * Static, so it outlives a single instance; startPlayback sets it from the "data_url" extra or,
   * for folder playback, the "MEDIA_FOLDER_VIDEO_PATH" extra, and launchPopupPlayer hands it to
   * the popup player.
   */
  public static String currentVideoUrl;
  private static final String TAG = PlayerActivity.class.getSimpleName();
  /**
   * Shared by every instance; the adaptive track selection reads it, and it is passed to data
   * source factories built with useBandwidthMeter true.
   */
  private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
  private static final CookieManager cookieManager = new CookieManager();

  static {
    // Installed as the process-wide default CookieHandler in onCreate; with this policy it keeps
    // only cookies from the server that set them.
    cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
  }

  /**
   * Created in the constructor, so it posts to the looper of the thread that builds the activity,
   * the main thread, and every overlay runnable below runs there. The show and hide paths each
   * cancel the other's pending post, so a quick hide then show leaves only the latest to run.
   */
  private final Handler overlayHandler;
  private final Runnable hideSystemUiRunnable;
  private final Runnable hideOverlayRunnable;
  private final Runnable hideLockButtonRunnable;
  private final Runnable showOverlayRunnable;
  public AdView adView;
  public LinearLayout adsContainer;
  public ImageView adCloseButton;
  /**
   * Set only on folder playback, to the item at the starting window; onMenuItemClick ignores the
   * info item while it is null.
   */
  VideoItem currentVideoItem;
  private PlayerView playerView;
  private SimpleExoPlayer player;
  private TrackSelectionDialog trackSelectionDialog;
  private VideoPlaylist mediaFolder;
  private View rootView;
  private View customActionBar;

  private DefaultTrackSelector trackSelector;

  private View videoTrackButton;
  private View popupButton;
  private View audioTrackButton;
  private ImageView rotationButton;
  private ImageView lockButton;
  private ImageView layoutChangeButton;
  private View retryView;
  private AlertDialog errorDialog;

  private Animation fadeOutAnim, fadeOutRotateAnim;
  private TextView overlayInfoView, titleView;

  private AudioManager audioManager;
  private boolean seekEnabled;
  /**
   * Set in the ready and ended states when retryView exists; the next state change then hides
   * retryView and clears this flag.
   */
  private boolean retryShown;
  private DataSource.Factory dataSourceFactory;
  private Handler handlerMain;

  private TrackGroupArray lastSeenTrackGroups;

  /**
   * Filled on the first touch with the shorter screen side, whichever orientation is active, and
   * used as the full-swipe length for volume and brightness.
   */
  private int screenHeightPx;
  /**
   * Volume at the start of the gesture; adjustVolume adds the swipe offset to this value instead
   * of to the current volume, so the many MOVE events of one swipe do not compound.
   */
  private float startVolume;
  private float touchStartX;
  private float touchStartY;

  // 0: none, 1: volume, 2: brightness, 3: seek
  private int gestureMode;
  /**
   * Maximum music stream volume, read once in initAudioAndOverlay and used both to scale swipes
   * and to clamp the result.
   */
  private int maxVolume;

  private View progressView;
  private View actionBarView;
  /**
   * Filled only on folder playback, one title per playlist window, and read by showTitle.
   */
  private String[] mediaTitles;

  /**
   * Set by each startPlayback; onPlayerStateChanged consumes it at the next ready state to hide
   * the overlay once when the controller is unusable.
   */
  private boolean playbackStarted;
  private boolean overlayVisible;
  /**
   * True until restoreScreenBrightness succeeds; adjustBrightness retries the restore first while
   * it is set, so the swipe starts from the saved or system level.
   */
  private boolean brightnessRestorePending;
  /**
   * Cleared by startPlayback for rtmp or m3u8 URLs and set back by nothing in this class. While
   * false, taps toggle the custom overlay instead of the PlayerView controller, a seek gesture
   * only previews its target, and positions are neither saved nor cleared.
   */
  private boolean controllerUsable = true;
  /**
   * While true, onTouchEvent consumes every touch and only shows the lock button; releasePlayer
   * clears it.
   */
  private boolean screenLocked;
  /**
   * Set in initAudioAndOverlay; showErrorDialog does nothing until then.
   */
  private boolean overlayReady;
  private boolean hasVolumeControl;
  private boolean hasBrightnessControl;
  /**
   * Starts at -1, so the first press of the layout button takes the default branch and goes to
   * fill (3); after that it cycles 3, 1, 2, 0, 3.
   */
  private int resizeMode = -1;
  /**
   * Makes startPlayback prepare media again on an existing player; set after errors, retries and
   * while waiting for the storage permission, and cleared after a successful prepare.
   */
  private boolean mediaReloadPending;
  /**
   * Copied to setPlayWhenReady on each new player. releasePlayer stores the player's play state
   * here, so a video paused before release stays paused when rebuilt; onCreate and onNewIntent set
   * it back to true.
   */
  private boolean startAutoPlay;
  /**
   * A resumeWindow of -1 means no resume point, and startPlayback then skips the seek and prepares
   * from the default position; resumePosition pairs with it in milliseconds.
   */
  private int resumeWindow;
  private long resumePosition;

  public PlayerActivity() {
    overlayHandler = new Handler();

    // Hides the status and navigation bars in sticky immersive mode; hideOverlay posts it 300 ms
    // after hiding the buttons, and showOverlay cancels it if still pending.
    hideSystemUiRunnable =
        new Runnable() {
          @SuppressLint("InlinedApi")
          public void run() {
            if (rootView != null)
              rootView.setSystemUiVisibility(
                  View.SYSTEM_UI_FLAG_LOW_PROFILE
                      | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                      | View.SYSTEM_UI_FLAG_FULLSCREEN
                      | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                      | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                      | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
          }
        };

    // Posted by postHideOverlay after a tap when the controller is unusable, hiding the custom
    // overlay once the delay passes.
    hideOverlayRunnable =
        new Runnable() {
          public void run() {
            hideOverlay();
          }
        };

    // Posted by rescheduleLockButtonHide while the screen is locked, hiding the lock button again
    // after three seconds.
    hideLockButtonRunnable =
        new Runnable() {
          public void run() {
            showLockButton(false);
          }
        };

    showOverlayRunnable =
        new Runnable() {
          public void run() {
            // The lock button shows with the overlay, as do the other wired buttons.
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) actionBar.show();
            if (customActionBar != null) customActionBar.setVisibility(View.VISIBLE);
            if (rotationButton != null) rotationButton.setVisibility(View.VISIBLE);
            if (lockButton != null) lockButton.setVisibility(View.VISIBLE);
            if (layoutChangeButton != null) layoutChangeButton.setVisibility(View.VISIBLE);
          }
        };
  }

  /**
   * FROYO is API level 8; cancelAnimation is only called after this check.
   */
  public static boolean supportsAnimationCancel() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
  }

  /**
   * Starts VideoDetailsActivity with the item under the "VIDEO_EXTRA" key; the options menu's info
   * item calls it with currentVideoItem.
   */
  public static void openVideoDetails(Context context, VideoItem item) {
    Intent intent = new Intent();
    intent.putExtra("VIDEO_EXTRA", item);
    intent.setClass(context, VideoDetailsActivity.class);
    context.startActivity(intent);
  }

  /**
   * Only type 0 exceptions, source errors in ExoPlayer's numbering, are examined, since
   * getSourceException is only read when the type matches.
   */
  private static boolean isBehindLiveWindow(ExoPlaybackException e) {
    if (e.type != 0) {
      return false;
    }

    for (Throwable cause = e.getSourceException(); cause != null; cause = cause.getCause()) {
      if (cause instanceof BehindLiveWindowException) {
        return true;
      }
    }

    return false;
  }

  /**
   * Removing before posting keeps a single pending hide, so each touch while locked restarts the
   * full three seconds.
   */
  private void rescheduleLockButtonHide() {
    try {
      overlayHandler.removeCallbacks(hideLockButtonRunnable);
      overlayHandler.postDelayed(hideLockButtonRunnable, 3000L);
    } catch (Exception ignore) {

    }
  }

  /**
   * Long.MIN_VALUE + 1 is the same value savePlaybackState writes for an unseekable window. With
   * resumeWindow at -1, the next startPlayback does not seek, and in folder mode it takes the
   * intent's index and saved position instead of the old window.
   */
  private void resetPlaybackPosition() {
    resumeWindow = -1;
    resumePosition = -9223372036854775807L;
  }

  /**
   * Controller hide-on-touch is only ever turned off here. The three flags read below gate the
   * brightness, volume and seek gestures.
   */
  private void applyPlayerPreferences() {
    if (!SettingsStore.isHideControlOnTouch())
      this.playerView.setControllerHideOnTouch(false);

    // hasBrightnessControl is set from the brightness setting, overriding the true set in
    // initAudioAndOverlay. That order is why this runs after it in onCreate.
    this.hasBrightnessControl = SettingsStore.isBrightnessControl();
    this.hasVolumeControl = SettingsStore.isVolumeControl();
    this.seekEnabled = SettingsStore.isSeekControl();
  }

  /**
   * Called from onCreate and again when request 201 returns. A button whose setting is on is
   * looked up and wired. One whose setting is off is hidden and nulled, so the show and hide
   * runnables and updateOrientationState skip it.
   */
  private void setupOverlayButtons() {
    if (SettingsStore.isShowRotationButton()) {
      rotationButton = findViewById(R.id.item_screen_rotation);
      rotationButton.setOnClickListener(this);
      rotationButton.setOnLongClickListener(this);
    } else if (rotationButton != null) {
      rotationButton.setVisibility(View.GONE);
      rotationButton = null;
    }

    if (SettingsStore.isShowLockButton()) {
      lockButton = findViewById(R.id.item_screen_lock);
      lockButton.setOnClickListener(this);
      lockButton.setOnLongClickListener(this);
    } else if (lockButton != null) {
      lockButton.setVisibility(View.GONE);
      lockButton = null;
    }

    if (SettingsStore.isShowVideoResize()) {
      layoutChangeButton = findViewById(R.id.item_screen_layout_change);
      layoutChangeButton.setOnClickListener(this);
      layoutChangeButton.setOnLongClickListener(this);
    } else if (layoutChangeButton != null) {
      layoutChangeButton.setVisibility(View.GONE);
      layoutChangeButton = null;
    }
  }

  /**
   * Maps the stored setting to a requested orientation: 2 is sensor portrait, 3 is full sensor,
   * anything else is sensor landscape. The rotation button's tag records the chosen orientation,
   * which changeOrientation later reads to move to the next one.
   */
  private void updateOrientationState() {
    int videoScreenOrientation = SettingsStore.getVideoScreenOrientation();

    switch (videoScreenOrientation) {
      default:
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        if (rotationButton != null) {
          rotationButton.setImageResource(R.drawable.ic_screen_lock_landscape);
          rotationButton.setTag(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        break;
      case 2:
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        if (rotationButton != null) {
          rotationButton.setImageResource(R.drawable.ic_screen_lock_potrait);
          rotationButton.setTag(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        break;
      case 3:
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        if (rotationButton != null) {
          rotationButton.setImageResource(R.drawable.ic_screen_rotation);
          rotationButton.setTag(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
        break;
    }
  }

  /**
   * Hides the action bar and overlay buttons at once and the system bars 300 ms later, cancelling
   * a show still pending from showOverlay.
   */
  private void hideOverlay() {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) actionBar.hide();
    if (customActionBar != null) customActionBar.setVisibility(View.GONE);
    if (rotationButton != null) rotationButton.setVisibility(View.GONE);
    if (lockButton != null) lockButton.setVisibility(View.GONE);
    if (layoutChangeButton != null) layoutChangeButton.setVisibility(View.GONE);

    overlayVisible = false;
    overlayHandler.removeCallbacks(showOverlayRunnable);
    overlayHandler.postDelayed(hideSystemUiRunnable, 300L);
  }

  /**
   * Used from startPlayback and onAdUnavailable, where a failure while hiding must not stop the
   * caller.
   */
  private void hideOverlaySafely() {
    try {
      hideOverlay();
    } catch (Exception ignore) {

    }
  }

  /**
   * With the custom overlay in use, locking only hides it; otherwise it toggles the PlayerView
   * controller.
   */
  private void toggleControllerLock() {
    if (!controllerUsable) {
      hideOverlay();
      return;
    }
    if (playerView != null) playerView.toggleControllerVisibility();
  }

  /**
   * Called on player errors; updateTrackViews shows these buttons again when tracks are next
   * mapped.
   */
  private void hideTrackViews() {
    try {
      if (videoTrackButton != null) videoTrackButton.setVisibility(View.GONE);
      if (audioTrackButton != null) audioTrackButton.setVisibility(View.GONE);
    } catch (Exception ignore) {
    }
  }

  private void applyActionBarPadding() {
    applyPaddingForOrientation(getResources().getConfiguration().orientation);
  }

  /**
   * A stored brightness of -1 means none has been saved, so the system setting on its 0 to 255
   * scale is divided by 255: 128 gives about 0.50. A missing system setting falls back to 0.01.
   * The pending flag is cleared only when the window update succeeds.
   */
  private void restoreScreenBrightness() {
    try {
      float brightness = SettingsStore.getBrightness();
      if (brightness == -1) {
        try {
          brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
        } catch (Settings.SettingNotFoundException e) {
          brightness = 0.01f;
        }
      }
      WindowManager.LayoutParams lp = getWindow().getAttributes();
      lp.screenBrightness = brightness;
      getWindow().setAttributes(lp);
      brightnessRestorePending = false;
    } catch (Exception ignore) {
    }
  }

  /**
   * Sets overlayReady, loads the two fade animations used by showOverlayText and
   * showGestureProgress, then applies the saved or system brightness to the window.
   */
  private void initAudioAndOverlay() {
    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    if (audioManager != null) maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

    brightnessRestorePending = true;
    overlayInfoView = findViewById(R.id.player_overlay_info);
    overlayReady = true;
    hasBrightnessControl = true;
    fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
    fadeOutRotateAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out_rotate);

    restoreScreenBrightness();
  }

  /**
   * Builds the player only when none exists. It loads media when the player is new or when
   * mediaReloadPending asks for a reload, otherwise it changes nothing but the overlay.
   */
  private void startPlayback() {
    playbackStarted = true;
    Intent intent = getIntent();
    // Captured before anything else, so the load step below knows whether this call built the
    // player.
    boolean needNewPlayer = player == null;
    hideOverlaySafely();
    if (needNewPlayer) {
      UUID drmSchemeUuid;
      // A "drm_scheme_uuid" extra turns on DRM; without it no session manager is made.
      if (intent.hasExtra("drm_scheme_uuid")) {
        drmSchemeUuid = UUID.fromString(intent.getStringExtra("drm_scheme_uuid"));
      } else {
        drmSchemeUuid = null;
      }

      final DrmSessionManager drmSessionManager;
      try {
        drmSessionManager =
            drmSchemeUuid != null
                ? createDrmSessionManager(
                    drmSchemeUuid,
                    intent.getStringExtra("drm_license_url"),
                    intent.getStringArrayExtra("drm_key_request_properties"))
                : null;
      } catch (UnsupportedDrmException e) {
        // Returning here leaves player null, so the next onResume calls startPlayback again. Below
        // SDK 18 the not-supported message is shown; otherwise reason 1 picks the
        // unsupported-scheme message and any other reason picks the unknown one.
        showStringToast(
            Util.SDK_INT < 18
                ? R.string.error_drm_not_supported
                : (e.reason == 1
                    ? R.string.error_drm_unsupported_scheme
                    : R.string.error_drm_unknown));
        return;
      }

      // 2: prefer extension decoders, 1: extension decoders on, 0: off
      int extensionRendererMode = ((HDVideoPlayerApplication) getApplication()).usesCustomDataSource()
          ? (intent.getBooleanExtra("prefer_extension_decoders", false) ? 2 : 1)
          : 0;
      // The renderer factory gets the DRM manager, which may be null, and the extension mode
      // chosen above.
      final DefaultRenderersFactory renderersFactory =
          new DefaultRenderersFactory(
              this, drmSessionManager, extensionRendererMode);

      // The same adaptive factory goes to both the track selector and the track dialog, so the
      // dialog builds its selections with the same factory.
      AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
          new AdaptiveTrackSelection.Factory(bandwidthMeter);
      trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

      trackSelectionDialog = new TrackSelectionDialog(trackSelector, videoTrackSelectionFactory);
      lastSeenTrackGroups = null;
      player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector);
      player.addListener(this);
      player.addListener(this);

      playerView.setPlayer(player);
      // startAutoPlay carries the play state saved by releasePlayer, or true after onCreate and
      // onNewIntent.
      player.setPlayWhenReady(startAutoPlay);
    }
    // A reused player loads media again only when mediaReloadPending is set; otherwise this call
    // has only hidden the overlay.
    if (needNewPlayer || mediaReloadPending) {
      String url = intent.getStringExtra("data_url");
      currentVideoUrl = url;
      Log.e(TAG, "vidurl 1: " + currentVideoUrl);

      Uri uri = null;
      if (url != null) {
        // A URL with a leading or trailing space is trimmed before parsing.
        if (url.startsWith(" ") || url.endsWith(" ")) {
          url = url.trim();
        }
        // URLs starting with "rtmp" or containing "m3u8" switch to the custom tap overlay for the
        // rest of the activity.
        if (url.startsWith("rtmp") || url.contains("m3u8")) {
          controllerUsable = false;
          playerView.setUseController(false);
        }
        uri = Uri.parse(url);
      }
      // With no "data_url" extra, the intent's data URI is played.
      if (uri == null) uri = intent.getData();
      Uri[] uris;
      String[] extensions;
      if (uri != null) {
        uris = new Uri[] {uri};
        extensions = new String[] {intent.getStringExtra("extension")};
      } else {
        // The playlist handed over in the static PlaybackPositions.lastFolder is taken once and
        // the static is cleared; mediaFolder keeps it, so later reloads in this activity still
        // find it.
        if (PlaybackPositions.lastFolder != null) mediaFolder = PlaybackPositions.lastFolder;
        PlaybackPositions.lastFolder = null;
        currentVideoUrl = intent.getStringExtra("MEDIA_FOLDER_VIDEO_PATH");
        Log.e(TAG, "vidurl 1: " + currentVideoUrl);
        // The index must be present and inside the list; otherwise the else branch plays the
        // single path from the intent.
        int videoIndex = intent.getIntExtra("MEDIA_FOLDER_POSITION", -1);
        if (videoIndex != -1
            && mediaFolder != null
            && mediaFolder.getItems() != null
            && videoIndex < mediaFolder.getItems().size()) {
          ArrayList<VideoItem> videos = mediaFolder.getItems();
          uris = new Uri[videos.size()];
          mediaTitles = new String[videos.size()];
          // extensions is left all null, so createMediaSource infers each item's type from its
          // URI.
          extensions = new String[videos.size()];
          for (int i = 0; i < videos.size(); i++) {
            VideoItem video = videos.get(i);
            uris[i] = Uri.parse(video.getUrl());
            mediaTitles[i] = video.getTitle();
          }
          // The intent's index and the position saved by PlaybackPositions apply only when no
          // resume point exists; after a release, the window and position from savePlaybackState
          // win. For example, index 2 of five videos sets resumeWindow to 2, shows the third title
          // and seeks to that video's saved position.
          if (resumeWindow == -1) {
            resumeWindow = videoIndex;
            showTitle(mediaTitles, resumeWindow);
            resumePosition = PlaybackPositions.getSavedPositionAt(videos, videoIndex);
          }
          // The video the player starts at, whose details the options menu's info item opens.
          currentVideoItem = videos.get(resumeWindow);
        } else {
          uris = new Uri[] {Uri.parse(currentVideoUrl)};
          extensions = new String[] {intent.getStringExtra("extension")};
        }
      }
      // Util.maybeRequestReadExternalStoragePermission returns true when it has asked for the
      // permission, and then nothing is prepared yet.
      if (!Util.maybeRequestReadExternalStoragePermission(this, uris)) {
        MediaSource[] mediaSources = new MediaSource[uris.length];
        for (int i = 0; i < uris.length; i++) {
          mediaSources[i] = createMediaSource(uris[i], extensions[i]);
        }
        MediaSource mediaSource =
            mediaSources.length == 1 ? mediaSources[0] : new ConcatenatingMediaSource(mediaSources);

        boolean hasResumePosition = resumeWindow != -1;
        if (hasResumePosition) {
          player.seekTo(resumeWindow, resumePosition);
        }
        // The second argument resets the position: true when there is no resume point, false after
        // the seekTo above so that seek is kept. For example, resumeWindow 2 and resumePosition
        // 45000 seek to 45 s into the third window, then prepare with false.
        player.prepare(mediaSource, !hasResumePosition, false);
        mediaReloadPending = false;
        // Shows the track buttons if mapped track info is already available; onTracksChanged
        // repeats this when tracks arrive.
        updateTrackViews();
      } else {
        // Storage permission was asked for: its grant calls this again, which loads the media.
        mediaReloadPending = true;
      }
    }
  }

  /**
   * Needs the storage permission first; without it, it asks and returns. Otherwise the local
   * player is released, which saves its state, and the popup service is started for
   * currentVideoUrl with a "360p" quality string before onBackPressed is called.
   */
  private void launchPopupPlayer() {
    if (!StoragePermissionHelper.hasStoragePermission(this)) {
      StoragePermissionHelper.requestStoragePermission(this);
      return;
    }
    Log.e(TAG, "vidurl 2: " + currentVideoUrl);

    releasePlayer();
    StreamInfo streamInfo =
        new StreamInfo(
            12, currentVideoUrl, "", StreamType.VIDEO_STREAM, "", "", 20);
    PlayQueue playQueue = new PopupMediaItem(streamInfo);
    Log.e(TAG, "URL : " + playQueue.getItem().getUrl());
    Toast.makeText(PlayerActivity.this, R.string.popup_playing_toast, Toast.LENGTH_SHORT).show();
    startService(
        IntentFactory.create(
            PlayerActivity.this,
            PopupVideoPlayer.class,
            playQueue,
            "360p"));
    this.onBackPressed();
  }

  /**
   * Always clears the lock. With a player, savePlaybackState must run before release because it
   * reads the player. trackSelector and the dialog are dropped with it, so the next startPlayback
   * builds all three afresh.
   */
  private void releasePlayer() {
    screenLocked = false;
    if (player != null) {
      startAutoPlay = player.getPlayWhenReady();
      savePlaybackState();
      player.release();
      player = null;
      trackSelector = null;
      trackSelectionDialog = null;
    }
  }

  private void toggleController() {
    if (playerView != null) playerView.toggleControllerVisibility();
  }

  /**
   * keyRequestPropertiesArray holds name and value pairs in turn. The loop stops at length minus
   * one, so a trailing unpaired entry is skipped: with five entries, pairs 0-1 and 2-3 are set and
   * entry 4 is ignored. License requests use an HTTP factory built without the bandwidth meter.
   */
  private DrmSessionManager<FrameworkMediaCrypto> createDrmSessionManager(
      UUID uuid, String url, String[] keyRequestPropertiesArray) throws UnsupportedDrmException {
    // Returns no manager when Util.SDK_INT is below 18. The same threshold selects the
    // not-supported message in startPlayback.
    if (Util.SDK_INT < 18) {
      return null;
    }
    HttpMediaDrmCallback drmCallback =
        new HttpMediaDrmCallback(url, buildHttpDataSourceFactory(false));
    if (keyRequestPropertiesArray != null) {
      for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
        drmCallback.setKeyRequestProperty(
            keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1]);
      }
    }
    return new DefaultDrmSessionManager<>(
        uuid,
        FrameworkMediaDrm.newInstance(uuid),
        drmCallback,
        null,
        handlerMain,
        null);
  }

  /**
   * An explicit extension wins over the URI and is turned into a ".ext" name for
   * Util.inferContentType. DASH and SmoothStreaming manifests load through a factory built without
   * the bandwidth meter. Chunks, HLS and plain files use dataSourceFactory, which onCreate builds
   * with the meter.
   */
  private MediaSource createMediaSource(
      Uri uri, String extension) {
    int type =
        TextUtils.isEmpty(extension)
            ? Util.inferContentType(uri)
            : Util.inferContentType("." + extension);
    switch (type) {
      case 1: // SmoothStreaming
        return new SsMediaSource(
            uri,
            buildDataSourceFactory(false),
            new DefaultSsChunkSource.Factory(dataSourceFactory),
            handlerMain,
            null);
      case 0: // DASH
        return new DashMediaSource(
            uri,
            buildDataSourceFactory(false),
            new DefaultDashChunkSource.Factory(dataSourceFactory),
            handlerMain,
            null);
      case 2: // HLS
        return new HlsMediaSource(uri, dataSourceFactory, handlerMain, null);
      case 3: // other
        // rtmp URIs use the RTMP data source; any other plain file or stream goes through
        // dataSourceFactory with the default extractors.
        if (uri.getScheme() != null && uri.getScheme().equals("rtmp")) {
          return new ExtractorMediaSource(uri, new RtmpDataSource.RtmpDataSourceFactory(),
              new DefaultExtractorsFactory(), handlerMain, null);
        } else {
          return new ExtractorMediaSource(
              uri, dataSourceFactory, new DefaultExtractorsFactory(), handlerMain, null);
        }
      default:
        {
          throw new IllegalStateException("Unsupported type: " + type);
        }
    }
  }

  /**
   * y is the vertical distance from the touch start in pixels, negative when moving up. Each MOVE
   * adds -y / screenHeightPx * 0.07 to the current window brightness, so changes build up across
   * events: on a 1080 px side, 540 px upward adds 0.035 per event. The result is clamped to
   * 0.01..1, saved, and shown as round(b * 15), so 0.5 shows 8. Setting gestureMode to 2 keeps
   * volume and seek out of this gesture; any failure resets it.
   */
  private void adjustBrightness(float y) {
    try {
      if (gestureMode != 0 && gestureMode != 2) {
        return;
      }
      if (brightnessRestorePending) restoreScreenBrightness();
      float brightness = -y / screenHeightPx * 0.07f;
      if (brightness != 0) {
        gestureMode = 2;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        float newBrightness = lp.screenBrightness + brightness;
        newBrightness = Math.min(Math.max(newBrightness, 0.01f), 1);
        lp.screenBrightness = newBrightness;
        SettingsStore.setBrightness(newBrightness);
        getWindow().setAttributes(lp);
        int brightnessLevel = Math.round(lp.screenBrightness * 15);
        showGestureProgress(brightnessLevel);
        showOverlayText("\u00A0" + brightnessLevel, 1000, R.drawable.ic_supreme_brightness);
      }
    } catch (Exception e) {
      gestureMode = 0;
    }
  }

  /**
   * A tanA above 0.5, about 27 degrees, is too steep for a seek. xTip is the horizontal distance
   * in centimetres and must reach 1 cm. The offset in ms is sign * (3000 + (xTip / 8)^4 * 600000):
   * 1 cm gives about 3146 and 4 cm gives 40500. It is clamped to stay between 0 and the duration.
   * MOVE events only preview the target; the seek runs on UP, and only when the controller is
   * usable.
   */
  private void seekByGesture(float tanA, float xTip, boolean endTouch) {
    if (!seekEnabled || tanA > 0.5) return;

    try {
      if (Math.abs(xTip) >= 1.0f
          && (gestureMode == 0 || gestureMode == 3)) {
        gestureMode = 3;
        if (!endTouch) onSeekStart();
        long duration = player.getDuration();
        long pos = player.getCurrentPosition();
        int seekDuration = (int) (Math.signum(xTip) * (3000 + Math.pow(xTip / 8.0f, 4) * 600000));
        if (seekDuration > 0 && seekDuration + pos > duration)
          seekDuration = (int) (duration - pos);
        if (seekDuration < 0 && seekDuration + pos < 0) seekDuration = (int) -pos;
        if (endTouch && controllerUsable) player.seekTo(pos + seekDuration);
        final String plusS = seekDuration >= 0 ? "+" : "";
        String progressS =
            String.format(
                "%s [%s%s]",
                VideoScanner.formatDuration(pos + seekDuration),
                plusS,
                VideoScanner.formatDuration(seekDuration));
        showOverlayText(progressS, 1000, 0);
      }
    } catch (Exception e) {
      gestureMode = 0;
    }
  }

  /**
   * Clears the resume point and forces a reload, so startPlayback prepares the media again without
   * the old window and position.
   */
  private void retryFromView(View v) {
    v.setVisibility(View.GONE);
    resetPlaybackPosition();
    mediaReloadPending = true;
    startPlayback();
  }

  /**
   * Places the toast just below the view's left edge, using its window position plus its height.
   */
  private void showViewToast(View v, String msg) {
    try {
      int[] pos = new int[2];
      v.getLocationInWindow(pos);
      Toast toast = Toast.makeText(PlayerActivity.this, msg, Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.TOP | Gravity.START, pos[0], pos[1] + v.getHeight());
      toast.show();
    } catch (Exception ignore) {
    }
  }

  @TargetApi(Build.VERSION_CODES.FROYO)
  private void cancelAnimation(Animation anim) {
    anim.cancel();
  }

  /**
   * Restarts the fade on the info view and then sets it INVISIBLE, so it fades out and stays
   * hidden when the animation ends. drawableId goes below the text, and 0 shows none.
   */
  private void showOverlayText(String text, int fadeOut, int drawableId) {
    try {
      overlayInfoView.setVisibility(View.VISIBLE);
      overlayInfoView.setText(text);
      overlayInfoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, drawableId);
      Animation anim = overlayInfoView.getAnimation();
      // Animation.cancel needs SDK 8 (FROYO) or higher.
      if (anim != null && supportsAnimationCancel()) cancelAnimation(anim);
      fadeOutAnim.reset();
      overlayInfoView.startAnimation(fadeOutAnim);
      overlayInfoView.setVisibility(View.INVISIBLE);
    } catch (Exception ignore) {
    }
  }

  /**
   * At most one error dialog shows at a time. The later setCancelable(true) is the one that takes
   * effect, so back dismisses it too. Both paths call showInterstitialIfReady and finish the
   * activity when it returns false.
   */
  private void showErrorDialog(String title, String msg) {
    if (!overlayReady) return;
    Dialog dialog = errorDialog;
    if (dialog != null && dialog.isShowing()) return;
    AlertDialog.Builder builder =
        new AlertDialog.Builder(this);
    builder.setTitle(title);
    builder.setMessage(msg);
    builder.setCancelable(false);
    builder.setNegativeButton(
        "Cancel",
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int i) {
            dialog.dismiss();
            boolean finishing = showInterstitialIfReady();
            if (!finishing) {
              finish();
            }
          }
        });

    builder.setCancelable(true);
    builder.setOnCancelListener(
        new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            boolean finishing = showInterstitialIfReady();
            if (!finishing) {
              finish();
            }
          }
        });
    errorDialog = builder.create();
    errorDialog.show();
  }

  /**
   * An index out of range or no titles leaves the title view as it is; an empty title hides it.
   */
  private void showTitle(String[] mediaTitles, int resumeWindow) {
    try {
      if (mediaTitles != null && resumeWindow < mediaTitles.length) {
        String title = mediaTitles[resumeWindow];
        if (TextUtils.isEmpty(title)) {
          titleView.setVisibility(View.GONE);
        } else {
          titleView.setVisibility(View.VISIBLE);
          titleView.setText(title);
        }
      }
    } catch (Exception ignore) {
    }
  }

  /**
   * A position equal to or past the duration is not stored; failures are ignored.
   */
  private void savePlaybackPosition() {
    try {
      if (resumePosition < player.getDuration())
        PlaybackPositions.savePositionAt(mediaFolder, resumeWindow, resumePosition);
    } catch (Exception ignore) {
    }
  }

  /**
   * Maps the swipe to whole volume steps: -(y / screenHeightPx * maxVolume), truncated, added to
   * startVolume and clamped to 0..maxVolume. With maxVolume 15 on a 1080 px side, 216 px upward is
   * 3 steps, so a start of 7 becomes 10. Nothing happens until the swipe covers one step. Flag 0
   * tells setStreamVolume to show no system volume UI.
   */
  private void adjustVolume(float y) {
    if (!hasVolumeControl) return;
    try {
      if (gestureMode != 0 && gestureMode != 1) {
        return;
      }
      int volumeDistance = -(int) (y / screenHeightPx * maxVolume);
      float newVolumeF = startVolume + volumeDistance;
      int newVolume = (int) Math.min(Math.max(newVolumeF, 0), maxVolume);
      if (volumeDistance != 0) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
        gestureMode = 1;
        showGestureProgress(newVolume);
        showOverlayText("\u00A0" + Integer.toString(newVolume), 1000, R.drawable.ic_supreme_volume);
      }
    } catch (Exception e) {
      gestureMode = 0;
    }
  }

  /**
   * The window index is always kept. The position is kept only for a seekable window, with
   * negatives raised to 0; otherwise it gets the value resetPlaybackPosition uses. It is written
   * to PlaybackPositions only when the window is seekable and the controller usable.
   */
  private void savePlaybackState() {
    resumeWindow = player.getCurrentWindowIndex();
    boolean isSeekable = player.isCurrentWindowSeekable();
    if (isSeekable) {
      resumePosition = Math.max(0, player.getCurrentPosition());
    } else {
      resumePosition = -9223372036854775807L;
    }
    if (controllerUsable && isSeekable) {
      savePlaybackPosition();
    }
  }

  /**
   * orientation is the rotation button's tag, the current mode. The switch moves to the next mode
   * in the cycle landscape, portrait, full sensor, landscape, and stores 1, 2 or 3 as the setting
   * updateOrientationState reads. Any tag other than landscape or portrait, full sensor included,
   * goes to the default and back to landscape.
   */
  private void changeOrientation(int orientation) {
    int orientationType;

    switch (orientation) {
      case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
        orientationType = 2;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        if (rotationButton != null) {
          rotationButton.setImageResource(R.drawable.ic_screen_lock_potrait);
          rotationButton.setTag(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
          showOverlayText("PORTRAIT", 1000, 0);
        }
        break;
      case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
        orientationType = 3;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        if (rotationButton != null) {
          rotationButton.setImageResource(R.drawable.ic_screen_rotation);
          rotationButton.setTag(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
          showOverlayText("AUTO ROTATE", 1000, 0);
        }
        break;
      default:
        orientationType = 1;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        if (rotationButton != null) {
          rotationButton.setImageResource(R.drawable.ic_screen_lock_landscape);
          rotationButton.setTag(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
          showOverlayText("LANDSCAPE", 1000, 0);
        }
        break;
    }

    SettingsStore.setVideoScreenOrientation(String.valueOf(orientationType));
  }

  /**
   * -1 means the player's current window; with no player this returns without clearing anything.
   */
  private void clearPlaybackPosition(int currentWindow) {
    try {
      if (player == null) return;
      if (currentWindow > -1)
        PlaybackPositions.clearPositionAt(mediaFolder, currentWindow);
      else PlaybackPositions.clearPositionAt(mediaFolder, player.getCurrentWindowIndex());
    } catch (Exception ignore) {
    }
  }

  /**
   * In landscape the right padding is the navigation bar width, or a fixed dimension when
   * ScreenUtils reports a negative value; portrait removes the right padding. The top padding is
   * kept in both cases.
   */
  private void applyPaddingForOrientation(int orientation) {
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      try {
        int inset = ScreenUtils.getNavigationBarWidth(this);
        int paddingTop = actionBarView.getPaddingTop();
        if (inset > -1) {
          actionBarView.setPadding(0, paddingTop, inset, 0);
        } else {
          int paddingRight =
              (int)
                  getResources()
                      .getDimension(R.dimen.default_actionbar_marginright);
          actionBarView.setPadding(0, paddingTop, paddingRight, 0);
        }
      } catch (Exception ignore) {

      }
    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
      actionBarView.setPadding(0, actionBarView.getPaddingTop(), 0, 0);
    }
  }

  private void showStringToast(int stringId) {
    showToast(getString(stringId));
  }

  /**
   * Only pauses; the player and its position stay.
   */
  @Override
  public void finishPlayback() {
    try {
      if (player != null) player.setPlayWhenReady(false);
    } catch (Exception ignore) {

    }
  }

  /**
   * Paused, buffering and ended players all count as not playing.
   */
  public boolean isPlaying() {
    // state 3: ready
    return player.getPlaybackState() == 3 && player.getPlayWhenReady();
  }

  @Override
  public void onPlayerError(ExoPlaybackException e) {
    String errorString = null;
    if (e.type == 1) {
      Exception cause = e.getRendererException();
      if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
        MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
            (MediaCodecRenderer.DecoderInitializationException) cause;
        if (decoderInitializationException.decoderName == null) {
          if (decoderInitializationException.getCause()
              instanceof MediaCodecUtil.DecoderQueryException) {
            errorString = getString(R.string.error_querying_decoders);
          } else if (decoderInitializationException.secureDecoderRequired) {
            errorString =
                getString(
                    R.string.error_no_secure_decoder, (decoderInitializationException.mimeType));
          } else {
            errorString =
                getString(
                    R.string.error_no_decoder, (decoderInitializationException.mimeType));
          }
        } else {
          errorString =
              getString(
                  R.string.error_instantiating_decoder,
                  (decoderInitializationException.decoderName));
        }
      }
    }
    // Set on both paths, so the next startPlayback prepares again even though the player still
    // exists.
    mediaReloadPending = true;
    // Walks the full cause chain. A BehindLiveWindowException at any depth restarts playback from
    // the default position instead of showing the error dialog.
    if (isBehindLiveWindow(e)) {
      // With the reload flag set and the player kept, startPlayback prepares the source again
      // without a seek.
      resetPlaybackPosition();
      startPlayback();
    } else {
      // Saves the window and position first, then clears the track buttons before the dialog
      // appears.
      savePlaybackState();
      updateTrackViews();
      onTrackChanged();
      hideTrackViews();
      showPlaybackError(errorString);
    }
  }

  private void onTrackChanged() {}

  @Override
  public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {}

  @Override
  public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    updateTrackViews();
    // Unsupported video or audio is reported once per distinct TrackGroupArray. startPlayback
    // resets lastSeenTrackGroups for each new player.
    if (trackGroups != lastSeenTrackGroups) {
      // Unsupported video opens the error dialog, while unsupported audio only shows a toast.
      MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
          trackSelector.getCurrentMappedTrackInfo();
      if (mappedTrackInfo != null) {
        // track type 2: video, 1: audio; support 1: unsupported tracks
        if (mappedTrackInfo.getTypeSupport(2) == 1) {
          showPlaybackError(getString(R.string.error_unsupported_video));
        }
        if (mappedTrackInfo.getTypeSupport(1) == 1) {
          showStringToast(R.string.error_unsupported_audio);
        }
      }
      lastSeenTrackGroups = trackGroups;
    }
  }

  /**
   * A null message becomes a generic one, as happens for every error other than decoder
   * initialization.
   */
  private void showPlaybackError(String errorString) {
    showErrorDialog(
        "Cannot play video", errorString != null ? errorString : "Sorry, this video cannot be played.");
  }

  @Override
  public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

  @Override
  public void onLoadingChanged(boolean isLoading) {}

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    // A retry view flagged as shown is hidden on the very next state change, whatever the new
    // state is.
    if (retryShown) {
      if (retryView != null && retryView.getVisibility() != View.GONE) {
        retryView.setVisibility(View.GONE);
      }
      retryShown = false;
    }
    switch (playbackState) {
      case 2: // buffering
        setProgressVisibility(View.VISIBLE);
        break;
      case 3: // ready
        setProgressVisibility(View.GONE);
        // Ready but not playing means paused, and the ad container is then shown; its click
        // listener only logs.
        if (!isPlaying()) {
          adsContainer.setEnabled(false);
          adsContainer.setClickable(false);
          adsContainer.setVisibility(View.VISIBLE);
          adsContainer.setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  Log.e(TAG, "Not isPlaying");
                }
              });
        }
        // For the custom overlay this runs once per startPlayback and returns early, skipping the
        // ended-state steps below.
        if (playbackStarted && !controllerUsable) {
          playbackStarted = false;
          hideOverlay();
          updateTrackViews();
          return;
        }
        // fall through
      case 4: // ended
        {
          // Ready and ended both clear the saved position of the current window when the
          // controller is usable.
          onTrackChanged();
          if (controllerUsable) clearPlaybackPosition(-1);
          if (retryView != null) retryShown = true;
          setProgressVisibility(View.GONE);
          break;
        }
      default:
        break;
    }
    // Runs after every state except the early return above, which has already run it.
    updateTrackViews();
  }

  @Override
  public void onPositionDiscontinuity(int reason) {}

  @Override
  public void onVisibilityChange(int visibility) {
    // Keeps the custom action bar and buttons in step with the PlayerView controller.
    if (visibility == View.VISIBLE) {
      try {
        showOverlay();
      } catch (Exception ignore) {

      }
    } else hideOverlay();
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Any key shows the controller; the activity's own handling runs first, and PlayerView's media
    // keys only when it declines.
    playerView.showController();
    return super.dispatchKeyEvent(event) || playerView.dispatchMediaKeyEvent(event);
  }

  public void setProgressVisibility(int visibility) {
    try {
      if (progressView != null && progressView.getVisibility() != visibility)
        progressView.setVisibility(visibility);
    } catch (Exception e) {

    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // When request 201 returns, every player setting is read again; the buttons come first because
    // updateOrientationState updates the rotation button they set up.
    if (requestCode == 201) {
      setupOverlayButtons();
      updateOrientationState();
      applyPlayerPreferences();
    }
  }

  @Override
  public void onClick(View view) {
    String msg = null;
    switch (view.getId()) {
      case R.id.item_audio_track_selector:
        {
          // The view tag holds the renderer index set by updateTrackViews. Without mapped tracks
          // no dialog opens, but the controller still toggles.
          if (trackSelector.getCurrentMappedTrackInfo() != null) {
            trackSelectionDialog.show(
                PlayerActivity.this,
                "Audio",
                trackSelector.getCurrentMappedTrackInfo(),
                (Integer) view.getTag());
          }
          toggleController();
          return;
        }
      case R.id.item_video_track_selector:
        {
          if (trackSelector.getCurrentMappedTrackInfo() != null) {
            trackSelectionDialog.show(
                PlayerActivity.this,
                "Video",
                trackSelector.getCurrentMappedTrackInfo(),
                (Integer) view.getTag());
          }
          toggleController();
          return;
        }
      case R.id.item_popup:
        {
          launchPopupPlayer();
          break;
        }
      case R.id.item_screen_rotation:
        // The tag holds the current orientation set by updateOrientationState or by the last
        // changeOrientation.
        Integer value = (Integer) view.getTag();

        if (value != null) {
          changeOrientation(value);
        }

        toggleController();
        return;

      case R.id.item_screen_lock:
        // Unlocking shows the controls and cancels the lock button's pending hide. Locking hides
        // the controls, after which onTouchEvent only shows the lock button.
        if (screenLocked) {
          msg = "UNLOCKED";
          screenLocked = false;
          pauseControllerAutoHide();
        } else {
          msg = "LOCKED";
          screenLocked = true;
          toggleControllerLock();
        }
        break;
      case R.id.item_screen_layout_change:
        // resize modes: 0 fit, 1 fixed width, 2 fixed height, 3 fill
        switch (resizeMode) {
          // Cycles fill, fill width, fill height, fit and back to fill, with msg naming the new
          // mode.
          case 3:
            playerView.setResizeMode(1);
            resizeMode = 1;
            msg = "FILL WIDTH";
            break;
          case 1:
            playerView.setResizeMode(2);
            resizeMode = 2;
            msg = "FILL HEIGHT";
            break;
          case 2:
            playerView.setResizeMode(0);
            resizeMode = 0;
            msg = "FIT";
            break;
          default:
            playerView.setResizeMode(3);
            resizeMode = 3;
            msg = "FILL";
            break;
        }
        break;
      case R.id.item_more:
        showOptionsMenu(view);
        break;

      case R.id.item_back_button:
        // The activity finishes here only when showInterstitialIfReady returns false.
        boolean finishing = showInterstitialIfReady();
        if (!finishing) {
          finish();
        }
        break;

      case R.id.img_view_retry:
        retryFromView(view);
        break;
    }
    // Only the lock and layout cases reach this point with a message.
    if (msg != null) {
      showOverlayText(msg, 1000, 0);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    try {
      // Only landscape and portrait change the padding; other values leave it as it is.
      if (newConfig != null
          && (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
              || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)) {
        applyPaddingForOrientation(newConfig.orientation);
      }
    } catch (Exception ignore) {
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Order matters below: the overlay buttons are found before updateOrientationState sets the
    // rotation icon, and actionBarView is assigned before applyActionBarPadding uses it. The
    // player itself is built later, from onStart or onResume.
    super.onCreate(savedInstanceState);
    {
      startAutoPlay = true;
      resetPlaybackPosition();
      // Built once from the intent present at creation, with the bandwidth meter and any headers
      // bundle; onNewIntent does not rebuild it.
      dataSourceFactory = buildDataSourceFactory(true);
      handlerMain = new Handler();

      // The manager is static, so this installs it once per process and later instances skip the
      // call.
      if (CookieHandler.getDefault() != cookieManager) {
        CookieHandler.setDefault(cookieManager);
      }
      setContentView(R.layout.player_activity);

      adView = findViewById(R.id.adView);
      com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
      adView.loadAd(adRequest);
      adsContainer = findViewById(R.id.llAdsContainer);
      adCloseButton = findViewById(R.id.close);
      // Closing the ad only hides its container; onPlayerStateChanged shows it again at the next
      // paused ready state.
      adCloseButton.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              adsContainer.setVisibility(View.GONE);
            }
          });
      setupAds();
      View root = findViewById(R.id.root);
      customActionBar = findViewById(R.id.custom_actionbar);
      videoTrackButton = findViewById(R.id.item_video_track_selector);
      popupButton = findViewById(R.id.item_popup);
      audioTrackButton = findViewById(R.id.item_audio_track_selector);
      View moreButton = findViewById(R.id.item_more);
      View backButton = findViewById(R.id.item_back_button);
      progressView = findViewById(R.id.player_progress);
      titleView = findViewById(R.id.txt_video_title);

      retryView = findViewById(R.id.img_view_retry);
      retryView.setOnClickListener(this);

      videoTrackButton.setOnClickListener(this);
      popupButton.setOnClickListener(this);
      audioTrackButton.setOnClickListener(this);
      moreButton.setOnClickListener(this);
      backButton.setOnClickListener(this);
      rootView = root;

      videoTrackButton.setOnLongClickListener(this);
      audioTrackButton.setOnLongClickListener(this);
      popupButton.setOnLongClickListener(this);

      playerView = findViewById(R.id.player_view);
      playerView.setControllerVisibilityListener(this);
      playerView.requestFocus();

      actionBarView = customActionBar;

      setupOverlayButtons();
      initAudioAndOverlay();

      updateOrientationState();
      applyPlayerPreferences();
      applyActionBarPadding();
    }
  }

  @Override
  public boolean onLongClick(View view) {
    // Shows a hint toast below the pressed button and toggles the controller; views without a
    // hint, such as the popup button, return false.
    String s = null;
    switch (view.getId()) {
      case R.id.item_video_track_selector:
        {
          s = "Change Video Quality";
          break;
        }
      case R.id.item_screen_lock:
        {
          s = screenLocked ? "Unlock Screen" : "Lock Screen";
          break;
        }
      case R.id.item_screen_rotation:
        {
          s = "Change Screen Orientation";
          break;
        }
      case R.id.item_screen_layout_change:
        {
          s = "Change Video Display Mode";
          break;
        }
      case R.id.item_audio_track_selector:
        {
          s = "Change Audio Track";
          break;
        }
      case R.id.item_back_button:
        {
          s = "Close Video Player";
          break;
        }
    }
    if (s != null) {
      showViewToast(view, s);
      toggleController();
      return true;
    }
    return false;
  }

  private void showOptionsMenu(View view) {
    PopupMenu popup = new PopupMenu(view.getContext(), view);

    popup.setGravity(Gravity.TOP);
    popup.inflate(R.menu.popup_video_screen_options);
    popup.setOnMenuItemClickListener(this);
    popup.show();
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    // Returns false for every item.
    if (item.getItemId() == R.id.popup_action_settings)
      ActivityLauncher.openSettings(PlayerActivity.this);
    else if (item.getItemId() == R.id.popup_action_info && currentVideoItem != null)
      PlayerActivity.openVideoDetails(PlayerActivity.this, currentVideoItem);
    return false;
  }

  @Override
  public void onNewIntent(Intent intent) {
    // Releases the current player, which saves its state, then clears the resume point so the new
    // intent's media starts fresh. The onResume that follows a new intent finds no player and
    // calls startPlayback.
    releasePlayer();
    startAutoPlay = true;
    resetPlaybackPosition();
    setIntent(intent);
  }

  @Override
  public void onPause() {
    super.onPause();
    // At SDK 23 or below the player lives from onResume to onPause; above it, from onStart to
    // onStop, so it survives a pause while the activity is still visible.
    if (Util.SDK_INT <= 23) {
      releasePlayer();
    }
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    // Every request code is handled alike: a granted first result calls startPlayback, which loads
    // the media when mediaReloadPending is set, and a denial finishes the activity.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      startPlayback();
    } else {
      showStringToast(R.string.storage_permission_denied);
      finish();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // At any SDK level a missing player is rebuilt here, for example after onNewIntent or a failed
    // DRM setup.
    if (Util.SDK_INT <= 23 || player == null) {
      startPlayback();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Above SDK 23 startPlayback runs here; with a player already built and no reload pending, it
    // only hides the overlay.
    if (Util.SDK_INT > 23) {
      startPlayback();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    if (Util.SDK_INT > 23) {
      releasePlayer();
    }
  }

  // Activity input

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // While locked, every touch only shows the lock button and is consumed.
    if (screenLocked) {
      showLockButton(true);
      return true;
    }

    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    // Taken once as the shorter display side, so it does not change with rotation.
    if (screenHeightPx == 0) screenHeightPx = Math.min(dm.widthPixels, dm.heightPixels);

    // Float division: a dX of 0 gives an infinite tanA, read as vertical, and a touch with no
    // movement gives NaN, which fails every comparison below. dXTip converts pixels to centimetres
    // using the horizontal density.
    float dY = ev.getRawY() - touchStartY;
    float dX = ev.getRawX() - touchStartX;
    float tanA = Math.abs(dY / dX);
    float dXTip = dX / dm.xdpi * 2.54f;

    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        Log.e(TAG, "**************** ACTION_DOWN ***************    ");
        // The gesture origin and starting volume are taken on DOWN, so every MOVE and the UP of
        // this gesture, a plain tap included, measure from where it started.
        touchStartX = ev.getRawX();
        touchStartY = ev.getRawY();
        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        gestureMode = 0;
        break;
      case MotionEvent.ACTION_MOVE:
        Log.e(TAG, "**************** ACTION_MOVE ***************    ");
        // Steeper than about 63 degrees counts as vertical: volume on the right half, brightness
        // on the left. When the brightness control is off the whole width adjusts volume.
        if (tanA > 2.0f) {
          // Both checks use the start point; exactly at the midpoint with brightness control on,
          // neither one runs.
          if (!hasBrightnessControl || touchStartX > dm.widthPixels / 2) {
            adjustVolume(dY);
            Log.e(TAG, "**************** left side ***************");
          }
          if (hasBrightnessControl && touchStartX < dm.widthPixels / 2) {
            Log.e(TAG, "**************** right side ***************");
            adjustBrightness(dY);
          }
        }
        // Seek is checked on every MOVE as well, but gestureMode keeps volume, brightness and seek
        // exclusive once one has started.
        seekByGesture(tanA, dXTip, false);
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        Log.e(TAG, "**************** ACTION_POINTER_DOWN ***************    ");
        // A second finger restarts the measurement from the current position and volume, and
        // gestureMode returns to 0.
        touchStartX = ev.getRawX();
        touchStartY = ev.getRawY();
        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        gestureMode = 0;

        break;
      case MotionEvent.ACTION_UP:
        Log.e(TAG, "**************** ACTION_UP ***************    ");
        // A gestureMode still at 0 means no gesture took over, so the lift counts as a tap.
        if (gestureMode == 0) {
          try {
            if (!controllerUsable) {
              toggleOverlay();
              postHideOverlay(3000);
            } else if (playerView != null) {
              playerView.toggleControllerVisibility();
            }
          } catch (Exception ignore) {
          }
        }
        seekByGesture(tanA, dXTip, true);
        break;
    }

    // Returns true only while a gesture is active, leaving taps unconsumed.
    return gestureMode != 0;
  }

  private void toggleOverlay() {
    // overlayVisible follows the last show or hide call, even while their delayed runnables are
    // still pending.
    if (overlayVisible) {
      hideOverlay();
    } else showOverlay();
  }

  @SuppressLint("InlinedApi")
  private void showOverlay() {
    // Brings the system bars back at once, cancels a pending immersive hide and shows the action
    // bar and buttons 300 ms later.
    if (rootView != null)
      rootView.setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    overlayVisible = true;
    overlayHandler.removeCallbacks(hideSystemUiRunnable);
    overlayHandler.postDelayed(showOverlayRunnable, 300L);
  }

  private void postHideOverlay(int timeoutMs) {
    // Restarts the countdown, so only the latest tap's timeout hides the overlay.
    overlayHandler.removeCallbacks(hideOverlayRunnable);
    overlayHandler.postDelayed(hideOverlayRunnable, timeoutMs);
  }

  private void showLockButton(boolean show) {
    // Showing the button while locked starts the three-second auto hide, and hiding it cancels
    // that hide. When unlocked, a shown lock button stays until something else hides it.
    try {
      if (lockButton != null) {
        if (show) {
          lockButton.setVisibility(View.VISIBLE);
          if (screenLocked) {
            rescheduleLockButtonHide();
          }
          return;
        }
        overlayHandler.removeCallbacks(hideLockButtonRunnable);
        lockButton.setVisibility(View.GONE);
      }
    } catch (Exception ignore) {
    }
  }

  private void pauseControllerAutoHide() {
    // Shows the controls, either the custom overlay or the PlayerView controller, and cancels the
    // pending lock-button hide.
    try {
      if (!controllerUsable) {
        showOverlay();
      } else if (playerView != null) {
        playerView.showController();
      }
      overlayHandler.removeCallbacks(hideLockButtonRunnable);
    } catch (Exception ignore) {
    }
  }

  private void showToast(String message) {
    // Uses the application context and the long duration.
    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
  }

  private HttpDataSource.Factory buildHttpDataSourceFactory(
      boolean useBandwidthMeter) {
    // Delegates to the application, passing the bandwidth meter only when asked for.
    return ((HDVideoPlayerApplication) getApplication())
        .createDefaultFactory(useBandwidthMeter ? bandwidthMeter : null);
  }

  // Internal methods

  /**
   * Returns a data source factory, carrying the player headers from the intent when present.
   *
   * @param useBandwidthMeter Whether to use {@link #bandwidthMeter} for the factory
   */
  private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
    Intent intent = getIntent();
    if (intent != null) {
      // Only a non-empty "Activitylauncher.player_headers" bundle selects the header-carrying
      // factory; an empty or absent one falls back to the plain factory.
      Bundle bundle = intent.getBundleExtra("Activitylauncher.player_headers");
      if (bundle != null && !bundle.isEmpty()) {
        return ((HDVideoPlayerApplication) getApplication())
            .createHttpFactoryWithHeaders(useBandwidthMeter ? bandwidthMeter : null, bundle);
      }
    }
    return ((HDVideoPlayerApplication) getApplication())
        .createHttpFactory(useBandwidthMeter ? bandwidthMeter : null);
  }

  private void onSeekStart() {}

  private void updateTrackViews() {
    // Track buttons are only shown here, never hidden; hideTrackViews does that on errors.
    // Renderers without track groups are skipped, and with several renderers of one type the last
    // index ends up in the tag.
    if (player == null) {
      return;
    }
    MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
        trackSelector.getCurrentMappedTrackInfo();
    if (mappedTrackInfo == null) {
      return;
    }
    for (int i = 0; i < mappedTrackInfo.length; i++) {
      if (mappedTrackInfo.getTrackGroups(i).length == 0) {
        continue;
      }
      switch (player.getRendererType(i)) {
        case 2: // video
          videoTrackButton.setVisibility(View.VISIBLE);
          videoTrackButton.setTag(i);
          break;
        case 1: // audio
          audioTrackButton.setVisibility(View.VISIBLE);
          audioTrackButton.setTag(i);
          break;
      }
    }
  }

  private void showGestureProgress(int progress) {
    try {
      // Uses the same fade-then-INVISIBLE pattern as showOverlayText, on the gesture progress bar
      // with the rotating fade.
      ProgressBar progressBar = findViewById(R.id.progressBarToday);
      progressBar.setProgress(progress);
      progressBar.setVisibility(View.VISIBLE);
      Animation anim = progressBar.getAnimation();
      if (anim != null && supportsAnimationCancel()) cancelAnimation(anim);
      fadeOutRotateAnim.reset();
      progressBar.startAnimation(fadeOutRotateAnim);
      progressBar.setVisibility(View.INVISIBLE);
    } catch (Exception ignore) {
    }
  }

  @Override
  public void onVideoSizeChanged() {}

  @Override
  public void onAdUnavailable() {
    // When no ad is available, the overlay is hidden without letting a failure escape.
    hideOverlaySafely();
  }
}
