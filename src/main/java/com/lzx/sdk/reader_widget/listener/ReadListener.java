package com.lzx.sdk.reader_widget.listener;

/**
 * Callback for reading progress and status changes reported by the reader.
 */
public interface ReadListener {

	void onChapterProgress(String s, String s2, int currentPage);

	void onStatusChanged(int status);
}
