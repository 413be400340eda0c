// Stand-in for ExoPlayer's "behind live window" source error (BehindLiveWindowException); the app
// looks for it in an error's cause chain.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {
}
