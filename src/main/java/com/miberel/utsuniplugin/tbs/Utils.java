/*
 * Copies an asset path to a file system path, recursing through folders: leaf assets are streamed
 * into files, and asset folders become directories whose entries are copied the same way.
 */
package com.miberel.utsuniplugin.tbs;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    // 将资产目录 assetDir 整个复制到 destDir，子目录一并复制
    public static void copyAssetsToSDCard(Context context, String assetDir, String destDir) throws IOException {
        AssetManager assets = context.getAssets();
        String[] names = assets.list(assetDir);
        File dest = new File(destDir);
        // A null or empty listing makes assetDir count as a single file rather than a folder.
        if (names == null || names.length == 0) {
            // Parent folders are created first so the FileOutputStream can create the file.
            dest.getParentFile().mkdirs();
            InputStream in = assets.open(assetDir);
            OutputStream out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            return;
        }
        dest.mkdirs();
        for (String name : names) {
            // Asset and destination paths grow in step, e.g. assetDir fonts with entry a.ttf
            // copies to destDir/a.ttf.
            copyAssetsToSDCard(context, assetDir + "/" + name, destDir + "/" + name);
        }
    }
}
