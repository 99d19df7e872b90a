/*
 * Callbacks a scan fragment makes on its screen: a single result, single or batch finishes with a
 * resume flag, an error, or a cancel.
 */
package com.alipay.mobile.scansdk.activity;

import com.alipay.android.phone.scancode.export.adapter.MPScanError;
import com.alipay.mobile.mascanengine.MaScanResult;

/**
 * What the scan fragments report to their screen.
 */
public interface ScanRouter {

    boolean onScanResult(MaScanResult result);

    void onScanFinish(MaScanResult result, boolean resumeScan);

    void onScanFinishBatch(MaScanResult[] results, boolean resumeScan);

    void onScanError(MPScanError error);

    void onScanCancel();
}
