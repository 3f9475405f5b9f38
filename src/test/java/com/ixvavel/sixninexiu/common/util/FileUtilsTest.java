/*
 * Robolectric tests of FileUtils: initApkFile sets sdCardAvailable from the external storage state
 * and, when storage is mounted, points apkFile at the name plus .apk in PathConfig.DOWNLOAD_DIR;
 * clearVideoCache empties PathConfig.SHORT_VIDEO_DIR but leaves the directory.
 */
package com.ixvavel.sixninexiu.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ixvavel.sixninexiu.view.storage.PathConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Where the download services put installers and how the cache is cleared. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void installerGoesToTheDownloadDirectoryOnlyWhenStorageIsMounted() {
        // Calling with storage removed and then mounted, with the same name, shows the flag
        // following the state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        FileUtils.initApkFile("live3.9.20");
        assertFalse(FileUtils.sdCardAvailable);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtils.initApkFile("live3.9.20");
        assertTrue(FileUtils.sdCardAvailable);
        assertEquals(new File(PathConfig.DOWNLOAD_DIR, "live3.9.20.apk"), FileUtils.apkFile);
        // The download directory must exist once initApkFile returns.
        assertTrue(FileUtils.apkFile.getParentFile().isDirectory());
    }

    @Test
    public void clearingTheVideoCacheRemovesNestedFilesButKeepsTheDirectory() throws Exception {
        // createFile must also create the missing cover subdirectory for this file to exist.
        File nested = FileUtils.createFile(PathConfig.SHORT_VIDEO_DIR + "/cover/a.jpg");
        assertTrue(nested.exists());
        assertTrue(FileUtils.clearVideoCache());
        assertFalse(nested.exists());
        assertTrue(new File(PathConfig.SHORT_VIDEO_DIR).isDirectory());
    }
}
