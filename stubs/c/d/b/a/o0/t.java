// Stand-in for the media player library's HTTP license callback (upstream HttpMediaDrmCallback).
// The stand-in player requests no licenses, so it keeps neither the license server URL, the HTTP
// factory nor the key-request headers.
package c.d.b.a.o0;

public final class t {

    public t(String licenseUrl, c.d.b.a.w0.y.b_2 dataSourceFactory) {
    }

    /** Sets a header sent with every key request. */
    public void a(String name, String value) {
    }
}
