/*
 * Extracts the file entries of a zip archive into a folder, then deletes the archive. Each entry
 * name is rebuilt by reading its characters as ISO-8859-1 bytes and decoding those bytes as
 * GB2312, and parent folders are created as needed. An entry that resolves outside the folder
 * aborts the run, and existing files are kept rather than overwritten.
 */
package com.ixvavel.sixninexiu.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {
    /**
     * @throws IOException
     * @description 解压文件到指定的路径
     */
    public void unzip(File zipFile, String folderPath) throws IOException {
        File desDir = new File(folderPath);
        if (!desDir.exists()) {
            desDir.mkdir();
        }
        ZipFile zf = new ZipFile(zipFile);
        for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = ((ZipEntry) entries.nextElement());
            if (entry.isDirectory()) {
                String dirPath = folderPath + entry.getName();
                dirPath = new String(dirPath.getBytes("8859_1"), "GB2312");
                File desFile = new File(dirPath);

            } else {
                // The first file entry that resolves outside the folder closes the archive and
                // throws. Files already written stay, and the archive is not deleted.
                if (!isInsideFolder(folderPath, entry.getName())) {
                    zf.close();
                    throw new IOException("Zip entry outside of target folder: " + entry.getName());
                }
                // Skipping existing files lets a repeated run keep earlier output.
                if (buildOutputFile(folderPath, entry.getName()).exists()) {
                    continue;
                }
                // buildOutputFile is called again here, and this call also creates the entry's
                // parent folders.
                OutputStream os = new BufferedOutputStream(new FileOutputStream(
                        buildOutputFile(folderPath, entry.getName())));
                InputStream is = new BufferedInputStream(zf.getInputStream(entry));
                int readLen = 0;
                byte[] buf = new byte[1024];
                while ((readLen = is.read(buf, 0, 1024)) != -1) {
                    os.write(buf, 0, readLen);
                }
                is.close();
                os.close();
            }
        }
        zf.close();
        // Reached only when every entry succeeded.
        deleteRecursively(zipFile);
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The trailing
     * separator stops a sibling like "/data/out2" from passing for "/data/out". For example, entry
     * "../x" under "/data/out" resolves to "/data/x" and fails.
     */
    private static boolean isInsideFolder(String folderPath, String entryName) throws IOException {
        File baseDir = new File(new File(folderPath), "");
        String basePath = baseDir.getCanonicalPath();
        String targetPath = new File(baseDir, entryName).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * @description 递归删除指定的文件
     */
    public void deleteRecursively(File file) {

        if (!file.exists()) {
            return;
        }

        if (file.isDirectory()) {
            File[] totalFiles = file.listFiles();
            if (null == totalFiles || totalFiles.length == 0) {
                file.delete();
            }
            // Children are deleted first, because File.delete fails on a directory that is not
            // empty.
            for (int i = 0; i < totalFiles.length; i++) {
                deleteRecursively(totalFiles[i]);
            }
        }
        file.delete();
    }

    // 按条目路径创建父目录并返回目标文件，各段路径按 GB2312 重新解码
    public File buildOutputFile(String curRootFolderName, String path) {

        // Every segment but the last becomes a folder. For example, "a/b/c.txt" creates folder/a/b
        // and returns folder/a/b/c.txt. A name made only of slashes splits to an empty array and
        // returns the root folder itself.
        String[] paths = path.split("/");
        File rootFolder = new File(curRootFolderName);
        if (paths.length > 0) {
            for (int i = 0; i < paths.length - 1; i++) {
                String currentStr = paths[i];
                try {
                    currentStr = new String(currentStr.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                rootFolder = new File(rootFolder, currentStr);
            }
            if (!rootFolder.exists()) {
                rootFolder.mkdirs();
            }
            String fileName = paths[paths.length - 1];
            try {
                fileName = new String(fileName.getBytes("8859_1"), "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return new File(rootFolder, fileName);

        }
        return rootFolder;
    }


}
