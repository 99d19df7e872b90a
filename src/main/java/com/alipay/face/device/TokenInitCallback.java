package com.alipay.face.device;

import com.alipay.deviceid.DeviceTokenClient;

/**
 * Serves DeviceTokenClient's init listener through the inherited onResult, which forwards to the
 * wrapped callback if one is set.
 */
public final class TokenInitCallback extends DeviceTokenCallbacks implements DeviceTokenClient.InitResultListener {
    public TokenInitCallback(TokenResultCallback callback) {
        super(callback);
    }
}
