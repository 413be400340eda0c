/*
 * Feeds small page strings to LinkParser and ChannelParser and checks what each keeps. A parser
 * object is reused, and each parse replaces its earlier result.
 */
package player.video.videoplayer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The RTMP resolvers' parsers: stream path, secondary URL with title, and channel host. */
@RunWith(RobolectricTestRunner.class)
public class ModelParsersTest {
    @Test
    public void linkAndChannelParsers() {
        LinkParser link = new LinkParser("0&2", "base/", "pk=", "/ch", "name");
        // With "0&2", the captured "xaybc" comes out as "abc", which is then prefixed with
        // "base/".
        link.parse("pk=xaybc'\" 'http://h/ch' name=\"One\";");
        assertEquals("base/abc", link.getStreamUrl());
        // The secondary URL is the quoted value containing "/ch", followed by the value of name.
        assertEquals("http://h/chOne", link.getSecondaryUrl());
        LinkParser oneQuote = new LinkParser(null, "", "pk=", "/ch", null);
        // Double quotes work as well as single quotes.
        oneQuote.parse("pk=abc\" \"http://h/ch\"");
        assertEquals("abc", oneQuote.getStreamUrl());
        assertEquals("http://h/ch", oneQuote.getSecondaryUrl());
        // Parsing again on the same object replaces the earlier stream URL.
        oneQuote.parse("pk=xyz'");
        assertEquals("xyz", oneQuote.getStreamUrl());
        LinkParser blocked = new LinkParser(null, "", "pk=", null, null);
        blocked.parse("no marker");
        // A page with neither the marker nor "<html>" sets blocked; the same text wrapped in html
        // tags does not.
        assertTrue(blocked.blocked);
        blocked.parse("<html>no marker</html>");
        assertFalse(blocked.blocked);

        ChannelParser channel = new ChannelParser();
        // Text after "server=" is kept whole, including a later '='. Text without that prefix
        // becomes the channel URL as it is.
        channel.parse("server=a=b");
        assertEquals("a=b", channel.channelUrl);
        channel.parse("edge.test");
        assertEquals("edge.test", channel.channelUrl);
    }
}
