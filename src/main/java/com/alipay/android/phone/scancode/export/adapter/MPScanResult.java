/*
 * Carries an engine result's text and type to ScanService callers. fromMaScanResult maps null to
 * null and is the only place the fields are set, so a directly constructed instance returns nulls.
 */
package com.alipay.android.phone.scancode.export.adapter;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;

public class MPScanResult {

    private String text;
    private MaScanType maScanType;

    public static MPScanResult fromMaScanResult(MaScanResult result) {
        if (result == null) {
            return null;
        }
        MPScanResult scanResult = new MPScanResult();
        scanResult.text = result.text;
        scanResult.maScanType = result.type;
        return scanResult;
    }

    public String getText() {
        return text;
    }

    public MaScanType getMaScanType() {
        return maScanType;
    }
}
