/*
 * Declares download callbacks for preparation, percent progress, a completed file, success, error
 * and finish, the last three carrying a retry count.
 */
package downloader.listener;

import java.io.File;

public interface DownloadListener2 {
  void onPrepare();

  void onProgress(int percent);

  void onFileComplete(File file);

  void onSuccess(String url, String path, int retry);

  void onError(int retry, String reason);

  void onFinish(int retry);
}
