/*
 * Callback for a reader's chapter progress (top line text, book id, page) and integer status
 * changes.
 */
package com.lzx.sdk.reader_widget.listener;

public interface ReadListener {

	void onChapterProgress(String topLineContent, String bookId, int currentPage);

	void onStatusChanged(int status);
}
