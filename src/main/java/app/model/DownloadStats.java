/*
 * Keeps one shared, mutable record of a download's figures (start and end times, bytes done,
 * connection count, timeout, buffer size, retry count and file path), reached through getInstance.
 * The private constructor stops other instances from being made, so every caller reads and writes
 * the same fields. Values stay until overwritten, and fields never set read as 0 or null.
 */
package app.model;

public class DownloadStats {
    private long endTime;

    private long startTime;

    private int connectionCount;

    private int timeout;

    private long bytesDone;

    private String filePath;

    private int bufferSize;

    private int retryCount;

    /**
     * Created eagerly when the class initializes, so getInstance never returns null and needs no
     * lazy check.
     */
    private static DownloadStats instance = new DownloadStats();

    private DownloadStats() {
    }

    public static DownloadStats getInstance() {
        return instance;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setBytesDone(long bytesDone) {
        this.bytesDone = bytesDone;
    }

    public void setConnectionCount(int connectionCount) {
        this.connectionCount = connectionCount;
    }

    public int getConnectionCount() {
        return connectionCount;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public long getBytesDone() {
        return bytesDone;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }
}
