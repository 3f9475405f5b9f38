// Stand-in for AndroidVideoCache's FileNameGenerator (com.danikula:videocache, not on Maven Central): names a URL's cache file.
package com.danikula.videocache.file;

public interface FileNameGenerator {

    String generate(String url);
}
