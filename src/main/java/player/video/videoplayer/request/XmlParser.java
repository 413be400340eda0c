package player.video.videoplayer.request;

/**
 * Class passed to {@link XmlRequestHelper} to process the downloaded xml.
 */
public interface XmlParser {
    /**
     * Receives the decoded body; anything it throws becomes an error result.
     */
    public boolean parse(String xml);
    /**
     * Asked after parse; true makes XmlRequest save the raw body.
     */
    public boolean shouldCache();
}
