/*
 * Singleton that opens the capture activity with the caller's options and relays every scan
 * outcome to the ScanService saved by the most recent startScan. Each notify method forwards
 * straight to that saved callback, so startScan must run before any outcome is reported. A later
 * scan replaces the earlier caller, and only the new one hears results from then on.
 */
package com.alipay.mobile.scansdk.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.android.phone.scancode.export.ScanService;
import com.alipay.android.phone.scancode.export.adapter.MPScanError;
import com.alipay.android.phone.scancode.export.adapter.MPScanResult;
import com.alipay.android.phone.scancode.export.adapter.MPScanStarter;
import com.alipay.mobile.scansdk.activity.MPaasToolsCaptureActivity;

import java.util.List;

/**
 * Starts the scan screen and hands what it reports on to the caller's callback.
 */
public class MPScanServiceImpl implements ScanService {

    private static final MPScanServiceImpl INSTANCE = new MPScanServiceImpl();

    private ScanService callback;

    public static MPScanServiceImpl getInstance() {
        return INSTANCE;
    }

    /**
     * options: scanType ("bar" or "qr"), useNewUI, translucentStatusBar, useExtService and
     * MPaasToolsCaptureActivity.KEY_CUSTOM_SCAN_VIEW.
     */
    public void startScan(Context context, Bundle options, ScanService callback) {
        // Saved before the activity is started, so outcomes reported while it opens still find a
        // callback.
        this.callback = callback;
        Intent intent = new Intent(context, MPaasToolsCaptureActivity.class);
        // Every option is copied into the intent, and the capture activity reads its settings,
        // such as useExtService, from these extras.
        intent.putExtras(options);
        // Starting an activity from a non-Activity context, such as the Application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void notifyScanResult(boolean success, Intent data) {
        callback.notifyScanResult(success, data);
    }

    @Override
    public void notifyScanFinish(Context context, MPScanResult result, MPScanStarter starter) {
        callback.notifyScanFinish(context, result, starter);
    }

    @Override
    public void notifyScanFinish(Context context, List<MPScanResult> results, MPScanStarter starter) {
        callback.notifyScanFinish(context, results, starter);
    }

    @Override
    public void notifyScanError(Context context, MPScanError error) {
        callback.notifyScanError(context, error);
    }

    @Override
    public void notifyScanCancel(Context context) {
        callback.notifyScanCancel(context);
    }
}
