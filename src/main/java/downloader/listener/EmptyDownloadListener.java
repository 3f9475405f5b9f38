/*
 * Implements every DownloadListener2 callback with an empty body, so an instance can fill any
 * listener slot and ignore all events. A subclass can override only the callbacks it needs.
 */
package downloader.listener;

import java.io.File;

public class EmptyDownloadListener implements DownloadListener2 {
  @Override public void onPrepare() {
  }

  @Override public void onProgress(int percent) {
  }

  @Override public void onFileComplete(File file) {
  }

  @Override public void onSuccess(String url, String path, int retry) {
  }

  @Override public void onError(int retry, String reason) {
  }

  @Override public void onFinish(int retry) {
  }
}
