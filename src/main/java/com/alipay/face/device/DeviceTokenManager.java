/*
 * Picks a token provider once at construction, depending on whether the newer device-id client
 * class can be loaded, records a matching version string in SdkVersion, and forwards token calls
 * to that provider. setupSecuritySDK performs one-time SDK setup along the same split and
 * prefetches a token without a callback.
 */
package com.alipay.face.device;

import android.content.Context;
import android.util.Log;

import com.alipay.alipaysecuritysdk.common.config.Configuration;
import com.alipay.alipaysecuritysdk.face.APSecuritySdk;
import com.alipay.deviceid.DeviceTokenClient;

import face.verify.BaseTokenProvider;
import face.verify.SdkVersion;

import java.util.HashMap;

public class DeviceTokenManager {
    private final BaseTokenProvider client;

    public DeviceTokenManager(Context context) {
        if (ApdidTokenProvider.isApdidSdkAvailable()) {
            // SdkVersion.version is a shared static, so the most recently constructed manager sets
            // it.
            SdkVersion.version = "6.4.0:21478612992,0";
            client = new ApdidTokenProvider(context);
        } else {
            SdkVersion.version = "6.3.0:21478612992,0";
            client = new DeviceTokenProvider(context);
        }
    }

    public static void setupSecuritySDK(final Context context, String pid, String appId, String wsid) {
        // Same check as the constructor, so setup and later token calls use the same SDK family.
        if (ApdidTokenProvider.isApdidSdkAvailable()) {
            try {
                final HashMap<String, String> drmMap = new HashMap<>();
                drmMap.put("AppId", appId);
                drmMap.put("WorkspaceId", wsid);
                drmMap.put("gwType", "1");
                final APSecuritySdk securitySdk = APSecuritySdk.getInstance().configuration(
                        Configuration.createConfiguration(pid, 0, drmMap, false, "1"));
                // Fall back to the keyed init when init(Context) cannot be invoked
                if (!ApdidTokenProvider.tryInitSdk(securitySdk, context)) {
                    // Cleared before the keyed init so every later ApdidTokenProvider fetch and
                    // get uses the APDID path.
                    ApdidTokenProvider.useApdidSdk = false;
                    ApdidTokenProvider.initSdkWithKey(securitySdk, context);
                }
                final ApdidTokenProvider tokenProvider = new ApdidTokenProvider(context);
                // Prefetch only; the provider skips a null callback in its failure branches.
                tokenProvider.fetchApdidToken(null);
            } catch (NoClassDefFoundError ignored) {
            } catch (Exception e) {
                // A missing class is ignored silently; other exceptions are logged.
                Log.e("c", "init security sdk failed", e);
            }
        } else {
            try {
                DeviceTokenClient.getInstance(context).initToken("zorro", "YOUR_APP_KEY",
                        new TokenInitCallback(null));
            } catch (NoClassDefFoundError ignored) { }
        }
    }

    public void fetchApdidToken(DeviceTokenCallbacks.TokenResultCallback callback) {
        client.fetchApdidToken(callback);
    }

    public String getApdidToken() {
        return client.getApdidToken();
    }
}
