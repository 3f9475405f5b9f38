/*
 * Holds fixed build constants for the downloader package: application id, build type, an empty
 * flavor, version code and name, and a debug flag.
 */
package downloader;

public final class DownloaderConfig {
    public static final String APPLICATION_ID = "cn.aigestudio.downloader";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 8;
    public static final String VERSION_NAME = "1.4.3";
    public static final boolean debug = false;
}
