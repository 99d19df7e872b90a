/*
 * Logs a message with the requested debug state and, when a callback is given, returns that same
 * message to script under the LogType key.
 */
package com.velsatro.fqmsf;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.velsatro.fqmsf.common.FQLogger;
import com.velsatro.fqmsf.config.VendorKeyConfig;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;

public class FQMSFMethods {
    public static HashMap<String, String> DataList = new HashMap();
    private final String sdkType = VendorKeyConfig.LogType;
    private static Context context;
    private String logMsg = "";


    public void enableDebug(Boolean enable, JSCallback callback) {
        JSONObject data = new JSONObject();
        // A null argument shows up in the message as "null".
        logMsg = "当前debug状态为:" + enable;
        FQLogger.d(logMsg);
        if (callback != null) {
            data.put(sdkType, logMsg);
            callback.invoke(data);
        }

    }



}
