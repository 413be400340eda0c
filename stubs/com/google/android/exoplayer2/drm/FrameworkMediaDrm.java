// Stand-in for ExoPlayer's framework DRM wrapper (FrameworkMediaDrm): it checks that the platform
// (android.media.MediaDrm) supports the scheme; the stand-in player decrypts nothing, so no DRM
// session is opened.
package com.google.android.exoplayer2.drm;

import android.media.MediaDrm;

import java.util.UUID;

public final class FrameworkMediaDrm {

    private FrameworkMediaDrm() {
    }

    /** Throws UnsupportedDrmException (reason 1) when the device lacks the scheme uuid. */
    public static FrameworkMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
        // This stub only checks scheme support and never creates a MediaDrm, so reason 2 is never
        // raised. ExoPlayer's version opens a MediaDrm and also reports a failure to instantiate
        // it.
        if (!MediaDrm.isCryptoSchemeSupported(uuid)) {
            throw new UnsupportedDrmException(1, null);
        }
        return new FrameworkMediaDrm();
    }
}
