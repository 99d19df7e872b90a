package com.velsatro.fqmsf;

import android.app.Application;
import android.content.Context;

import com.alibaba.msf.performance.sdk.MSFPerformanceService;
import com.velsatro.fqmsf.common.FQLogger;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class FQMSFModule_AppProxy implements UniAppHookProxy {
    public static Context globalContext;

    public static Application globalApplication;

    // Consent given from script is kept under these names, so that later starts mark it before any
    // call from script.
    static final String PREFS = "FQMSF";
    static final String KEY_PRIVACY_AGREED = "privacyAgreed";

    @Override
    public void onCreate(Application application) {
        // Both process hooks store the application context statically for module instances created
        // later.
        globalContext = application.getApplicationContext();
        globalApplication = application;
        FQLogger.d("喵师傅初始化");
        // Setup is done with the debug flag true; privacy consent is marked at start-up only once
        // the user has given it.
        MSFPerformanceService.setUpWithAppKey(globalContext, "YOUR_MSF_APP_KEY",true);
        if (userAgreedPrivacyPolicy(globalContext)) {
            MSFPerformanceService.markUserAgreedPrivacyPolicy(application);
        }
    }

    @Override
    public void onSubProcessCreate(Application application) {
        globalContext = application.getApplicationContext();
        globalApplication = application;
        FQLogger.d("喵师傅初始化");
        MSFPerformanceService.setUpWithAppKey(globalContext, "YOUR_MSF_APP_KEY",true);
        if (userAgreedPrivacyPolicy(globalContext)) {
            MSFPerformanceService.markUserAgreedPrivacyPolicy(application);
        }
    }

    static boolean userAgreedPrivacyPolicy(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_PRIVACY_AGREED, false);
    }
}
