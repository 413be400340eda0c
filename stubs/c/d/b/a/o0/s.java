// Stand-in for the media player library's framework DRM wrapper (upstream FrameworkMediaDrm): it
// checks that the platform (android.media.MediaDrm) supports the scheme; the stand-in player
// decrypts nothing, so no DRM session is opened.
package c.d.b.a.o0;

import android.media.MediaDrm;

import java.util.UUID;

public final class s {

    private s() {
    }

    /** Throws w (reason 1) when the device lacks the scheme uuid. */
    public static s b(UUID uuid) throws w {
        if (!MediaDrm.isCryptoSchemeSupported(uuid)) {
            throw new w(1, null);
        }
        return new s();
    }
}
