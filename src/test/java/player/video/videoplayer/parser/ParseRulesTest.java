/*
 * Checks ParseUtils' "$"-separated link specs, the Decoders helpers and the page parsers built on
 * them. A spec string becomes an AdConfig holding request headers, a player Bundle and ad
 * settings. TokenLinkParser and TokenResponseParser read their delimiters from such a spec. Each
 * page parser keeps only its latest parse, so one object is reused with several pages.
 */
package player.video.videoplayer.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The link-spec format and the page parsers the resolvers rest on. */
@RunWith(RobolectricTestRunner.class)
public class ParseRulesTest {
    /**
     * The default User-Agent a spec gets when it sets none.
     */
    private static final String UA = "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:53.0) Gecko/20100101 Firefox/53.0";

    @Test
    public void specKeysBecomeHeadersPlayerHeadersAndAds() {
        // Each key goes to a different place. sphead-Referer and origin become request headers,
        // and the mmshead value turns up decoded under Accept. user-agent=0 leaves the map with no
        // User-Agent. refferer and plhead-Origin go into the bundle, and plhead-Referer does not
        // replace the refferer value there. adm-pos sets the position, while the type stays -1.
        AdConfig spec = ParseUtils.parseSpec("httphost://raw=http://a.test/x$http-refferer=http://r.test/"
                + "$http-user-agent=0$http-origin=http://o.test$http-sphead-Referer=http://s.test/"
                + "$http-mmshead-k=41424344$http-Accept=k$http-plhead-Referer=ref$http-plhead-Origin=url$http-adm-pos=5");
        HashMap<String, String> expected = new HashMap<>();
        expected.put("Referer", "http://s.test/");
        expected.put("origin", "http://o.test");
        expected.put("Accept", "DBAC");
        assertEquals(expected, spec.getHeaders());
        assertEquals("http://r.test/", spec.getBundle().getString("Referer"));
        assertEquals("url", spec.getBundle().getString("Origin"));
        assertEquals(5, spec.getPos());
        assertEquals(-1, spec.getType());

        AdConfig plain = ParseUtils.parseSpec("raw=http://a.test/");
        // A spec with only raw gets the default User-Agent and no bundle.
        assertEquals(UA, plain.getHeaders().get("User-Agent"));
        assertNull(plain.getBundle());

        AdConfig rtmp = ParseUtils.parseRtmpSpec("raw=http://a.test/$rtmp-raw=live/a$http-b=c");
        // Everything after "$rtmp-raw=" stays one value, including the later "$http-b=c", while
        // raw stops at the first '$'. Without an rtmp part the result is null.
        assertEquals("live/a$http-b=c", rtmp.getParam("$rtmp-raw="));
        assertEquals("http://a.test/", rtmp.getParam("raw"));
        assertNull(ParseUtils.parseRtmpSpec("raw=http://a.test/"));
    }

    @Test
    public void decoders() {
        assertEquals("DBAC", Decoders.decodeHexZigzag("414243444"));
        assertEquals("DBAC", Decoders.decodeShifted("DEFG"));
        assertEquals("abc/d", Decoders.stripPathPrefix("mmshe://x/abc/d"));
    }

    @Test
    public void pageParsers() {
        // Six absolute m3u8 URLs are on the page, but only the first five are kept.
        M3u8Parser m3u8 = new M3u8Parser("m3u8");
        String page = "<a href='http://h/0.m3u8' title=\"x\">";
        for (int i = 1; i <= 5; i++) {
            page += " \"http://h/" + i + ".m3u8\"";
        }
        m3u8.parse(page);
        assertEquals(Arrays.asList("http://h/0.m3u8", "http://h/1.m3u8", "http://h/2.m3u8", "http://h/3.m3u8",
                "http://h/4.m3u8"), m3u8.getLinks());
        assertFalse(m3u8.missing);
        // The relative "/a.m3u8" is left out and the list holds only this page's absolute URL.
        m3u8.parse("<a href=\"/a.m3u8\"> \"http://h/1.m3u8\"");
        assertEquals(Arrays.asList("http://h/1.m3u8"), m3u8.getLinks());
        // A single-quoted src is found too.
        m3u8.parse("src='http://h/2.m3u8'");
        assertEquals(Arrays.asList("http://h/2.m3u8"), m3u8.getLinks());

        String head = "<head></head>\"file\": atob(\"x\")";
        // Index 1 asks for a second "file": atob match where only one exists, so there are no
        // matches and the html is left as it was.
        DelimitedUrlParser outOfRange = new DelimitedUrlParser(null, null, "</head>", null, 1);
        outOfRange.parse(head);
        assertNull(outOfRange.getMatches());
        assertEquals(head, outOfRange.getHtml());
        DelimitedUrlParser first = new DelimitedUrlParser(null, null, "</head>", null, 0);
        // With index 0, a script calling window.HTMLOUT.processHTML on the atob expression is
        // inserted just before </head>.
        first.parse(head);
        assertEquals("<head><script>window.HTMLOUT.processHTML(atob(\"x\"))</script></head>\"file\": atob(\"x\")",
                first.getHtml());
        DelimitedUrlParser template = new DelimitedUrlParser(null, null, "</head>", "<s>%%funcplacehold%%</s>", 0);
        // The expression replaces %%funcplacehold%%, and its "$1" is copied literally rather than
        // read as a group reference.
        template.parse("<head></head>\"file\": atob(\"$1\")");
        assertEquals("<head><s>atob(\"$1\")</s></head>\"file\": atob(\"$1\")", template.getHtml());

        AdConfig spec = ParseUtils.parseSpec("raw=http://a.test/p/q$http-bsstart=b='$http-bsend='$http-bslink=0"
                + "$http-tknstart=t='$http-tknend='");
        TokenLinkParser token = new TokenLinkParser(spec);
        // The page has spaces around '=' ("b = '") while the delimiters have none, and both URLs
        // are still found.
        token.parse("b = 'http://c.test/'\n t = 'http://t.test/tk'");
        assertEquals("http://c.test/", token.bsUrl);
        assertEquals("http://t.test/tk", token.tokenUrl);
        TokenResponseParser whole = new TokenResponseParser(spec);
        // With this spec, the whole response "abc" becomes the token.
        whole.parse("abc");
        assertEquals("abc", whole.token);
    }
}
