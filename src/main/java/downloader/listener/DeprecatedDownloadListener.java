/*
 * Adapts DownloadListener2 to older callbacks. The retry-aware success, error and finish methods
 * drop the retry count and forward to the two-argument onSuccess, onFailure and no-argument
 * onFinish, which do nothing by default.
 */
package downloader.listener;

import java.io.File;

@Deprecated
public class DeprecatedDownloadListener implements DownloadListener2 {
  @Override public void onFileComplete(File file) {
  }

  @Override public void onSuccess(String url, String name, int retry) {
    onSuccess(url, name);
  }

  @Deprecated public void onSuccess(String url, String path) {
  }

  @Override public void onError(int retry, String reason) {
    onFailure(reason);
  }

  @Deprecated public void onFailure(String reason) {
  }

  @Override public void onFinish(int retry) {
    onFinish();
  }

  @Deprecated public void onFinish() {
  }

  /**
   * Returns true for every retry count and reason.
   */
  @Deprecated public boolean shouldRetry(int retry, String reason) {
    return true;
  }

  @Override public void onPrepare() {
  }

  @Override public void onProgress(int percent) {
  }
}
