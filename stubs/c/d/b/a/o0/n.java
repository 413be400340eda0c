// Stand-in for the media player library's DRM session manager type (upstream DrmSessionManager).
// The app only passes one (or null) to the renderers factory.
package c.d.b.a.o0;

public interface n<T> {
}
