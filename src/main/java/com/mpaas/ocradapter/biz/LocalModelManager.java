/*
 * Locates and unpacks model files in app-private storage: getModelFilePath resolves a folder under
 * the files dir, and unZipFolder extracts each entry of a zip below a destination folder, creating
 * folders as needed.
 */
package com.mpaas.ocradapter.biz;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LocalModelManager {
    private final Context mContext;

    private LocalModelManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Returns a new manager on each call; it keeps only the application context.
     */
    public static LocalModelManager getInstance(Context context) {
        return new LocalModelManager(context);
    }

    /**
     * The folder under the app's files dir that models of destDir unpack to.
     */
    public String getModelFilePath(String destDir) {
        return new File(mContext.getFilesDir(), destDir).getAbsolutePath();
    }

    /**
     * Returns true once every entry is written; any exception returns false and leaves the entries
     * written so far in place.
     */
    public boolean unZipFolder(String zipPath, String destPath) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(destPath, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created because a zip may list a file without a separate
                // entry for its folder.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
