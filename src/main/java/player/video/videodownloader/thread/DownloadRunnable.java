package player.video.videodownloader.thread;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;

import player.video.videodownloader.entity.DownloadTask;
import player.video.videodownloader.entity.Segment;
import player.video.videodownloader.util.DownloadUtils;

/**
 * Thread type built from a DownloadTask, with pause and cancel entry points.
 *
 * The workers of one task share its segment list. Each worker takes a segment that no live worker
 * holds, requests it with a Range header and writes it into the pre-allocated file at the
 * segment's offset. A segment leaves the list only once it is fully written, so the list is always
 * what remains to be fetched: a pause, an error or a saved copy of the task keeps it, and the next
 * start continues with it. The worker that writes the last segment finishes the task.
 */
public class DownloadRunnable extends Thread {

    private static final int TIMEOUT = 60000;

    /**
     * Coordination state per task, shared by that task's workers. Weak keys let a dropped task go.
     */
    private static final Map<DownloadTask, Shared> SHARED = new WeakHashMap<>();

    private final DownloadTask task;
    private volatile boolean cancelled;
    private volatile boolean pauseRequested;
    private volatile HttpURLConnection connection;

    /**
     * The segment this worker holds and the bytes counted for it so far; guarded by the task's
     * segment list.
     */
    private Segment heldSegment;
    private long heldCounted;

    public DownloadRunnable(DownloadTask downloadTask) {
        this.task = downloadTask;
    }

    /**
     * Drops the current request. The worker then ends if its task is paused, halted or deleted,
     * keeping its segment in the list; if the task runs (DownloadTask.start counts live workers as
     * part of its thread count) it carries on with the same segment from the bytes it already has.
     */
    public void pause() {
        pauseRequested = true;
        disconnect();
    }

    /**
     * Ends the worker at once, whatever its task's state; its segment stays in the list.
     */
    public void cancel() {
        cancelled = true;
        disconnect();
        interrupt();
    }

    private void disconnect() {
        HttpURLConnection current = connection;
        if (current != null) {
            try {
                current.disconnect();
            } catch (Exception ignored) {
            }
        }
    }

    private boolean isStopped() {
        return cancelled || task.isPaused() || task.isHalted() || task.isDeleted();
    }

    private static Shared getShared(DownloadTask task) {
        synchronized (SHARED) {
            Shared shared = SHARED.get(task);
            if (shared == null) {
                shared = new Shared(task);
                SHARED.put(task, shared);
            }
            return shared;
        }
    }

    @Override
    public void run() {
        LinkedList<Segment> pieces = task.getPieces();
        if (pieces == null) {
            return;
        }
        Shared shared = getShared(task);
        RandomAccessFile file = null;
        boolean joined = false;
        try {
            // The file was created at its full length, so its length is the download's length.
            file = new RandomAccessFile(task.getFolder() + "/" + task.getUrl(), "rw");
            long length = file.length();
            shared.join(this, task, pieces, length);
            joined = true;
            Segment segment;
            while (!isStopped() && (segment = shared.take(this, pieces)) != null) {
                if (!fetch(shared, pieces, segment, file, length)) {
                    break;
                }
            }
            // Reached with an empty list also when an earlier run wrote the last segment but
            // stopped before finishing the task.
            if (!isStopped() && shared.claimFinish(pieces)) {
                finishTask();
            }
        } catch (Exception e) {
            // The file could not be opened or sized, or the worker failed otherwise.
            if (!isStopped()) {
                task.pauseNoNetwork();
            }
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
            if (joined) {
                shared.leave(this, pieces);
            }
        }
    }

    private void finishTask() {
        task.finish(true);
        DownloadUtils.saveDownload(task);
    }

