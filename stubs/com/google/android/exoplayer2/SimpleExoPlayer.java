// Stand-in for ExoPlayer's player (SimpleExoPlayer). It decodes and draws nothing. prepare opens
// the current item's data source through the factory the app built (so the app's headers, user
// agent and RTMP source are used and the request reaches the server), reads its first bytes off the
// main thread, then reports on the building thread: buffering (2), then the tracks and ready (3),
// or the failure. Play/pause, seeks, window index and position keep their state; the position runs
// on the system clock while ready and playing, and at the end of a window of known duration the
// player moves to the next window or ends (4).
package com.google.android.exoplayer2;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.UriMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

public class SimpleExoPlayer implements Player {

    /** "Unknown" for a time or duration. */
    private static final long TIME_UNSET = -9223372036854775807L;
    private static final int STATE_IDLE = 1;
    private static final int STATE_BUFFERING = 2;
    private static final int STATE_READY = 3;
    private static final int STATE_ENDED = 4;
    /** How much of a source is read to check that it delivers data. */
    private static final int PROBE_BYTES = 8192;

    private final int[] rendererTypes;
    private final DefaultTrackSelector trackSelector;
    private final Handler handler;
    private final ExecutorService loader;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Runnable windowEnd = new Runnable() {
        @Override
        public void run() {
            onWindowEnd();
        }
    };

    private List<UriMediaSource> items = new ArrayList<>();
    private long[] durationsMs = new long[0];
    private boolean[] seekable = new boolean[0];
    private TrackGroupArray trackGroups;
    private int windowIndex;
    private long basePositionMs;
    /** elapsedRealtime when the position clock started, or -1 while it stands. */
    private long clockStartMs = -1;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean loading;
    private int loadGeneration;
    private boolean released;

