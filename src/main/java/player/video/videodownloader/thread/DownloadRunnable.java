package player.video.videodownloader.thread;

import java.io.EOFException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;

import player.video.videodownloader.entity.DownloadTask;
import player.video.videodownloader.entity.Segment;
import player.video.videodownloader.util.DownloadUtils;

/**
 * Thread type built from a DownloadTask, with pause and cancel entry points. Each worker fetches a
 * segment of the task's pieces that no other live worker holds with a Range header and writes it
 * at the segment's offset; a segment leaves the pieces once fully written, and the worker that
 * empties them finishes the task. As the task's writer, a worker saves the task when completed.
 */
public class DownloadRunnable extends Thread implements CompletionListener {

    // The live workers of every task; segments are taken, counted and given back under its lock.
    private static final ArrayList<DownloadRunnable> workers = new ArrayList<>();

    private final DownloadTask task;
    private volatile boolean cancelled = false;
    private volatile boolean pauseRequested = false;
    private volatile HttpURLConnection connection;
    private Segment segment;
    private boolean emptied;

    public DownloadRunnable(DownloadTask downloadTask) {
        this.task = downloadTask;
    }

    /** Drops the current request. While the task still runs, the worker fetches its segment again. */
    public void pause() {
        pauseRequested = true;
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }

    public void cancel() {
        cancelled = true;
        pause();
        interrupt();
    }

    @Override
    public void onComplete() {
        DownloadUtils.saveDownload(task);
    }

    private boolean isStopped() {
        return cancelled || task.isPaused() || task.isHalted() || task.isDeleted();
    }

    @Override
    public void run() {
        LinkedList<Segment> pieces = task.getPieces();
        if (pieces == null) {
            return;
        }
        // The file was created at the download's full length.
        try (RandomAccessFile file = new RandomAccessFile(task.getFolder() + "/" + task.getName(), "rw")) {
            long length = file.length();
            task.setWriter(this);
            join(pieces, length);
            while (!isStopped() && take(pieces) && fetch(pieces, file, length)) {
            }
            if (emptied) {
                task.finish(true);
                DownloadUtils.saveDownload(task);
            }
        } catch (Exception e) {
            task.pauseNoNetwork();
        } finally {
            synchronized (workers) {
                workers.remove(this);
            }
        }
    }

    /**
     * Returns true when the held segment is written, or is to be fetched again after a pause; false
     * when the worker has to stop. An unwritten segment is given back with the bytes counted for it.
     */
    private boolean fetch(LinkedList<Segment> pieces, RandomAccessFile file, long length) {
        long start = segment.index * DownloadUtils.BLCK_SIZE;
        long end = Math.min(start + DownloadUtils.BLCK_SIZE, length) - 1;
        long done = start;
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(task.getSourceUrl()).openConnection();
            connection = urlConnection;
            urlConnection.setRequestProperty("Range", "bytes=" + done + "-" + end);
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                task.markServerDown();
                return false;
            }
            InputStream inputStream = urlConnection.getInputStream();
            byte[] buffer = new byte[8192];
            while (done <= end) {
                int read = inputStream.read(buffer, 0, (int) Math.min(buffer.length, end + 1 - done));
                if (read == -1) {
                    throw new EOFException();
                }
                if (isStopped()) {
                    return false;
                }
                file.seek(done);
                file.write(buffer, 0, read);
                done += read;
                // A complete segment leaves the pieces before its last bytes are counted.
                synchronized (workers) {
                    if (done > end) {
                        synchronized (pieces) {
                            pieces.remove(segment);
                        }
                        segment = null;
                        emptied = pieces.isEmpty();
                    }
                    task.addBytes(read);
                }
            }
            return true;
        } catch (Exception e) {
            if (isStopped()) {
                return false;
            }
            if (pauseRequested) {
                pauseRequested = false;
                return true;
            }
            task.pauseNoNetwork();
            return false;
        } finally {
            connection = null;
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            synchronized (workers) {
                if (segment != null && done > start) {
                    task.addBytes((int) (start - done));
                }
                segment = null;
            }
        }
    }

    /** The task's first live worker counts its bytes from the pieces left, and finishes if none are. */
    private void join(LinkedList<Segment> pieces, long length) {
        synchronized (workers) {
            boolean first = true;
            for (DownloadRunnable worker : workers) {
                first &= worker.task != task;
            }
            workers.add(this);
            if (first) {
                long done = length;
                for (Segment piece : pieces) {
                    done -= Math.min(DownloadUtils.BLCK_SIZE, length - piece.index * DownloadUtils.BLCK_SIZE);
                }
                task.reset();
                task.addBytes((int) done);
            }
            emptied = first && pieces.isEmpty();
        }
    }

    private boolean take(LinkedList<Segment> pieces) {
        synchronized (workers) {
            for (Segment piece : pieces) {
                boolean held = false;
                for (DownloadRunnable worker : workers) {
                    held |= worker.segment == piece;
                }
                if (!held) {
                    segment = piece;
                    return true;
                }
            }
            return false;
        }
    }
}
