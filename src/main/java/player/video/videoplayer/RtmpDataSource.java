/*
 * Lets ExoPlayer read an RTMP stream through an RTMP client library. open refuses to start without
 * a network, or when the device address differs from the one seen at this instance's previous
 * open. read passes bytes straight from the client, and close releases the client only if open
 * succeeded. The factory creates a new source on each call and keeps the latest one in lastSource.
 */
package player.video.videoplayer;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.butterflytv.rtmp_client.RtmpClient;

import player.video.videoplayer.scan.VideoUtils;

public class RtmpDataSource implements DataSource {

    private final RtmpClient rtmpClient = new RtmpClient();
    private boolean opened;
    private Uri uri;
    private String lastConnection;

    @Override
    public void addTransferListener(TransferListener transferListener) {

    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        if (!VideoUtils.isNetworkConnected()) {
            opened = false;
            throw new IOException("NO Coonection");
        }
        String fresh = VideoUtils.getIpAddress(true);
        if (lastConnection != null && fresh != null && !lastConnection.equalsIgnoreCase(fresh)) {
            opened = false;
            throw new IOException("Connection Changed");
        }
        lastConnection = fresh;
        rtmpClient.open(uri.toString(), false);
        opened = true;
        return -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (!opened) {
            throw new IOException("Stream not opened properly");
        }
        int bytesRead = rtmpClient.read(buffer, offset, readLength);
        if (bytesRead > 0) {
            return bytesRead;
        }
        throw new IOException("Stream read complete");
    }

    // Each source closes its own client once it was opened.
    @Override
    public void close() {
        if (opened) {
            rtmpClient.close();
        }
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return null;
    }

    public static class RtmpDataSourceFactory implements DataSource.Factory {

        public RtmpDataSource lastSource;

        @Override
        public DataSource createDataSource() {
            lastSource = new RtmpDataSource();
            return lastSource;
        }

    }

}
