// Stand-in for ExoPlayer's default extractors factory (DefaultExtractorsFactory). The stand-in
// player parses no containers, so this only marks the progressive sources the app builds.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
