package player.video.videoplayer.scan;

// Passed to the scanning methods; declares no callbacks.
public interface ScanCallback {
}
