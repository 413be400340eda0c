/*
 * Runs a Volley request whose response body is handed as text to an XmlParser, and the same parser
 * object, now filled, is delivered to the success listener. Any failure while decoding or parsing
 * becomes a ParseError for the error listener. When the parser asks for it, the raw body is also
 * written to a file cache through XmlRequestHelper.
 */
package player.video.videoplayer.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class XmlRequest
  extends Request<XmlParser>
{
  /**
   * Evaluates to "application/xml; charset=utf-8"; getBodyContentType() returns it for every request.
   */
  private static final String CONTENT_TYPE = String.format("application/xml; charset=%s", "utf-8");
  /**
   * Starts empty, so getHeaders() never returns null even when no headers are added.
   */
  private Map<String, String> headers = new HashMap();
  private final Response.Listener<XmlParser> listener;
  private XmlParser parser;
  private String url;
  
  public XmlRequest(int method, String url, XmlParser parser, Response.Listener<XmlParser> listener, Response.ErrorListener errorListener)
  {
    super(method, url, errorListener);
    this.parser = parser;
    this.listener = listener;
    this.url = url;
  }
  
  // Parses the response body and caches it on disk if the parser asks for it
  @Override
  public Response<XmlParser> parseNetworkResponse(NetworkResponse response)
  {
    ParseError error;
    try
    {
      // The charset comes from the Content-Type header, and Volley falls back to ISO-8859-1 when
      // none is given.
      String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
      this.parser.parse(body);
      if (this.parser.shouldCache()) {
        XmlRequestHelper.saveToCache(body, this.url);
      }
      // Cache metadata is built from the response headers, so Volley's disk cache entry follows
      // the server's caching headers.
      return Response.success(this.parser, HttpHeaderParser.parseCacheHeaders(response));
    }
    catch (UnsupportedEncodingException exception)
    {
      error = new ParseError(exception);
    }
    catch (Exception exception)
    {
      error = new ParseError(exception);
    }
    return Response.error(error);
  }
  
  @Override
  public void deliverResponse(XmlParser result)
  {
    this.listener.onResponse(result);
  }
  
  /**
   * A null map is ignored, and keys already present are overwritten by the new values.
   */
  public void addHeaders(HashMap<String, String> newHeaders)
  {
    if ((newHeaders != null) && (this.headers != null)) {
      this.headers.putAll(newHeaders);
    }
  }
  
  @Override
  public byte[] getBody()
  {
    try
    {
      return super.getBody();
    }
    catch (AuthFailureError exception)
    {
      exception.printStackTrace();
    }
    // When building the body fails with an auth error, the request is sent without a body.
    return null;
  }
  
  @Override
  public String getBodyContentType()
  {
    return CONTENT_TYPE;
  }
  
  @Override
  public Map<String, String> getHeaders()
  {
    // The live map is returned, so headers added later through addHeaders are still seen.
    return this.headers;
  }
}
