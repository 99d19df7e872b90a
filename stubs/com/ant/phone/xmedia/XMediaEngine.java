// Stand-in for the xNN engine's entry point: OCR runs where the device has an ARM ABI the engine ships for.
package com.ant.phone.xmedia;

import android.os.Build;

public class XMediaEngine {
    private static final XMediaEngine INSTANCE = new XMediaEngine();

    public static XMediaEngine getInstance() {
        return INSTANCE;
    }

    public boolean supportOCR() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("arm")) {
                return true;
            }
        }
        return false;
    }
}
