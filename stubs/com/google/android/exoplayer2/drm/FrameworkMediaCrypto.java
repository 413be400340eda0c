// Stand-in for ExoPlayer's framework media crypto type (FrameworkMediaCrypto); the app names it
// only as the session manager's type argument.
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto {

    private FrameworkMediaCrypto() {
    }
}
