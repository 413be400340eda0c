package player.video.videoplayer.request;

import c.a.a.k;
import c.a.a.m;
import c.a.a.n;
import c.a.a.p;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class XmlRequest
  extends n<XmlParser>
{
  /**
   * Evaluates to "application/xml; charset=utf-8"; b() returns it for every request.
   */
  private static final String CONTENT_TYPE = String.format("application/xml; charset=%s", new Object[] { "utf-8" });
  /**
   * Starts empty, so g() never returns null even when no headers are added.
   */
  private Map<String, String> headers = new HashMap();
  private final p.b_2<XmlParser> listener;
  private XmlParser parser;
  private String url;
  
  public XmlRequest(int method, String url, XmlParser parser, p.b_2<XmlParser> listener, p.a_2 errorListener)
  {
    super(method, url, errorListener);
    this.parser = parser;
    this.listener = listener;
    // Kept so a cached body can be stored under this URL.
    this.url = url;
  }
  
  // Parses the response body and caches it on disk if the parser asks for it
  @Override
  public p<XmlParser> a(k response)
  {
    m error;
    try
    {
      String str = new String(response.a, c.a.a.w.e_2.a(response.b));
      // The parser runs first, so if parsing throws, nothing is cached. Caching depends only on
      // shouldCache(), not on parse's return value.
      this.parser.parse(str);
      if (this.parser.shouldCache()) {
        XmlRequestHelper.saveToCache(str, this.url);
      }
      return p.a(this.parser, c.a.a.w.e_2.a(response));
    }
    catch (UnsupportedEncodingException exception)
    {
      error = new m(exception);
    }
    catch (Exception exception)
    {
      // Any failure, including a bad charset, becomes an error result instead of being thrown.
      error = new m(exception);
    }
    return p.a(error);
  }
  
  @Override
  public void a(XmlParser result)
  {
    this.listener.a(result);
  }
  
  public void addHeaders(HashMap<String, String> newHeaders)
  {
    // A null map is ignored; keys already present are replaced by the new values.
    if ((newHeaders != null) && (this.headers != null)) {
      this.headers.putAll(newHeaders);
    }
  }
  
  @Override
  public byte[] a()
  {
    try
    {
      if (false) {
        throw (c.a.a.a_2) null;
      }
      byte[] body = super.a();
      return body;
    }
    catch (c.a.a.a_2 exception)
    {
      exception.printStackTrace();
    }
    return null;
  }
  
  @Override
  public String b()
  {
    return CONTENT_TYPE;
  }
  
  @Override
  public Map<String, String> g()
  {
    return this.headers;
  }
}
