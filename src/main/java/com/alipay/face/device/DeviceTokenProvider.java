/*
 * Supplies the device token through the older DeviceTokenClient: fetchApdidToken starts
 * initialization with a callback and getApdidToken reads the current result, both turning a
 * missing SDK class into an empty token (and code -1 for the callback).
 */
package com.alipay.face.device;

import android.content.Context;

import com.alipay.deviceid.DeviceTokenClient;

import face.verify.BaseTokenProvider;

public final class DeviceTokenProvider extends BaseTokenProvider {
    public DeviceTokenProvider(Context context) {
        super(context);
    }

    @Override
    public final void fetchApdidToken(DeviceTokenCallbacks.TokenResultCallback callback) {
        try {
            final DeviceTokenClient client = DeviceTokenClient.getInstance(context);
            client.initToken("zorro", "YOUR_APP_KEY", new TokenInitCallback(callback));
        } catch (NoClassDefFoundError e) {
            // Null callbacks are allowed and simply get no failure report.
            if (callback != null) {
                callback.onResult("", -1);
            }
        }
    }

    @Override
    public final String getApdidToken() {
        try {
            final DeviceTokenClient client = DeviceTokenClient.getInstance(context);
            return client.getTokenResult().apdidToken;
        } catch (NoClassDefFoundError e) {
            return "";
        }
    }
}
