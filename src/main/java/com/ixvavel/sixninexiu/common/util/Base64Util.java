/*
 * Converts data between files, byte arrays and Base64 text with Android's Base64 in NO_WRAP mode,
 * so the encoded text has no line breaks. readFileAsBase64 chains readFileBytes into encodeBase64,
 * and saveBase64File chains decodeBase64 into writeBytesToFile. Read and write both copy through a
 * 1024-byte buffer.
 */
package com.ixvavel.sixninexiu.common.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Base64Util {

    //缓冲区大小
    private static final int BUFFER_SIZE = 1024;

    /**
     * will read a file and encode its data in Base64
     * @throws Exception
     *
     */
    public static String readFileAsBase64(String path) throws Exception {
        return encodeBase64(readFileBytes(path));
    }

    /**
     * will read raw file as byte array
     * @throws Exception
     */
    public static byte[] readFileBytes(String path) throws Exception {

        // If the file does not exist, this empty array is returned, so readFileAsBase64 yields an
        // empty string rather than an error.
        byte[] buffer = new byte[0];
        File file = new File(path);
        //判断文件是否存在
        if (file.exists()) {
            FileInputStream is = new FileInputStream(file);
            ByteArrayOutputStream os = new ByteArrayOutputStream(2048);

            int numberRead;
            buffer = new byte[BUFFER_SIZE];

            // Copies the file in chunks of up to BUFFER_SIZE bytes, and the output stream grows
            // past its 2048-byte starting capacity as needed.
            while ((numberRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, numberRead);
                os.flush();
            }
            os.close();
            is.close();

            // The temporary read buffer is replaced by the full file contents only after both
            // streams are closed.
            buffer = os.toByteArray();
        }
        return buffer;
    }

    public static byte[] decodeBase64(String data) throws Exception {
        // NO_WRAP must match the encoder's flag.
        return Base64.decode(data,Base64.NO_WRAP);
    }

    /**
     * 功能：将数据转换成字符串，经过Base64编码
     * @throws Exception
     *
     */
    public static String encodeBase64(byte[] data) throws Exception {
        // The encoded bytes are pure ASCII, so building the String with the default charset keeps
        // them unchanged.
        return new String(Base64.encode(data, Base64.NO_WRAP));
    }

    /**
     * will decode base64 string into file
     */
    public static void saveBase64File(String path, String base64) throws Exception {
        writeBytesToFile(decodeBase64(base64), path);
    }


    /**
     * will write binary data to file
     * @throws Exception
     */
    public static void writeBytesToFile(byte[] bytes, String path) throws Exception {
        InputStream is = new ByteArrayInputStream(bytes);
        File file = new File(path);
        // Missing parent directories are created first so opening the file does not fail on a new
        // path.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();//创建父目录
        }
        //如果不存在就创建
        file.createNewFile();

        // An existing file is truncated by FileOutputStream, so the result holds only the decoded
        // bytes.
        OutputStream os = new FileOutputStream(file);
        int bytesRead = 0;
        byte[] buffer = new byte[BUFFER_SIZE];

        while ((bytesRead = is.read(buffer)) != -1) {
            os.write(buffer, 0, bytesRead);
            os.flush();
        }
        os.close();
        is.close();
    }
}
