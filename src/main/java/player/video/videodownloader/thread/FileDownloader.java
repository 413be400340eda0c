/*
 * Downloads the task's whole source URL in one request on its own thread, writing from offset zero
 * of the task's file and adding each chunk to the task's byte count. A pause, a cancel, an
 * interrupt or the end of the stream ends the loop, and a deleted task closes the file and returns
 * at once. Only a natural end of the stream finishes and saves the task. Any status other than 200
 * or 206 marks the server down, and any exception pauses the task for lack of network.
 */
package player.video.videodownloader.thread;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import player.video.videodownloader.entity.DownloadTask;
import player.video.videodownloader.util.DownloadUtils;

public class FileDownloader extends Thread {

    private boolean cancelled = false;
    private final DownloadTask task;

    public FileDownloader(DownloadTask task) {
        this.task = task;
        // Progress restarts with each new thread, matching the write that starts again at the
        // file's first byte.
        task.reset();
    }

    public void cancel() {
        this.cancelled = true;
        this.interrupt();
    }

    @Override
    public void run() {

        try {

            URL url = new URL(this.task.getSourceUrl());

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK || urlConnection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {

                RandomAccessFile outputFile = new RandomAccessFile(task.getFolder() + "/" + task.getName(), "rw");

                outputFile.seek(0);

                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                byte[] buffer = new byte[512];
                int read;

                do {
                    read = inputStream.read(buffer, 0, buffer.length);
                    if (read == -1 || this.task.isPaused() || this.cancelled) {
                        break;
                    }
                    if (this.task.isDeleted()) {
                        outputFile.close();
                        inputStream.close();
                        return;
                    }

                    outputFile.write(buffer, 0, read);

                    task.addBytes(read);
                } while (!Thread.interrupted());

                outputFile.close();
                inputStream.close();

                // An early exit returns here without finishing or saving the task.
                if (task.isHalted() || task.isPaused() || this.cancelled) {
                    return;
                }
                task.finish(true);
                DownloadUtils.saveDownload(task);
                return;
            }

            task.markServerDown();

        } catch (Exception e) {
            task.pauseNoNetwork();
        }
    }
}
