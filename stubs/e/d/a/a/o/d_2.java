// Stand-in for the stream extractor library's stream info: a plain value holder, built by the
// player when it hands its stream to the popup player, which reads only its url.
package e.d.a.a.o;

public class d_2 {

    private final String url;

    public d_2(int serviceId, String url, String originalUrl, h streamType, String id, String name,
            int ageLimit) {
        this.url = url;
    }

    /** The stream's url. */
    public String getUrl() {
        return url;
    }
}
