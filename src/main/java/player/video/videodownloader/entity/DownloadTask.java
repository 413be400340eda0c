/*
 * Tracks one download and drives its workers. start launches a single FileDownloader for a
 * resumable task, or enough DownloadRunnable threads to reach threadCount. pause and delete stop
 * those workers, while markServerDown and pauseNoNetwork only flag the task and signal the writer.
 * Workers report bytes through addBytes, which advances the count, finishes the task at
 * totalBytes, and refreshes percent, speed, sizes and time left about once a second before telling
 * the DownloadStateListener. The optional writer, a CompletionListener, is signalled on stops and
 * on each progress refresh.
 */
package player.video.videodownloader.entity;

import android.annotation.SuppressLint;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.LinkedList;

import player.video.videodownloader.database.VideoDbHelper;
import player.video.videodownloader.database.VideoEntryDao;
import player.video.videodownloader.thread.CompletionListener;
import player.video.videodownloader.thread.DownloadRunnable;
import player.video.videodownloader.thread.FileDownloader;
import player.video.videodownloader.services.DownloadStateListener;
import player.video.videodownloader.util.AppUtils;
import player.video.videodownloader.util.NotificationHelper;
import player.video.videodownloader.util.SettingsPrefs;

/**
 * State and progress text for one download, saved as JSON by VideoEntryDao. Transient fields live
 * only at runtime and are not saved.
 * <p>
 * The saved field names stay as they are: title holds the address the file comes from
 * (getSourceUrl), url the file's name (getName) and fileName its content type (getContentType);
 * notificationId is the drawable id of the notification's large icon (getIconId).
 */
public class DownloadTask {
    private String downloadedText;
    /**
     * Percent before the last refresh. addBytes notifies the listener only when this differs from
     * percent, or when percent is 0.
     */
    private int previousPercent;
    private int percent;
    private String percentText;
    /**
     * -1 until the first estimate; each later estimate is averaged with it.
     */
    private int remainingSeconds;
    private String progressText;
    /**
     * Segments of the download; VideoEntryDao.save serializes while locked on this list.
     */
    private LinkedList<Segment> pieces;
    /**
     * Segments waiting to join pieces through mergePieces.
     */
    private ArrayList<Segment> pendingPieces;
    private String title;
    private String totalText;
    private String folder;
    private String url;
    /**
     * Target number of DownloadRunnable workers that start keeps running.
     */
    private int threadCount;
    private long totalBytes;
    private String speedText;
    private long downloadedBytes;
    /**
     * Byte count and time of the last speed sample. -1 means no sample yet, and the next addBytes
     * takes the current values as its baseline.
     */
    private long lastBytes;
    private long lastTime;
    private boolean finished;
    /**
     * Set by pause and cleared by start; it blocks progress notifications in between.
     */
    private boolean pauseRequested;
    private boolean paused;
    /**
     * Set on a server error or lost network, cleared by start.
     */
    private boolean halted;
    private boolean deleted;
    private String remainingTime;
    private String status;
    private final int notificationId;
    /**
     * Database row id, -1 until the task is first saved; pause also uses it as the notification
     * id.
     */
    private long id;
    /**
     * Workers started by start. Tasks loaded from JSON can have this null, which start and the
     * stop methods check for.
     */
    private transient ArrayList<Thread> threads;
    private transient NotificationCompat.Builder notification;
    private transient CompletionListener writer;
    private transient DownloadStateListener listener;
    /**
     * The only worker a resumable task uses.
     */
    private transient FileDownloader singleFetcher;
    private final boolean resumable;
    private final String fileName;

