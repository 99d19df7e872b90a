/*
 * Downloads an X5 core package from the constructor's URL into the app's files/tbs folder on a
 * background thread and hands the saved file to QbSdk.installLocalTbsCore. onPreExecute fixes the
 * destination folder on the UI thread before doInBackground uses it. doInBackground clears or
 * creates that folder, streams the file and publishes byte counts. onProgressUpdate turns those
 * counts into percentages against contentLen. onPostExecute then installs the file or reports an
 * error through the callback, with errorMsg carrying any exception text from the worker thread.
 */
package com.miberel.utsuniplugin.tbs;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The String params passed to execute are not read; the URL comes from the constructor. Progress
 * values are byte counts, and the result is the saved file or null on failure.
 */
class DownLoadTask extends AsyncTask<String, Long, File> {
    /**
     * 用于异步方式在后台进行某些操作，并将其进展情况发布在UI线程之上。
     */
    String TAG = "DownLoadTask";
    File destFolder = null;
    String destPath = "";
    String filename = "";
    /**
     * Size from the response header, or -1 when the server sends none; it is then replaced by the
     * final file length.
     */
    long contentLen;
    /**
     * Last percentage sent to the callback; it starts at 0, so only strictly rising values are
     * forwarded.
     */
    int currentProgress;
    TbsX5WebviewDownLoadCallback callback;
    Context context;
    String x5Url;
    int x5Version;
    /**
     * Set on the worker thread when the download throws, and read in onPostExecute to choose error
     * code 4 over 3.
     */
    String errorMsg;

    public DownLoadTask(Context context, int x5Version, String x5Url, TbsX5WebviewDownLoadCallback callback) {
        this.callback = callback;
        this.context = context;
        this.x5Url = x5Url;
        this.x5Version = x5Version;
    }

    //任务执行之前 运行在UI线程，可以用来对控件进行初始化操作，比如显示进度条
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Computed here on the UI thread before doInBackground runs, so destFolder is ready when
        // the worker reads it.
        destPath = context.getFilesDir().getAbsolutePath() + "/tbs";
        destFolder = new File(destPath);
    }

    //删除里面所有文件及文件夹
    public void deleteAllFilesInFolder(File file) {
        if ((file == null) || !file.isDirectory()) {
            return;
        }

        // Recurses into subfolders but deletes only plain files, so the folder tree itself stays
        // in place.
        for (File file1 : file.listFiles()) {
            // 如果是文件夹，继续遍历
            if (file1.isDirectory()) {
                deleteAllFilesInFolder(file1);
            } else {
                file1.delete();
            }
        }
    }

    //根据URL获取文件名
    private String getFileNameFromURL(URL url) {
        String filename = url.getPath();
        int i = filename.lastIndexOf("/");
        // Keeps the text after the last slash, e.g. a path of /cdn/x5core.apk gives x5core.apk.
        filename = filename.substring(i + 1);
        return filename;
    }

    //在后台操作中运行在后台线程池中 需要耗时后执行的异步任务
    @Override
    protected File doInBackground(String... params) {
        try {
            // Makes sure the target folder exists, and removes files from earlier downloads when
            // it already does.
            if (!destFolder.exists()) {
                destFolder.mkdirs();
            } else {
                deleteAllFilesInFolder(destFolder);
            }

            URL url = new URL(x5Url);

            filename = getFileNameFromURL(url);

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // 获取文件大小
            contentLen = urlConnection.getContentLength();
            File destFile = new File(destFolder, filename);
            try (BufferedInputStream bis = new BufferedInputStream(urlConnection.getInputStream());
                 BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destFile))) {
                int len = 0;
                byte[] bytes = new byte[1024 * 1024];
                while ((len = bis.read(bytes)) != -1) {
                    bos.write(bytes, 0, len);
                    // Flushing each chunk lets destFile.length() below count every byte read so
                    // far.
                    bos.flush();

                    // 以已写入文件的长度作为当前进度
                    publishProgress(destFile.length());
                }
            } finally {
                // The streams are closed by try-with-resources before this runs, whether the copy
                // succeeds or throws.
                urlConnection.disconnect();
            }
            // 没有文件大小时，以下载完的长度报告最终进度
            if (contentLen <= 0) {
                contentLen = destFile.length();
                publishProgress(contentLen);
            }
            return destFile;
        } catch (Exception e) {
            // Any failure, from folder setup through copying, ends here; returning null sends
            // onPostExecute to an error branch.
            e.printStackTrace();

            // 在UI线程的onPostExecute里回调
            errorMsg = e.getMessage();
            return null;
        }
    }

    //在publishProgress()被调用以后执行，publishProgress()用于更新进度
    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);

        // 当前进度
        int progress = (int) (((double) values[0] / (double) contentLen) * 100);
        if (progress > currentProgress) {// 避免频繁更新进度条
            currentProgress = progress;
            Log.i(TAG, "下载进度为：" + currentProgress);

            callback.onProgressUpdate(currentProgress);
        }
    }

    //当后台操作结束时候调用 运行在UI线程的执行的操作
    @Override
    protected void onPostExecute(File destFile) {
        super.onPostExecute(destFile);

        if (null != destFile){
            // Installation is passed to the X5 SDK with the caller's version, and success is
            // reported as soon as the call returns.
            QbSdk.installLocalTbsCore(context, x5Version, destFile.getAbsolutePath());
            callback.success("X5内核安装完毕,请重启APP检查是否安装生效");
        }
        else if (null != errorMsg) {
            // Code 4 carries the exception message; code 3 below covers a null result that has no
            // message.
            callback.error(4, errorMsg);
        }
        else {
            callback.error(3, "X5内核下载失败，请检查网路和文件读写权限是否开启");
        }

        cancel(true);
    }
}
