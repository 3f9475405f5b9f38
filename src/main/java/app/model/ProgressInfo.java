/*
 * Holds a mutable progress snapshot for a named task: total and progress counts, a retry count, a
 * paused flag and an int state code that this class stores without interpreting. Fields start at
 * zero, false and null, and no setter checks that progress stays within total or that any value is
 * non-negative.
 */
package app.model;

public class ProgressInfo {
    private String name;

    private boolean paused;

    private int total;

    private int progress;

    private int retryCount;

    private int state;

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public ProgressInfo() {
    }

    public int getTotal() {
        return total;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getProgress() {
        return progress;
    }

    public String getName() {
        return name;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
