/*
 * Resolves the on-disk files of a model bundled in the app's assets. On first use it copies the
 * asset into the cache directory and unzips it into the directory LocalModelManager assigns. It
 * then records success in the default shared preferences under a key built from the model type and
 * version. Later calls reuse the unzipped files while that flag is set and the directory still
 * holds files; otherwise they extract again. The resulting paths are cached in mModelPaths and
 * returned sorted.
 */
package com.mpaas.ocradapter.api.model;

import android.content.Context;
import android.preference.PreferenceManager;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.mpaas.ocradapter.biz.LocalModelManager;
import com.mpaas.ocradapter.biz.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class LocalModelParams<T> extends ModelParam implements LocalModelInfo {

    public LocalModelParams(int modelType) {
        super(modelType);
    }

    @Override
    public List<String> getModelPaths(Context context) {
        // Paths are built lazily on the first call and reused while the list is non-empty.
        initModelPaths(context);
        return mModelPaths;
    }

    public ArrayList<String> prepareModelPaths(Context context) {
        String unzipFilePath = LocalModelManager.getInstance(context).getModelFilePath(getModelDestDir());
        // For model type 3 at version 2 the key is unzip_3_v2, so a changed version gives a new
        // key and forces a fresh extraction.
        String unzipFlagKey = "unzip_" + mModelType + "_v" + getModelVersion();
        boolean isUnzip = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(unzipFlagKey, false);
        ArrayList<String> filePaths = new ArrayList<>();
        if (isUnzip) {
            String paramPath = unzipFilePath + File.separator + getModelDirName();
            filePaths = contentsOfDirectoryAtPath(paramPath);
        }

        //如果解压缩文件为空，则复制assets并解压
        if (filePaths.isEmpty()) {
            String tempPath = context.getCacheDir() + File.separator + getAssetModelFileName();
            // The copy result is only logged; the unzip is attempted either way.
            int ret = FileUtils.assetToFile(context, getAssetModelFileName(), new File(tempPath));
            LoggerFactory.getTraceLogger().debug("mpaas_ocr_detect", "assetFileName:" + getAssetModelFileName()
                    + " destModelFileName:" + tempPath + " assetToFile ret:" + ret);
            //unzip
            boolean unZipSuccess = LocalModelManager.getInstance(context).unZipFolder(tempPath, unzipFilePath);
            if (unZipSuccess) {
                LoggerFactory.getTraceLogger().debug("mpaas_ocr_detect", "unzip success path is " + unzipFilePath);
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putBoolean(unzipFlagKey, true).apply();
                String paramPath = unzipFilePath + File.separator + getModelDirName();
                filePaths = contentsOfDirectoryAtPath(paramPath);
            } else {
                // On failure the flag is cleared and an empty list is returned, so the next call
                // to initModelPaths retries.
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putBoolean(unzipFlagKey, false).apply();
                LoggerFactory.getTraceLogger().debug("mpaas_ocr_detect", "unzip failed path is " + unzipFilePath);
            }
        }
        // Plain string order on absolute paths in one directory, so a file named m10 sorts before
        // m2.
        Collections.sort(filePaths, new Comparator<String>() {
            public int compare(String s, String t1) {
                return s.compareTo(t1);
            }
        });
        return filePaths;
    }

    public void initModelPaths(Context context) {
        // An empty list counts as not prepared, so a failed extraction is retried on every call.
        if (null == mModelPaths || mModelPaths.isEmpty()) {
            mModelPaths = prepareModelPaths(context);
        }
    }

    /**
     * Lists only regular files directly inside the directory; subdirectories are ignored, and a
     * missing directory yields an empty list.
     */
    private ArrayList<String> contentsOfDirectoryAtPath(String path) {
        ArrayList<String> files = new ArrayList<>();
        File paramDir = new File(path);
        File[] listFile = paramDir.listFiles();
        if (listFile != null) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isFile()) {
                    files.add(listFile[i].getAbsolutePath());
                }
            }
        }
        return files;
    }
}
