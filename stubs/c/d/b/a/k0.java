// Stand-in for the media player library's timeline (upstream Timeline). The app only declares it
// in its listener; the stand-in player reports no timeline changes.
package c.d.b.a;

public abstract class k0 {
}
