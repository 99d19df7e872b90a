// Stand-in for the attendance sign-in SDK: a plain sign-in service answering from what it was given.
package com.alibaba.msf.performance.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.msf.performance.sdk.entity.MsfResponse;
import com.alibaba.msf.performance.sdk.interfaces.IPerformanceCallback;

import java.util.HashMap;
import java.util.Map;

public class MSFPerformanceService {
    private static String appKey;
    // Consent is held for the application that gave it; a null application records none.
    private static Application privacyAgreedBy;
    private final Activity activity;

    private MSFPerformanceService(Activity activity) {
        this.activity = activity;
    }

    public static void setUpWithAppKey(Context context, String key, boolean debug) {
        appKey = key;
    }

    public static void markUserAgreedPrivacyPolicy(Application application) {
        privacyAgreedBy = application;
    }

    public static Builder create(Activity activity) {
        return new Builder(activity);
    }

    public void workerAttendanceCertificationWithParams(Map<String, Object> params, IPerformanceCallback callback) {
        MsfResponse response = new MsfResponse();
        Object token = params.get("data");
        if (appKey == null || appKey.isEmpty()) {
            response.errorCode = "NOT_SET_UP";
            response.errorMsg = "SDK not set up with an app key";
        } else if (privacyAgreedBy != activity.getApplication()) {
            response.errorCode = "PRIVACY_NOT_AGREED";
            response.errorMsg = "user has not agreed to the privacy policy";
        } else if (!(token instanceof String) || ((String) token).isEmpty()) {
            response.errorCode = "INVALID_TOKEN";
            response.errorMsg = "data must be a non-empty token";
        } else {
            Map<String, Object> result = new HashMap<>();
            result.put("token", token);
            result.put("signInTime", System.currentTimeMillis());
            response.success = true;
            response.result = result;
        }
        callback.onResponse(response);
    }

    public static class Builder {
        private final Activity activity;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public MSFPerformanceService build() {
            return new MSFPerformanceService(activity);
        }
    }
}
