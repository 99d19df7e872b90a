package com.alipay.android.phone.scancode.export.adapter;

/**
 * Handed to the new UI's result callback: scans again on the same screen.
 */
public interface MPScanStarter {

    /**
     * The scan screen implements this by restarting its router's auto scan.
     */
    void restartScan();
}
