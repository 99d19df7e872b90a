// Stand-in for the security SDK's static token API; the app key is the configured product id.
package com.alipay.alipaysecuritysdk.face;

import com.alipay.deviceid.DeviceTokenClient;
import com.alipay.deviceid.TokenResult;

import java.util.Map;

public final class APDID {
    public interface InitResultListener {
        void onResult(String token, int code);
    }

    public static void initToken(String appName, Map<String, String> args, InitResultListener listener) {
        APSecuritySdk sdk = APSecuritySdk.getInstance();
        DeviceTokenClient.getInstance(sdk.context).initToken(appName, sdk.configuration.productId, listener::onResult);
    }

    public static TokenResult getTokenResult(String appName) {
        return DeviceTokenClient.getInstance(APSecuritySdk.getInstance().context).getTokenResult();
    }
}
