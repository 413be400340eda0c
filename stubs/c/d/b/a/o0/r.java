// Stand-in for the media player library's framework media crypto type (upstream
// FrameworkMediaCrypto); the app names it only as the session manager's type argument.
package c.d.b.a.o0;

public final class r {

    private r() {
    }
}
