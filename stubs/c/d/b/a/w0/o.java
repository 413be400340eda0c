// Stand-in for the media player library's data spec (upstream DataSpec): what a data source opens.
package c.d.b.a.w0;

import android.net.Uri;

public final class o {

    /** The resource to open. */
    public final Uri a;

    public o(Uri uri) {
        this.a = uri;
    }
}
