// Stand-in for the device-token SDK's client; the token service (a server) issues one token per app and device.
package com.alipay.deviceid;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class DeviceTokenClient {
    public interface InitResultListener {
        void onResult(String token, int code);
    }

    private static final TokenResult result = new TokenResult();
    private final Context context;

    private DeviceTokenClient(Context context) {
        this.context = context;
    }

    public static DeviceTokenClient getInstance(Context context) {
        return new DeviceTokenClient(context);
    }

    public void initToken(String appName, String appKey, InitResultListener listener) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        result.apdidToken = UUID.nameUUIDFromBytes((appName + "/" + appKey + "/" + device).getBytes()).toString();
        listener.onResult(result.apdidToken, 0);
    }

    public TokenResult getTokenResult() {
        return result;
    }
}
