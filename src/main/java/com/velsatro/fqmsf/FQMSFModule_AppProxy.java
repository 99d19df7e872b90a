package com.velsatro.fqmsf;

import android.app.Application;
import android.content.Context;

import com.alibaba.msf.performance.sdk.MSFPerformanceService;
import com.velsatro.fqmsf.common.FQLogger;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class FQMSFModule_AppProxy implements UniAppHookProxy {
    public static Context globalContext;

    public static Application application1;

    @Override
    public void onCreate(Application application) {
        // Both process hooks store the application context statically for module instances created
        // later.
        globalContext = application.getApplicationContext();
        application1 = application;
        FQLogger.d("喵师傅初始化");
        // Setup is done with the debug flag true and privacy consent marked at start-up, before
        // any call from script.
        MSFPerformanceService.setUpWithAppKey(globalContext, "YOUR_MSF_APP_KEY",true);
        MSFPerformanceService.markUserAgreedPrivacyPolicy(application);
    }

    @Override
    public void onSubProcessCreate(Application application) {
        // Unlike onCreate, application1 is not set here and stays null in sub-processes.
        globalContext = application.getApplicationContext();
        FQLogger.d("喵师傅初始化");
        MSFPerformanceService.setUpWithAppKey(globalContext, "YOUR_MSF_APP_KEY",true);
        MSFPerformanceService.markUserAgreedPrivacyPolicy(application);
    }
}
