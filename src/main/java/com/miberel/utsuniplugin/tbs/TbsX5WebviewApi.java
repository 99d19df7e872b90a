/*
 * Gives callers X5 core checks and installation, returning results as fastjson strings or callback
 * events. canLoadX5 and checkAbiType return JSON with a numeric code. loadUrl and loadLocal first
 * ask QbSdk whether the core can load and report the answer through the callback. Only when it
 * cannot do they start a DownLoadTask or copy the bundled tbs assets and install from them. The
 * instance keeps the last DownLoadTask, so a loadUrl call made while that task is still pending or
 * running is refused with code 2.
 */
package com.miberel.utsuniplugin.tbs;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.QbSdk;

import java.util.Arrays;

public class TbsX5WebviewApi {
    /**
     * The most recent download, checked in loadUrl so that downloads do not overlap.
     */
    public DownLoadTask downLoadTask;
    public String TAG = "TbsX5WebviewApi";
    public Context mContext;

    public TbsX5WebviewApi(Context context){
        this.mContext = context;
    }

    public String canLoadX5(){
        JSONObject resObj = new JSONObject();

        boolean canLoadX5 = QbSdk.canLoadX5(mContext);
        if(canLoadX5){
            resObj.put("code", 1);
            resObj.put("msg", "x5内核已经存在，可以被加载");
            return resObj.toJSONString();
        }
        else{
            resObj.put("code", -1);
            resObj.put("msg", "x5内核不存在");
            return resObj.toJSONString();
        }
    }

    public String checkAbiType() {
        JSONObject resObj = new JSONObject();

        try {
            // Entries are checked in the device's listed order and the first ARM match decides,
            // e.g. [arm64-v8a, armeabi-v7a] gives code 2 and [x86, armeabi-v7a] gives 1.
            String[] abiArr = Build.SUPPORTED_ABIS;
            String abiStr = Arrays.toString(abiArr);
            Log.i(TAG, abiStr);
            resObj.put("supportedAbis", abiStr);

            for (String abi : abiArr) {
                if ("armeabi-v7a".equals(abi) || "armeabi".equals(abi)) {
                    resObj.put("code", 1);//"手机CPU为armeabi-v7a或armeabi标准CPU";
                    return resObj.toJSONString();
                } else if ("arm64-v8a".equals(abi)) {
                    resObj.put("code", 2);//"手机CPU为arm64-v8a标准CPU";
                    return resObj.toJSONString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, e.getMessage());

            //"出现异常情况";
            resObj.put("code", -1);
            resObj.put("msg", e.getMessage());
        }

        //"手机CPU非标准CPU"
        resObj.put("code", 3);
        return resObj.toJSONString();
    }

    public void loadUrl(int x5Version, String x5Url, TbsX5WebviewDownLoadCallback callback){
        try {
            //sdk判断是否可以加载x5内核
            boolean canLoadX5 = QbSdk.canLoadX5(mContext);
            Log.i(TAG, "是否可以加载X5内核: " + canLoadX5);
            // The check result reaches the callback before the choice to download is made.
            callback.isCanLoadX5(canLoadX5);

            if(!canLoadX5){
                //1.检查下载任务突还没结束？
                if (null != downLoadTask && downLoadTask.getStatus() != AsyncTask.Status.FINISHED){
                    callback.error(2, "下载X5内核任务还没结束，请不要重复开启");
                    return;
                }

                //2.执行下载任务
                downLoadTask = new DownLoadTask(mContext, x5Version, x5Url, callback);
                // Returns at once; progress, success and download errors reach the callback later
                // on the UI thread.
                downLoadTask.execute();
            }
            else{
                callback.success("可以加载X5内核,请重启APP检查是否安装生效");
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.i(TAG, e.getMessage());

            // Code 1 covers any exception thrown here, such as one from the SDK check or from
            // starting the task.
            callback.error(1,"参数错误");
        }
    }

    public void loadLocal(int x5Version, String x5Path, TbsX5WebviewDownLoadCallback callback){
        try {
            //sdk判断是否可以加载x5内核
            boolean canLoadX5 = QbSdk.canLoadX5(mContext);
            Log.i(TAG, "是否可以加载X5内核: " + canLoadX5);
            callback.isCanLoadX5(canLoadX5);

            if(!canLoadX5){
                //2、从资产目录copy（保存快速开发手机以及平台）
                String destPath = mContext.getFilesDir().getAbsolutePath();
                // The bundled assets folder tbs is copied into files/tbs, and x5Path is joined
                // with no separator, so it must start with a slash, e.g. /tbs/core.apk.
                Utils.copyAssetsToSDCard(mContext, "tbs", destPath + "/tbs");

                //3、安装本地x5内核
                QbSdk.installLocalTbsCore(mContext, x5Version, destPath + x5Path);

                // Reported as soon as installLocalTbsCore returns, with no download step in
                // between.
                callback.success("X5内核安装完毕,请重启APP检查是否安装生效");
            }
            else{
                callback.success("可以加载X5内核,请重启APP检查是否安装生效");
            }
        }
        catch (Exception e){
            callback.error(1,"参数错误");
        }
    }
}
