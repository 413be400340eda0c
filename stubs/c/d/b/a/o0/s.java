// Stand-in for the media player library's framework DRM wrapper (upstream FrameworkMediaDrm) over
// android.media.MediaDrm.
package c.d.b.a.o0;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;

import java.util.UUID;

public final class s {

    private final UUID uuid;
    private final MediaDrm mediaDrm;

    private s(UUID uuid, MediaDrm mediaDrm) {
        this.uuid = uuid;
        this.mediaDrm = mediaDrm;
    }

    /** Opens the platform DRM for uuid; throws w (reason 1) when the device lacks the scheme. */
    public static s b(UUID uuid) throws w {
        if (!MediaDrm.isCryptoSchemeSupported(uuid)) {
            throw new w(1, null);
        }
        try {
            return new s(uuid, new MediaDrm(uuid));
        } catch (UnsupportedSchemeException e) {
            throw new w(1, e);
        } catch (RuntimeException e) {
            throw new w(2, e);
        }
    }
}
