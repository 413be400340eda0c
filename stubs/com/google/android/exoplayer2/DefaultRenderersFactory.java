// Stand-in for ExoPlayer's default renderers factory (DefaultRenderersFactory). The stand-in player
// renders nothing; it only takes from here the renderers it reports: one video (type 2) and one
// audio (type 1).
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;

public class DefaultRenderersFactory {

    /** drmSessionManager may be null; extensionRendererMode 0 off, 1 on, 2 prefer. */
    public DefaultRenderersFactory(Context context, DrmSessionManager<?> drmSessionManager,
            int extensionRendererMode) {
    }

    /** The track type each renderer plays, by renderer index. */
    int[] rendererTypes() {
        // Fixed at video and audio; ExoPlayer's factory also builds text and metadata renderers.
        return new int[] {2, 1};
    }
}
