/*
 * Builds signed query strings for chapter requests. buildChapterQuery derives a day number from
 * today's yyyyMMdd date and signs bookId, chapterId and that number with Md5Utils. buildReportUrl
 * appends user and chapter details to the same query. The shared instance holds the one date
 * formatter both methods use.
 */
package com.lzx.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 组装章节 签名接口 / 上报接口 请求参数连接
 *
 */

public class ChapterUrlBuilder {

    private SimpleDateFormat dateFormat;
    private static ChapterUrlBuilder instance;

    private ChapterUrlBuilder() {
        dateFormat = new SimpleDateFormat("yyyyMMdd");
    }

    public static ChapterUrlBuilder getInstance() {
        if (instance == null) {
            synchronized (ChapterUrlBuilder.class) {
                if (instance == null) {
                    instance = new ChapterUrlBuilder();
                }
            }
        }
        return instance;
    }

    /**
     * 获取签名
     * 章节加密链接，续接到基本url后
     */
    public String buildChapterQuery(String bookId, String chapterId) {
        String nowDateStr = dateFormat.format(new Date());
        // The date digits are read as an 8-digit number; its square stays below 10^16, well inside
        // the long range.
        long no = Long.parseLong(nowDateStr);
        // 签名使用未平方的日期数值
        String sign = bookId + chapterId + no;
        // The no parameter carries this squared value, while the MD5 sign covers the string built
        // above; e.g. bookId "12" and chapterId "34" sign "1234" followed by the eight date
        // digits.
        no = no * no;

        StringBuilder queryUrl = new StringBuilder();
        // Starts with '?', so the result is appended directly to a base URL that has no query of
        // its own.
        queryUrl.append("?bookId=");
        queryUrl.append(bookId);
        queryUrl.append("&chapterId=");
        queryUrl.append(chapterId);
        queryUrl.append("&no=");
        queryUrl.append(no);
        queryUrl.append("&sign=");
        queryUrl.append(Md5Utils.md5(sign));

        return queryUrl.toString();
    }

    /**
     * 获取上报接口链接
     *
     * @param id 用户id
     */
    public String buildReportUrl(String id, String bookId, String bookName, String chapterId, String chapterTitle, String source) {
        if (id == null) {
            // A missing user id is sent as the literal text "null".
            id = "null";
        }
        StringBuilder ret = new StringBuilder();
        try {
            //获取最终上传参数
            ret.append(buildChapterQuery(bookId, chapterId));
            ret.append("&uid=");
            ret.append(id);
            ret.append("&bookName=");
            // The free-text values are URL-encoded as UTF-8, while the ids are appended unencoded.
            ret.append(URLEncoder.encode(bookName, "utf-8"));
            ret.append("&chapterTitle=");
            ret.append(URLEncoder.encode(chapterTitle, "utf-8"));
            ret.append("&source=");
            ret.append(URLEncoder.encode(source, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
