/*
 * Events through which the X5 check, download and install flow reports its state to the caller.
 */
package com.miberel.utsuniplugin.tbs;

public interface TbsX5WebviewDownLoadCallback {
    void onProgressUpdate(int progress);
    void isCanLoadX5(boolean canLoadX5);
    void success(String msg);
    void error(int code, String msg);
}
