// Stand-in for the RTMP client library (a native library, not available here). It carries no
// stream: open connects to nothing, every read reports the end of the stream at once, and close
// has nothing to close.
package net.butterflytv.rtmp_client;

import java.io.IOException;

/**
 * Reaches no server: open accepts any url, and no buffer is ever filled.
 */
public class RtmpClient {

    /** Connects to url for playing (publish false); there is no server to reach here. */
    public void open(String url, boolean publish) throws IOException {
    }

    /** Reads stream bytes into buffer; returns the count, or -1 at the end (always, here). */
    public int read(byte[] buffer, int offset, int size) throws IOException {
        return -1;
    }

    /** Closes the client. */
    public void close() {
    }
}
