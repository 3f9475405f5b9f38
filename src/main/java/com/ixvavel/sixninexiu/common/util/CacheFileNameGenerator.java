package com.ixvavel.sixninexiu.common.util;

import com.danikula.videocache.file.FileNameGenerator;

public class CacheFileNameGenerator implements FileNameGenerator {
	@Override
	public String generate(String url) {
		Logger.logError("---------");
		// The cache name is the last path segment without its extension, e.g. ".../a/movie.mp4"
		// gives "movie". The URL needs a "." after its last "/", or substring throws.
		return url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
	}
}
