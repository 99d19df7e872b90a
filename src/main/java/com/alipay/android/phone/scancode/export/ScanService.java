package com.alipay.android.phone.scancode.export;

import android.content.Context;
import android.content.Intent;

import com.alipay.android.phone.scancode.export.adapter.MPScanError;
import com.alipay.android.phone.scancode.export.adapter.MPScanResult;
import com.alipay.android.phone.scancode.export.adapter.MPScanStarter;

import java.util.List;

/**
 * Hears what the scan screen ends with: the legacy UI's result intent, or the new UI's results, error
 * and cancel.
 */
public interface ScanService {

    void notifyScanResult(boolean success, Intent data);

    /**
     * The starter scans again on the same screen.
     */
    void notifyScanFinish(Context context, MPScanResult result, MPScanStarter starter);

    void notifyScanFinish(Context context, List<MPScanResult> results, MPScanStarter starter);

    void notifyScanError(Context context, MPScanError error);

    void notifyScanCancel(Context context);
}
