// Stand-in for the media player library's default DRM session manager (upstream
// DefaultDrmSessionManager). The stand-in player decrypts nothing, so it keeps none of its parts.
package c.d.b.a.o0;

import android.os.Handler;

import java.util.HashMap;
import java.util.UUID;

public class k<T> implements n<T> {

    /** optionalKeyRequestParameters and eventListener may be null (the app passes null). */
    public k(UUID uuid, s mediaDrm, t callback, HashMap<String, String> optionalKeyRequestParameters,
            Handler eventHandler, Object eventListener) {
    }
}
