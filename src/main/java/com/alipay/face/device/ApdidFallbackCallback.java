package com.alipay.face.device;

import com.alipay.alipaysecuritysdk.face.APDID;

/**
 * Serves APDID's init listener through the inherited onResult, which forwards to the wrapped
 * callback if one is set.
 */
public final class ApdidFallbackCallback extends DeviceTokenCallbacks implements APDID.InitResultListener {
    public ApdidFallbackCallback(TokenResultCallback callback) {
        super(callback);
    }
}
