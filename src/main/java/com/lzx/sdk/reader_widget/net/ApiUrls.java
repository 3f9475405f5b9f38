package com.lzx.sdk.reader_widget.net;

import com.lzx.sdk.reader_business.http.contact.ZXApi;

/**
 * 阅读器相关Api
 */

public class ApiUrls {
	/**
	 * 通过 小说Id 获取小说详情
	 */
	public static final String novelByIdUrl = ZXApi.get_queryNovelById;

	/**
	 * 通过 chapterId 获取章节内容
	 */
	public static final String chapterByIdUrl = ZXApi.get_queryNovelChapterByChapterId;
}
