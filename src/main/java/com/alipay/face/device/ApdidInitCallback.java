package com.alipay.face.device;

import com.alipay.deviceid.APDeviceTokenClient;

/**
 * Serves APDeviceTokenClient's init listener through the inherited onResult, which forwards to the
 * wrapped callback if one is set.
 */
public final class ApdidInitCallback extends DeviceTokenCallbacks implements APDeviceTokenClient.InitResultListener {
    public ApdidInitCallback(TokenResultCallback callback) {
        super(callback);
    }
}
