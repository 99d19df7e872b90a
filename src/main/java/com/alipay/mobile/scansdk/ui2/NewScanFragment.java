package com.alipay.mobile.scansdk.ui2;

import android.view.View;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.scansdk.ui.BaseScanFragment;

/**
 * The new UI: reports each scan to the caller and then waits until the caller restarts it.
 */
public class NewScanFragment extends BaseScanFragment {

    /**
     * Must be set before the fragment builds its view, or the default scan view is used instead.
     */
    private MPCustomScanView customScanView;
    private boolean paused;

    public void setCustomScanView(MPCustomScanView customScanView) {
        this.customScanView = customScanView;
    }

    @Override
    protected View createScanView() {
        return customScanView != null ? customScanView : super.createScanView();
    }

    /**
     * While paused after a result, images scanned are dropped.
     */
    @Override
    protected void onScanned(MaScanResult[] results) {
        // Every batch after the first is dropped until reStartAutoScan clears the flag.
        if (paused) {
            return;
        }
        paused = true;
        // Exactly one result goes to onScanFinish. Any other count, including an empty array, goes
        // to the batch call.
        if (results.length == 1) {
            router.onScanFinish(results[0], false);
        } else {
            router.onScanFinishBatch(results, false);
        }
    }

    /**
     * Only this method clears the pause, so the caller must call it to get further results.
     */
    public void reStartAutoScan() {
        paused = false;
    }
}
