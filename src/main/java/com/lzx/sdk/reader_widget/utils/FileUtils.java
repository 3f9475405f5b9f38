package com.lzx.sdk.reader_widget.utils;

import com.lzx.sdk.route.SdkRoute;

import java.io.File;

public class FileUtils {
    /** Where a novel's chapters are kept, one folder per novel id. */
    public static final String ROOT_CACHE_PATH = new File(SdkRoute.getContext().getCacheDir(), "book_cache").getPath() + File.separator;
}
