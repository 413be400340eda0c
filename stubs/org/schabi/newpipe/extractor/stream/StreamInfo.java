// Stand-in for NewPipe Extractor's stream info (StreamInfo): a plain value holder, built by the
// player when it hands its stream to the popup player, which reads only its url.
package org.schabi.newpipe.extractor.stream;

/**
 * Keeps only url; every other constructor argument is dropped.
 */
public class StreamInfo {

    private final String url;

    public StreamInfo(int serviceId, String url, String originalUrl, StreamType streamType, String id,
            String name, int ageLimit) {
        this.url = url;
    }

    /** The stream's url. */
    public String getUrl() {
        return url;
    }
}
