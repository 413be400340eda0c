// Stand-in for the media player library's default extractors factory (upstream
// DefaultExtractorsFactory). The stand-in player parses no containers, so this only marks the
// progressive sources the app builds.
package c.d.b.a.p0;

public final class e_2 {
}