    /**
     * Fetches one segment. Returns true when it is written completely, false when the worker has
     * to stop; the segment then stays in the list and the bytes counted for it are taken back.
     */
    private boolean fetch(Shared shared, LinkedList<Segment> pieces, Segment segment, RandomAccessFile file, long length) {
        long start = segment.index * DownloadUtils.BLCK_SIZE;
        // Segments are BLCK_SIZE long; the last one ends at the final byte.
        long end = Math.min(start + DownloadUtils.BLCK_SIZE, length) - 1;
        long size = end - start + 1;
        long done = 0;
        byte[] buffer = new byte[8192];

        while (true) {
            if (isStopped()) {
                shared.release(this, pieces);
                return false;
            }
            HttpURLConnection urlConnection = null;
            try {
                // A file shorter than the segment list (cut or replaced meanwhile) cannot take it.
                if (size <= 0) {
                    throw new EOFException("Segment " + segment.index + " lies beyond the file");
                }
                urlConnection = (HttpURLConnection) new URL(task.getTitle()).openConnection();
                connection = urlConnection;
                urlConnection.setConnectTimeout(TIMEOUT);
                urlConnection.setReadTimeout(TIMEOUT);
                // Compressed bodies would not line up with the file's byte offsets.
                urlConnection.setRequestProperty("Accept-Encoding", "identity");
                urlConnection.setRequestProperty("Range", "bytes=" + (start + done) + "-" + end);
                int code = urlConnection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    task.markServerDown();
                    shared.release(this, pieces);
                    return false;
                }
                InputStream inputStream = urlConnection.getInputStream();
                try {
                    // A 200 reply ignored the range and sends the whole file from its first byte.
                    if (code == HttpURLConnection.HTTP_OK) {
                        skipFully(inputStream, start + done);
                    }
                    while (done < size) {
                        int read = inputStream.read(buffer, 0, (int) Math.min(buffer.length, size - done));
                        if (read == -1) {
                            throw new EOFException("Segment " + segment.index + " ended early");
                        }
                        if (isStopped()) {
                            shared.release(this, pieces);
                            return false;
                        }
                        file.seek(start + done);
                        file.write(buffer, 0, read);
                        done += read;
                        if (shared.written(this, pieces, segment, read, done == size)) {
                            finishTask();
                        }
                    }
                } finally {
                    inputStream.close();
                }
                return true;
            } catch (Exception e) {
                // pause() while the task runs cut the request on purpose: continue where it stopped.
                if (pauseRequested && !isStopped()) {
                    pauseRequested = false;
                    continue;
                }
                // Any other failure, as in FileDownloader, becomes a network pause.
                if (!isStopped()) {
                    task.pauseNoNetwork();
                }
                shared.release(this, pieces);
                return false;
            } finally {
                connection = null;
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
    }

    private static void skipFully(InputStream inputStream, long count) throws IOException {
        while (count > 0) {
            long skipped = inputStream.skip(count);
            if (skipped <= 0) {
                if (inputStream.read() == -1) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }

    /**
     * Which worker holds which segment, and which workers are live, for one task. Every change
     * happens under the lock of the task's segment list, the lock VideoEntryDao saves the task
     * under, so a saved copy always has the count and the list in step. It is also the task's
     * writer: completing it saves the task, which DownloadTask does about once a second while bytes
     * arrive and when the task pauses or fails.
     */
    private static final class Shared implements CompletionListener {
        private final WeakReference<DownloadTask> taskReference;
        private final ArrayList<DownloadRunnable> workers = new ArrayList<>();
        private final HashMap<Integer, DownloadRunnable> holders = new HashMap<>();
        private boolean finishClaimed;

        Shared(DownloadTask task) {
            taskReference = new WeakReference<>(task);
        }

        @Override
        public void onComplete() {
            DownloadTask task = taskReference.get();
            if (task != null) {
                DownloadUtils.saveDownload(task);
            }
        }

        /**
         * The first live worker sets the count from the list: a saved copy or a worker that was
         * stopped hard may have counted bytes of segments that are still listed.
         */
        void join(DownloadRunnable worker, DownloadTask task, LinkedList<Segment> pieces, long length) {
            synchronized (pieces) {
                for (int i = workers.size() - 1; i >= 0; i--) {
                    if (!workers.get(i).isAlive()) {
                        workers.remove(i);
                    }
                }
                if (workers.isEmpty()) {
                    holders.clear();
                    finishClaimed = false;
                    long remaining = 0;
                    for (Segment segment : pieces) {
                        long start = segment.index * DownloadUtils.BLCK_SIZE;
                        remaining += Math.max(0, Math.min(start + DownloadUtils.BLCK_SIZE, length) - start);
                    }
                    task.reset();
                    for (long done = length - remaining; done > 0; done -= Integer.MAX_VALUE) {
                        task.addBytes((int) Math.min(done, Integer.MAX_VALUE));
                    }
                }
                workers.add(worker);
            }
            task.setWriter(this);
        }

        /**
         * Returns the first listed segment no live worker holds, now held by worker, or null.
         */
        Segment take(DownloadRunnable worker, LinkedList<Segment> pieces) {
            synchronized (pieces) {
                for (Segment segment : pieces) {
                    DownloadRunnable holder = holders.get(segment.index);
                    if (holder == null || holder == worker || !holder.isAlive()) {
                        holders.put(segment.index, worker);
                        worker.heldSegment = segment;
                        worker.heldCounted = 0;
                        return segment;
                    }
                }
                return null;
            }
        }

        /**
         * Counts bytes written into a segment. A complete segment leaves the list before its last
         * bytes are counted, so the task is never seen finished with segments left. Returns true
         * only to the worker that completed the last segment.
         */
        boolean written(DownloadRunnable worker, LinkedList<Segment> pieces, Segment segment, int bytes, boolean complete) {
            synchronized (pieces) {
                if (complete) {
                    pieces.remove(segment);
                    holders.remove(segment.index);
                    worker.heldSegment = null;
                    worker.heldCounted = 0;
                } else {
                    worker.heldCounted += bytes;
                }
                worker.task.addBytes(bytes);
                return complete && claimFinish(pieces);
            }
        }

        boolean claimFinish(LinkedList<Segment> pieces) {
            synchronized (pieces) {
                if (pieces.isEmpty() && !finishClaimed) {
                    finishClaimed = true;
                    return true;
                }
                return false;
            }
        }

        /**
         * Gives the worker's unfinished segment back and takes back the bytes counted for it; the
         * next worker fetches it whole.
         */
        void release(DownloadRunnable worker, LinkedList<Segment> pieces) {
            synchronized (pieces) {
                Segment segment = worker.heldSegment;
                if (segment != null) {
                    if (holders.get(segment.index) == worker) {
                        holders.remove(segment.index);
                    }
                    if (worker.heldCounted > 0) {
                        worker.task.addBytes((int) -worker.heldCounted);
                    }
                    worker.heldSegment = null;
                    worker.heldCounted = 0;
                }
            }
        }

        /**
         * Also releases a segment the worker still holds, as when it was stopped from outside.
         */
        void leave(DownloadRunnable worker, LinkedList<Segment> pieces) {
            synchronized (pieces) {
                release(worker, pieces);
                workers.remove(worker);
            }
        }
    }
}