    /**
     * New tasks start unsaved (id -1) with no speed sample or time estimate; the icon is chosen
     * from the file type of url.
     */
    public DownloadTask(LinkedList<Segment> pieces, String title, String folder, String url, int threadCount, long totalBytes, boolean resumable, String fileName) {
        lastBytes = -1;
        lastTime = -1;
        id = -1;
        remainingSeconds = -1;
        this.pieces = pieces;
        this.title = title;
        this.folder = folder;
        this.url = url;
        this.threadCount = threadCount;
        this.totalBytes = totalBytes;
        threads = new ArrayList<Thread>();
        pendingPieces = new ArrayList<Segment>();
        this.id = -1;
        this.notificationId = AppUtils.getFileTypeIcon(AppUtils.getFileType(url));
        this.status = "Please Wait...";
        this.resumable = resumable;
        this.fileName = fileName;
    }

    /**
     * Signals the writer whatever the paused state is; its exceptions are ignored.
     */
    private void stopWriter() {
        if (writer != null) {
            try {
                writer.onComplete();
            } catch (Exception e) {
            }
        }
    }

    private int getThreadCount() {
        return threadCount;
    }

    /**
     * Stops each live DownloadRunnable in threads. The return value is 0 on every path.
     */
    private int stopThreads() {
        try {
            if (threads != null) {
                if (!threads.isEmpty()) {
                    for (int i = 0; i < threads.size(); i++) {
                        // start adds only DownloadRunnable objects to threads, which is what makes
                        // this cast hold.
                        DownloadRunnable downloadRunnable = (DownloadRunnable) threads.get(i);
                        if (downloadRunnable != null && downloadRunnable.isAlive()) {
                            downloadRunnable.stop();
                        }
                    }
                    return 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void stopSingleFetcher() {
        try {
            if (singleFetcher != null && singleFetcher.isAlive()) {
                singleFetcher.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Signals the writer only while the task is not paused.
     */
    private void pauseWriter() {
        try {
            if (writer != null && !paused) {
                writer.onComplete();
            }
        } catch (Exception e) {
        }
    }

    private void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * The flags are set before the workers are stopped, so isPaused and isPauseRequested already
     * read true while they wind down.
     */
    public void pause() {
        pauseRequested = true;
        setPaused(true);
        status = "Paused";
        // A resumable task runs on singleFetcher; any other runs on the DownloadRunnable threads.
        if (resumable) {
            stopSingleFetcher();
        } else {
            stopThreads();
        }
        stopWriter();
        NotificationHelper.cancelNotification((int) id);
    }

    /**
     * Returns true when workers were launched. A resumable, unfinished task with network gets one
     * FileDownloader; without network it falls through to the thread branch. A finished task with
     * pieces left starts threads only when online; otherwise start returns false and, if offline,
     * halts with the no-network status.
     */
    public boolean start() {
        pauseRequested = false;
        lastTime = -1;
        if (resumable && !finished && AppUtils.isNetworkAvailable()) {
            paused = false;
            halted = false;
            status = "Downloading";
            singleFetcher = new FileDownloader(this);
            singleFetcher.start();
            return true;
        } else if (!finished || (pieces.size() > 0 && AppUtils.isNetworkAvailable())) {
            paused = false;
            halted = false;
            status = "Downloading";
            // countAliveThreads also drops dead workers and calls pause on live ones. Example:
            // threadCount 4 with 1 live worker starts 3 more.
            for (int i = countAliveThreads(); i < getThreadCount(); i++) {
                Thread downloadRunnable = new DownloadRunnable(this);
                downloadRunnable.start();
                try {
                    if (threads == null) {
                        threads = new ArrayList<Thread>();
                    }
                    if (threads != null) {
                        synchronized (threads) {
                            threads.add(downloadRunnable);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        } else {
            if (!AppUtils.isNetworkAvailable()) {
                pauseNoNetwork();
            }
            return false;
        }
    }

    public void clearNotification() {
        notification = null;
    }

    /**
     * Adds a worker's byte count and refreshes the progress fields. Example: 2,000,000 bytes
     * gained over 2000 ms gives 1,000,000 bytes/s. With 10,000,000 bytes left that is 10 s, which
     * is averaged with a previous 20 s to give 15 s. Any exception is swallowed.
     */
    @SuppressLint("DefaultLocale")
    public void addBytes(int bytes) {
        try {
            downloadedBytes += (long) bytes;
            // Reaching or passing totalBytes finishes the task, and the count is then clamped to
            // totalBytes.
            if (downloadedBytes >= totalBytes) {
                finished = true;
                status = "Finished";
            }
            if (finished) {
                downloadedBytes = totalBytes;
            }
            long currentTimeMillis = System.currentTimeMillis();
            // The first call after start or reset takes the current time and count as its
            // baseline, which makes elapsed 0.
            if (lastTime == -1) {
                lastTime = currentTimeMillis;
            }
            if (lastBytes == -1) {
                lastBytes = downloadedBytes;
            }
            long elapsed = currentTimeMillis - lastTime;
            long deltaBytes = downloadedBytes - lastBytes;
            if ((elapsed == 0 || elapsed > 1000 || finished) && !halted) {
                previousPercent = percent;
                // Example: 2,500,000 of 10,000,000 bytes gives 25, shown as 25%.
                percent = (int) ((((float) downloadedBytes) / ((float) totalBytes)) * 100.0f);
                percentText = String.format("%d%%", percent);
            }
            // Speed, sizes and time left are refreshed at most once a second, or when finished
            if ((elapsed <= 1000 || deltaBytes <= 0) && !finished) {
                return;
            }
            // Bytes per millisecond times 1000 gives bytes per second.
            float speed = (((float) deltaBytes) / ((float) elapsed)) * 1000.0f;
            speedText = AppUtils.formatSpeed(speed);
            totalText = AppUtils.formatSize(totalBytes);
            downloadedText = AppUtils.formatSize(downloadedBytes);
            lastTime = currentTimeMillis;
            lastBytes = downloadedBytes;
            int secondsLeft = (int) (((float) (totalBytes - downloadedBytes)) / speed);
            if (remainingSeconds == -1) {
                remainingSeconds = secondsLeft;
            } else {
                remainingSeconds = (secondsLeft + this.remainingSeconds) / 2;
            }
            if (isFinished()) {
                progressText = totalText;
                remainingTime = null;
            } else {
                remainingTime = AppUtils.formatTimeLeft(remainingSeconds);
                progressText = downloadedText + "/" + totalText + " (" + speedText + ")";
            }
            // Runs on each refresh, but pauseWriter skips the signal while the task is paused.
            pauseWriter();
            // The listener hears onStopped once when the task finishes and is then dropped, so the
            // notification check below is skipped from then on.
            if (finished && listener != null) {
                listener.onStopped(this);
                listener = null;
            }
            // Progress reaches the listener only when notifications are enabled in settings, no
            // pause was requested, and percent changed or is still 0.
            if ((elapsed == 0 || (elapsed > 1000 && !paused)) && SettingsPrefs.isShowNotification() && !pauseRequested
                    && listener != null && (percent == 0 || previousPercent != percent)) {
                listener.onDownloaded(this);
            }
        } catch (Exception e) {
        }
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Sets the progress text and the total text to the same string.
     */
    public void setProgressText(String text) {
        progressText = (totalText = text);
    }

    public void setListener(DownloadStateListener downloadListener) {
        listener = downloadListener;
    }

    /**
     * Clears the writer only if it is still the given one, so a writer that was already replaced
     * cannot clear the one that followed it.
     */
    public void releaseWriter(CompletionListener completionListener) {
        if (writer == completionListener) {
            writer = null;
        }
    }

    /**
     * Marks the task finished whatever success is, then calls addBytes(0) so the final progress
     * text is built and the listener hears onStopped.
     */
    public void finish(boolean success) {
        finished = true;
        status = "Finished";
        addBytes(0);
    }

    public int getPercent() {
        return percent;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWriter(CompletionListener completionListener) {
        writer = completionListener;
    }

    /**
     * Built lazily from the icon and row id; clearNotification makes the next call build a new
     * one.
     */
    public NotificationCompat.Builder getNotification() {
        if (notification == null) {
            notification = NotificationHelper.createDownloadingNotification(notificationId, id);
        }
        return notification;
    }

    public String getContentType() {
        return fileName;
    }

    public LinkedList<Segment> getPieces() {
        return pieces;
    }

    public String getName() {
        return url;
    }

    public int getIconId() {
        return notificationId;
    }

    public long getId() {
        return id;
    }

    public String getFolder() {
        return folder;
    }

    public String getProgressText() {
        return progressText;
    }

    public String getStatus() {
        return status;
    }

    public String getRemainingTime() {
        return remainingTime;
    }

    public String getPercentText() {
        return percentText;
    }

    public String getTotalText() {
        return totalText;
    }

    public String getSourceUrl() {
        return title;
    }

    // Moves pending segments into pieces, skipping those whose index is already present
    public void mergePieces() {
        Segment segment;
        try {
            if (pendingPieces != null) {
                if (!pendingPieces.isEmpty()) {
                    int size = pendingPieces.size();
                    // Loops at most the starting size, each time taking the head of pendingPieces
                    // and removing it. Example: pieces with indices 0 and 2 and pending 2 and 3
                    // leaves pieces 0, 2, 3 and pending empty.
                    for (int i = 0; !pendingPieces.isEmpty() && i < size; i++) {
                        segment = pendingPieces.get(0);
                        int index = 0;
                        while (index < pieces.size() && pieces.get(index).index != segment.index) {
                            index++;
                        }
                        if (index != pieces.size()) {
                            pendingPieces.remove(segment);
                        } else {
                            pieces.add(segment);
                            pendingPieces.remove(segment);
                        }
                    }
                    return;
                }
            }
            // Reached only when pendingPieces is null or empty; a missing pieces list is replaced
            // by an empty one.
            if (pieces == null) {
                pieces = new LinkedList();
            }
            pieces.addAll(pendingPieces);
            pendingPieces.clear();
        } catch (Exception e) {
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Counts live workers, calls pause on each of them, and removes dead ones from threads.
     * Stepping i back after a removal keeps the next entry from being skipped. Returns 0 on any
     * exception.
     */
    public int countAliveThreads() {
        int count = 0;
        try {
            if (threads == null) {
                return 0;
            }
            if (!threads.isEmpty()) {
                for (int i = 0; i < threads.size(); i++) {
                    DownloadRunnable downloadRunnable = (DownloadRunnable) threads.get(i);
                    if (downloadRunnable == null) {
                        continue;
                    } else if (downloadRunnable.isAlive()) {
                        count++;
                        downloadRunnable.pause();
                    } else {
                        threads.remove(i--);
                    }
                }
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isHalted() {
        return halted;
    }

    public boolean isPauseRequested() {
        return pauseRequested;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Pauses and halts without stopping worker threads; only the writer is signalled.
     */
    public void markServerDown() {
        setPaused(true);
        halted = true;
        status = "Download Error - Server Down";
        stopWriter();
    }

    /**
     * Zeroes the byte count and clears the speed sample so the next addBytes starts a new
     * baseline.
     */
    public void reset() {
        downloadedBytes = 0;
        lastTime = -1;
        lastBytes = -1;
    }

    /**
     * Flags deletion and drops the writer first, so the stopWriter call inside pause has nothing
     * to signal; then the row is removed. A task still at id -1 matches no row.
     */
    public void delete() {
        deleted = true;
        writer = null;
        pause();
        VideoEntryDao.deleteEntry(id, VideoDbHelper.getInstance().getWritableDatabase());
    }

    /**
     * Halts and sets the status but leaves paused unchanged, so pauseWriter still signals the
     * writer if the task was running.
     */
    public void pauseNoNetwork() {
        halted = true;
        this.status = "Auto Pause - NO NETWORK";
        pauseWriter();
    }
}
