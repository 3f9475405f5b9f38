package com.ixvavel.sixninexiu.common.util;

import com.danikula.videocache.file.FileNameGenerator;

public class CacheFileNameGenerator implements FileNameGenerator {
	@Override
	public String generate(String url) {
		Logger.logError("---------");
		// The cache name is the last path segment without its extension, e.g. ".../a/movie.mp4"
		// gives "movie". Without a "." after its last "/", the whole last segment is used.
		int start = url.lastIndexOf("/") + 1;
		int end = url.lastIndexOf(".");
		return url.substring(start, end >= start ? end : url.length());
	}
}
