// Stand-in for ExoPlayer's default DRM session manager (DefaultDrmSessionManager). The stand-in
// player decrypts nothing, so it keeps none of its parts.
package com.google.android.exoplayer2.drm;

import android.os.Handler;

import java.util.HashMap;
import java.util.UUID;

public class DefaultDrmSessionManager<T> implements DrmSessionManager<T> {

    /** optionalKeyRequestParameters and eventListener may be null (the app passes null). */
    public DefaultDrmSessionManager(UUID uuid, FrameworkMediaDrm mediaDrm,
            HttpMediaDrmCallback callback, HashMap<String, String> optionalKeyRequestParameters,
            Handler eventHandler, Object eventListener) {
    }
}
