// Stand-in for ExoPlayer's HTTP data source (DefaultHttpDataSource; the app never names it): a real
// HttpURLConnection GET with the user agent and request properties.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Opens one HTTP GET per data spec and streams its body; a reply outside 200 to 299 gives a plain
 * IOException in this stub, unlike ExoPlayer, which throws
 * HttpDataSource.InvalidResponseCodeException.
 */
public final class DefaultHttpDataSource implements HttpDataSource {

    private static final int TIMEOUT_MS = 8000;

    private final String userAgent;
    private final RequestProperties requestProperties;
    private HttpURLConnection connection;
    private InputStream inputStream;

    DefaultHttpDataSource(String userAgent, RequestProperties requestProperties) {
        this.userAgent = userAgent;
        this.requestProperties = requestProperties;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        connection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        for (Map.Entry<String, String> header : requestProperties.getSnapshot().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        // Ask for the plain body so the content length is the media length.
        connection.setRequestProperty("Accept-Encoding", "identity");
        int code = connection.getResponseCode();
        if (code < 200 || code > 299) {
            close();
            throw new IOException("Response code: " + code + " for " + dataSpec.uri);
        }
        inputStream = connection.getInputStream();
        long length = connection.getContentLengthLong();
        return length >= 0 ? length : -1; // -1: length unknown
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return inputStream.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } finally {
            inputStream = null;
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }
}
