/*
 * Reads a whole text file from the app's assets into one string, in a single static call.
 */
package com.ixvavel.sixninexiu.common;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {

    /**
     * 从assets目录中读取文件
     */
    public static String readAssetFile(Context context, String fileName) {
        StringBuilder returnString = new StringBuilder();
        InputStream fIn = null;
        InputStreamReader isr = null;
        BufferedReader input = null;
        try {
            AssetManager am = context.getAssets();
            fIn = am.open(fileName);
            // The reader decodes with the platform's default charset.
            isr = new InputStreamReader(fIn);
            input = new BufferedReader(isr);
            String line = "";
            // readLine drops line terminators and lines are appended with no separator, so an
            // asset containing "a\nb" comes back as "ab".
            while ((line = input.readLine()) != null) {
                returnString.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return returnString.toString();
    }

}