    SimpleExoPlayer(DefaultRenderersFactory renderersFactory, DefaultTrackSelector trackSelector) {
        this.rendererTypes = renderersFactory.rendererTypes();
        this.trackSelector = trackSelector;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        this.loader = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "player-loader");
            thread.setDaemon(true);
            return thread;
        });
        trackSelector.init(new Runnable() {
            @Override
            public void run() {
                onSelectionsChanged();
            }
        });
    }

    // Player

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        updateClock();
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    @Override
    public long getDuration() {
        return items.isEmpty() ? TIME_UNSET : durationsMs[windowIndex];
    }

    @Override
    public long getCurrentPosition() {
        long position = basePositionMs;
        if (clockStartMs >= 0) {
            // The position advances with the system clock rather than with decoded media as in
            // ExoPlayer, so it moves while ready and playing whatever the source delivers; for
            // example, 3 s after play from 10000 it reads 13000, cut to the duration when that is
            // known and shorter.
            position += SystemClock.elapsedRealtime() - clockStartMs;
        }
        long duration = getDuration();
        return duration != TIME_UNSET && position > duration ? duration : position;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    // SimpleExoPlayer

    /**
     * Prepares mediaSource: its items become the windows, and the current one is opened. With
     * resetPosition the player starts at window 0, position 0; otherwise at the position last
     * sought (window 0 when that window does not exist). Track state is always reset.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        List<UriMediaSource> newItems = new ArrayList<>();
        mediaSource.addItems(newItems);
        stopClock();
        items = newItems;
        durationsMs = new long[newItems.size()];
        Arrays.fill(durationsMs, TIME_UNSET);
        seekable = new boolean[newItems.size()];
        trackGroups = null;
        trackSelector.setTrackInfo(null, null);
        if (resetPosition || windowIndex >= newItems.size()) {
            windowIndex = 0;
            basePositionMs = 0;
        }
        loadCurrentWindow();
    }

    /** Seeks to positionMs (-9223372036854775807: the start) in window windowIndex. */
    public void seekTo(int windowIndex, long positionMs) {
        long position = positionMs == TIME_UNSET ? 0 : Math.max(0, positionMs);
        if (items.isEmpty()) {
            // Not prepared yet: prepare starts here.
            this.windowIndex = windowIndex;
            this.basePositionMs = position;
            return;
        }
        stopClock();
        boolean sameWindow = windowIndex == this.windowIndex;
        this.windowIndex = windowIndex;
        long duration = durationsMs[windowIndex];
        basePositionMs = duration != TIME_UNSET && position > duration ? duration : position;
        for (EventListener listener : listeners) {
            listener.onPositionDiscontinuity(1);
        }
        if (state == STATE_IDLE || released) {
            return;
        }
        if (!sameWindow) {
            loadCurrentWindow();
        } else if (state == STATE_ENDED) {
            setState(STATE_READY);
        } else {
            updateClock();
        }
    }

    /** The current window's index. */
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    /** Whether the current window can be sought: its source reported its length. */
    public boolean isCurrentWindowSeekable() {
        // Seekable here means only that the data source reported a length other than -1; ExoPlayer
        // decides from the media itself.
        return !items.isEmpty() && seekable[windowIndex];
    }

    /** The track type renderer rendererIndex plays: 2 video, 1 audio. */
    public int getRendererType(int rendererIndex) {
        return rendererTypes[rendererIndex];
    }

    /** Stops everything; the player reports nothing more and must not be prepared again. */
    public void release() {
        stopClock();
        released = true;
        loadGeneration++;
        handler.removeCallbacksAndMessages(null);
        loader.shutdownNow();
        listeners.clear();
        trackSelector.init(null);
        state = STATE_IDLE;
    }

    // Loading

    private void loadCurrentWindow() {
        final int generation = ++loadGeneration;
        final int index = windowIndex;
        final UriMediaSource item = items.get(index);
        stopClock();
        setState(STATE_BUFFERING);
        setLoading(true);
        if (released || generation != loadGeneration) {
            return;
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final Probe probe = probe(item);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onWindowLoaded(generation, index, probe);
                    }
                });
            }
        });
    }

    private void onWindowLoaded(int generation, int index, Probe probe) {
        if (released || generation != loadGeneration) {
            return;
        }
        setLoading(false);
        if (probe.error != null) {
            setState(STATE_IDLE);
            for (EventListener listener : listeners) {
                listener.onPlayerError(probe.error);
            }
            return;
        }
        durationsMs[index] = probe.durationMs;
        seekable[index] = probe.seekable;
        if (probe.durationMs != TIME_UNSET && basePositionMs > probe.durationMs) {
            basePositionMs = probe.durationMs;
        }
        trackSelector.setTrackInfo(rendererTypes, probe.rendererTrackGroups);
        List<TrackGroup> all = new ArrayList<>();
        for (TrackGroupArray groups : probe.rendererTrackGroups) {
            for (int g = 0; g < groups.length; g++) {
                all.add(groups.get(g));
            }
        }
        trackGroups = new TrackGroupArray(all.toArray(new TrackGroup[0]));
        onSelectionsChanged();
        if (released || generation != loadGeneration) {
            return;
        }
        // Ready follows the first bytes read, with no media buffered or decoded as ExoPlayer would
        // need.
        setState(STATE_READY);
    }

    private void onSelectionsChanged() {
        if (released || trackGroups == null) {
            return;
        }
        TrackSelectionArray selections = trackSelector.getSelections();
        for (EventListener listener : listeners) {
            listener.onTracksChanged(trackGroups, selections);
        }
    }

    private void onWindowEnd() {
        stopClock();
        if (windowIndex + 1 < items.size()) {
            windowIndex++;
            basePositionMs = 0;
            for (EventListener listener : listeners) {
                listener.onPositionDiscontinuity(0);
            }
            if (!released) {
                loadCurrentWindow();
            }
        } else {
            setState(STATE_ENDED);
        }
    }

    /** Runs off the main thread: opens the item's data source, reads its first bytes, closes it. */
    private Probe probe(UriMediaSource item) {
        Probe probe = new Probe();
        Uri uri = item.getUri();
        DataSource source = null;
        try {
            source = item.getDataSourceFactory().createDataSource();
            long length = source.open(new DataSpec(uri));
            byte[] buffer = new byte[PROBE_BYTES];
            int read = source.read(buffer, 0, buffer.length);
            if (read <= 0) {
                throw new IOException("No media data in " + uri);
            }
            probe.seekable = length != -1;
        } catch (IOException e) {
            probe.error = new ExoPlaybackException(0, e);
        } catch (RuntimeException e) {
            probe.error = new ExoPlaybackException(2, e);
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    if (probe.error == null) probe.error = new ExoPlaybackException(0, e);
                }
            }
        }
        if (probe.error == null) {
            readMetadata(uri, probe);
        }
        return probe;
    }

    /** Duration and video height of a local file from the platform's metadata reader. */
    private void readMetadata(Uri uri, Probe probe) {
        String scheme = uri.getScheme();
        // Duration and track kinds come from local files only; other schemes keep the duration
        // unknown and assume one video and one audio track, where ExoPlayer reads both from the
        // media.
        boolean file = scheme == null || scheme.isEmpty() || "file".equals(scheme);
        boolean hasVideo = true;
        boolean hasAudio = true;
        String videoLabel = "Video";
        if (file) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(uri.getPath());
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (duration != null) {
                    probe.durationMs = Long.parseLong(duration.trim());
                }
                String video = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                String audio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
                if (video != null || audio != null) {
                    hasVideo = "yes".equals(video);
                    hasAudio = "yes".equals(audio);
                }
                String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                if (height != null && Integer.parseInt(height.trim()) > 0) {
                    videoLabel = height.trim() + "p";
                }
            } catch (RuntimeException e) {
                // No readable metadata: duration stays unknown and both kinds of track are assumed.
            } finally {
                try {
                    retriever.release();
                } catch (IOException | RuntimeException ignore) {
                }
            }
        }
        probe.rendererTrackGroups = new TrackGroupArray[rendererTypes.length];
        for (int r = 0; r < rendererTypes.length; r++) {
            if (rendererTypes[r] == 2 && hasVideo) {
                probe.rendererTrackGroups[r] = new TrackGroupArray(new TrackGroup(videoLabel));
            } else if (rendererTypes[r] == 1 && hasAudio) {
                probe.rendererTrackGroups[r] = new TrackGroupArray(new TrackGroup("Audio"));
            } else {
                probe.rendererTrackGroups[r] = new TrackGroupArray();
            }
        }
    }

    // State and clock

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        updateClock();
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, newState);
        }
    }

    private void setLoading(boolean isLoading) {
        if (loading == isLoading) {
            return;
        }
        loading = isLoading;
        for (EventListener listener : listeners) {
            listener.onLoadingChanged(isLoading);
        }
    }

    /** Folds the running clock into the base position and stops it. */
    private void stopClock() {
        basePositionMs = getCurrentPosition();
        clockStartMs = -1;
        handler.removeCallbacks(windowEnd);
    }

    /** Runs the clock while ready and playing, and schedules the end of a window of known length. */
    private void updateClock() {
        stopClock();
        if (state == STATE_READY && playWhenReady && !released) {
            clockStartMs = SystemClock.elapsedRealtime();
            long duration = getDuration();
            // With an unknown duration nothing is scheduled, so a stream's position grows without
            // limit and the player never reaches ended (4) or the next window; ExoPlayer ends when
            // the media runs out.
            if (duration != TIME_UNSET) {
                handler.postDelayed(windowEnd, Math.max(0, duration - basePositionMs));
            }
        }
    }

    private static final class Probe {
        ExoPlaybackException error;
        long durationMs = TIME_UNSET;
        boolean seekable;
        TrackGroupArray[] rendererTrackGroups;
    }
}
