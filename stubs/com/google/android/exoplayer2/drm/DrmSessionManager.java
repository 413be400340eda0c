// Stand-in for ExoPlayer's DRM session manager type (DrmSessionManager). The app only passes one
// (or null) to the renderers factory.
package com.google.android.exoplayer2.drm;

/**
 * Empty in this stub, unlike ExoPlayer's interface, which acquires and releases sessions.
 */
public interface DrmSessionManager<T> {
}
