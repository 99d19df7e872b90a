// Stand-in for the newer device-token SDK client; it asks the same token service.
package com.alipay.deviceid;

import android.content.Context;

public class APDeviceTokenClient {
    public interface InitResultListener {
        void onResult(String token, int code);
    }

    private final DeviceTokenClient client;

    private APDeviceTokenClient(Context context) {
        client = DeviceTokenClient.getInstance(context);
    }

    public static APDeviceTokenClient getInstance(Context context) {
        return new APDeviceTokenClient(context);
    }

    public void initToken(String appName, String appKey, InitResultListener listener) {
        client.initToken(appName, appKey, listener::onResult);
    }

    public TokenResult getTokenResult() {
        return client.getTokenResult();
    }
}
