package com.mpaas.ocradapter.biz.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies an asset to destFile; returns 0 on success, -1 if the asset cannot be read or the file
     * written.
     */
    public static int assetToFile(Context context, String assetName, File destFile) {
        // Both streams are closed by the try block on success and on failure.
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
