/*
 * Exposes script-callable methods for a uni-app plugin: switching logging on or off, recording
 * privacy consent, and attendance sign-in through MSFPerformanceService. Each method first
 * refreshes context from the current SDK instance. Consent is written to the same shared
 * preferences that FQMSFModule_AppProxy reads at start-up, and is also marked with the service
 * right away. Sign-in results reach script through the JSCallback as a JSON object labelled under
 * sdkType.
 */
package com.velsatro.fqmsf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.msf.performance.sdk.MSFPerformanceService;
import com.alibaba.msf.performance.sdk.entity.MsfResponse;
import com.alibaba.msf.performance.sdk.interfaces.IPerformanceCallback;
import com.velsatro.fqmsf.common.FQLogger;
import com.velsatro.fqmsf.config.VendorKeyConfig;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;

public class FQMSFModule extends UniModule {

    private final String sdkType = VendorKeyConfig.LogType;
    /**
     * These start from the static values set in the app proxy's onCreate; only context is later
     * refreshed.
     */
    private Context context = FQMSFModule_AppProxy.globalContext;
    private Application application = FQMSFModule_AppProxy.globalApplication;


    public WXSDKInstance mSDKInstance = (WXSDKInstance) mUniSDKInstance;
    public FQMSFMethods FQMSFMethods;


    // 从当前 SDK Instance 刷新 context
    public void updatePluginStatus(){
        // The instance context can be an Activity, unlike the application context held at
        // construction; msfSignIn depends on this.
        context = mWXSDKInstance.getContext();
    }


    @UniJSMethod(uiThread = false)
    public void enableDebug(Boolean enable) {
        updatePluginStatus();
        // Boolean.TRUE.equals turns a null argument into false.
        FQLogger.setIsLoggerEnable(Boolean.TRUE.equals(enable));
    }

    @UniJSMethod(uiThread = false)
    public void markUserAgreedPrivacyPolicy() {
        updatePluginStatus();
        // The stored flag lets the proxy mark consent on later starts; apply writes the flag
        // asynchronously, while the call below marks consent for this run.
        context.getSharedPreferences(FQMSFModule_AppProxy.PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(FQMSFModule_AppProxy.KEY_PRIVACY_AGREED, true).apply();
        MSFPerformanceService.markUserAgreedPrivacyPolicy(application);
    }

    /**
     * 考勤签到
     */
    @UniJSMethod(uiThread = true)
    public void msfSignIn(String token, JSCallback callback) {
        updatePluginStatus();
        HashMap<String, Object> extendInfo = new HashMap<>();
        extendInfo.put("data", token);
        extendInfo.put("showLoading", false);
        FQLogger.d(extendInfo.toString());
        // The Activity check uses the context just refreshed from mWXSDKInstance, and the cast is
        // then applied to mUniSDKInstance's context.
        if(context instanceof Activity) {
            MSFPerformanceService.create((Activity)mUniSDKInstance.getContext())
                    .build()
                    .workerAttendanceCertificationWithParams(extendInfo, new IPerformanceCallback() {
                        @Override
                        public void onResponse(MsfResponse msfResponse) {
                            JSONObject result = new JSONObject();
                            FQLogger.d(msfResponse.toString());
                            // Both outcomes carry the same label under sdkType; success adds the
                            // service result, and failure adds its error message and code.
                            if (msfResponse.success) {
                                result.put(sdkType, "签到结果");
                                result.put("success", true);
                                result.put("result", msfResponse.result);
                                callback.invoke(result);
                            } else {
                                result.put(sdkType, "签到结果");
                                result.put("success", false);
                                result.put("errorMsg", msfResponse.errorMsg);
                                result.put("errorCode", msfResponse.errorCode);
                                callback.invoke(result);
                            }
                        }
                    });
        } else {
            // Without an Activity, the failure result has an errorMsg but no errorCode.
            JSONObject result = new JSONObject();
            result.put(sdkType, "签到结果");
            result.put("success", false);
            result.put("errorMsg", "当前上下文不是Activity，无法签到");
            callback.invoke(result);
        }
    }

}
