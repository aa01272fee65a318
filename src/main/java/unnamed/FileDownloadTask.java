/*
 * Downloads a url either into a file or, when no file path is set, into an in-memory byte array,
 * inside the CancellableWorker lifecycle. doWork opens a stream through HttpFetcher and reads in a
 * loop, advancing downloadedLength toward totalLength. It calls onProgress along the way and
 * records failures in errorCode. A url not starting with "http" is treated as a server path that
 * SchedulerManager turns into an address on each attempt. onFinished removes a failed or partial
 * file, and cancel also cancels the live connection.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.UnknownHostException;

public class FileDownloadTask extends CancellableWorker {
    protected String url;
    protected String filePath;
    /**
     * Content length reported by the server, reset on every attempt.
     */
    protected long totalLength = 0;
    protected long downloadedLength = 0;
    /**
     * Set only for in-memory downloads that read to the end without being cancelled.
     */
    protected byte[] content = null;

    private HttpFetcher connection;
    private boolean connecting = true;

    /**
     * When true, a response shorter than 100 bytes fails with errorCode 9.
     */
    protected boolean minSizeCheck = false;

    public FileDownloadTask(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public FileDownloadTask() {
        super();
    }

    @Override
    protected void onFinished() {
        super.onFinished();
        // The file is deleted on any error, on cancellation, or when fewer bytes arrived than
        // announced, so only a complete download is left on disk.
        if ((errorCode != 0 || isCancelled() || downloadedLength < totalLength)
                && FileUtils.fileExists(filePath)) {
            FileUtils.deleteFile(filePath);
        }
    }

    @Override
    protected void onError(Exception e) {
        super.onError(e);
    }

    @Override
    protected void doWork() {
        // Error 3 means no url was given.
        if (url == null) {
            errorCode = 3;
            onError(null);
            return;
        }

        // An http url gets one attempt; any other url gets up to six, but only an unknown host
        // leads to another try.
        boolean isHttp = url.startsWith("http");
        int retryCount;
        int maxRetries;
        String serverPath;

        if (isHttp) {
            retryCount = 0;
            maxRetries = 1;
            serverPath = null;
        } else {
            // a relative path is resolved against the server again on every attempt
            retryCount = 0;
            maxRetries = 6;
            serverPath = url;
        }
        int unknownHostCount = 0;

        do {
            boolean retry = false;
            long stamp = 0;
            InputStream inputStream = null;
            ByteArrayOutputStream bos = null;
            RandomAccessFile randomAccessFile = null;

            if (cancelled) {
                break;
            }
            connecting = true;
            // A retry clears the error left by the previous attempt, so the finally block judges
            // this attempt alone.
            if (retryCount > 0) {
                errorCode = 0;
            }

            if (!isHttp) {
                // The url field is overwritten with the built address each attempt.
                url = SchedulerManager.getInstance().buildUrl(0, serverPath);
            }

            connection = new HttpFetcher(url, null, null, 0);
            try {
                inputStream = connection.openStream(2);

                // A null stream gives error 5 and returns with no retry; the finally block still
                // shuts the connection down.
                if (inputStream == null) {
                    errorCode = 5;
                    onError(null);
                    return;
                }

                // A cancel during connect leaves without setting an error.
                if (cancelled) {
                    return;
                }

                totalLength = connection.getContentLength();
                downloadedLength = 0L;

                // Error 9 is set without calling onError.
                if (minSizeCheck && totalLength < 100) {
                    errorCode = 9;
                    return;
                }

                connecting = false;

                byte[] buf = null;
                int remaining = 0;

                // File mode deletes any old file and writes from offset 0, since downloadedLength
                // was just reset, reading 1 KB at a time.
                if (filePath != null) {

                    if (FileUtils.fileExists(filePath)) {
                        FileUtils.deleteFile(filePath);
                    }

                    randomAccessFile = new RandomAccessFile(filePath, "rw");
                    randomAccessFile.seek(downloadedLength);
                    buf = new byte[1024];
                    remaining = buf.length;

                } else {
                    // In memory the whole body goes into one buffer sized by the length. A length
                    // above 3 MB (3145728 bytes), or a zero length, gives an empty buffer, so the
                    // loop does not run and content ends up empty.
                    if(totalLength > (1024 * 1024 * 3))
                        totalLength = 0;
                    bos = new ByteArrayOutputStream();
                    buf = new byte[(int) totalLength];
                    remaining = buf.length;
                }

                stamp = System.currentTimeMillis();

                // remaining is never decreased, so it only keeps an empty buffer from being read;
                // the loop ends at end of stream or on cancellation.
                while (!cancelled && remaining > 0) {
                    int readSize = inputStream.read(buf);

                    if (readSize == -1) {
                        break;
                    }
                    downloadedLength += readSize;
                    if(randomAccessFile != null) {
                        randomAccessFile.write(buf, 0, readSize);
                        // write already moves the file pointer, so this seek keeps it at
                        // downloadedLength.
                        randomAccessFile.seek(downloadedLength);
                    } else if(bos != null)
                        bos.write(buf, 0, readSize);

                    long now = System.currentTimeMillis();
                    long timesipDelta = now - stamp;

                    // timeout is inherited. While data arrives, onProgress fires at most once per
                    // timeout ms, and once more after the loop.
                    if (timesipDelta >= timeout) {
                        onProgress();
                        stamp = now;
                    }

                }

                // A cancel during reading skips the final progress call; onFinished then deletes
                // the file.
                if (cancelled) {
                    break;
                }

                // One more progress call so listeners see the final byte count.
                onProgress();

                if (filePath == null && bos != null) {
                    bos.flush();
                    content = bos.toByteArray();
                }
                // Any finished read ends the loop; only an unknown host leads to another attempt.
                break;
            }
            catch (UnknownHostException e) {
                errorCode = 4;
                e.printStackTrace();
                onError(e);
                unknownHostCount++;
                retry = true;
            }
            catch (Exception e) {
                errorCode = 4;
                e.printStackTrace();
                onError(e);
            }
            finally {
                // An error with bytes still missing becomes 4; for example, error 9 with
                // totalLength 50 and nothing read turns into 4.
                if (errorCode != 0 && downloadedLength < totalLength) {
                    errorCode = 4;
                }
                if (connection != null) {
                    // The connection is shut down after every attempt, whatever its outcome.
                    connection.shutdownClient();
                }
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (randomAccessFile != null) {
                        randomAccessFile.close();
                    }
                    if (bos != null) {
                        bos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    errorCode = 4;
                    onError(e);
                }
            }
            if (!retry) {
                break;
            }
            // A non-http path that keeps failing on unknown host runs with retryCount 0 to 5, six
            // attempts; an http url stops after one because maxRetries is 1.
            retryCount += 1;
        } while (retryCount < maxRetries && !cancelled);
    }

    @Override
    protected void onSuccess() {
        super.onSuccess();
    }

    @Override
    protected void onProgress() {
        super.onProgress();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Drops the url, connection and downloaded bytes; getContent returns null afterwards.
        url = null;
        connection = null;
        content = null;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public long getDownloadedLength() {
        return downloadedLength;
    }

    public byte[] getContent() {
        return content;
    }

    /**
     * Truncated percentage capped at 100, and 0 when the length is 0; for example, 512 of 2048
     * bytes gives 25.
     */
    public int getProgress() {
        int downloadProgress = 0;

        if (totalLength == 0) {
            downloadProgress = 0;
        } else {
            downloadProgress = (int) (((double) downloadedLength + 0.0) / ((double) totalLength) * 100.0);
            if (downloadProgress > 100) {
                downloadProgress = 100;
            }
        }
        return downloadProgress;
    }

    @Override
    public void cancel() {
        super.cancel();
        // Cancelling the open HttpFetcher as well as setting the flag means the request itself is
        // cancelled, not only the loops that check the flag.
        if (connection != null) {
            connection.cancel();
        }
    }
}
