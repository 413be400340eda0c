// Stand-in for ExoPlayer's data spec (DataSpec): what a data source opens.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {

    /** The resource to open. */
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
