// Stand-in for the stream extractor library's stream info: a plain value holder, built by the
// player when it hands its stream to the popup player.
package e.d.a.a.o;

public class d_2 {

    private final int serviceId;
    private final String url;
    private final String originalUrl;
    private final h streamType;
    private final String id;
    private final String name;
    private final int ageLimit;

    public d_2(int serviceId, String url, String originalUrl, h streamType, String id, String name,
            int ageLimit) {
        this.serviceId = serviceId;
        this.url = url;
        this.originalUrl = originalUrl;
        this.streamType = streamType;
        this.id = id;
        this.name = name;
        this.ageLimit = ageLimit;
    }

    /** The stream's url. */
    public String getUrl() {
        return url;
    }
}
