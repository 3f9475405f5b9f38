/*
 * Retrofit interface whose two GET calls take the whole address at call time through @Url, so no
 * base path is added. Each call answers as an RxJava Observable.
 */
package com.lzx.sdk.reader_widget.data_covert.i;

import com.lzx.sdk.reader_widget.data_covert.read_kernel_model.NovelChapterContentBean;
import com.lzx.sdk.reader_widget.data_covert.read_kernel_model.NovelDetailRes;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/** The reading page's requests (full URLs). */
public interface BookService {

    /**
     * Each entry of the map is added to the given address as a query parameter.
     */
    @GET
    Observable<NovelDetailRes> getNovelDetail(@Url String url, @QueryMap Map<String, Object> params);

    @GET
    Observable<NovelChapterContentBean> getChapterInfo(@Url String url);
}
