/*
 * Supplies the device token through one of two security SDK entry points, selected by the static
 * flag useApdidSdk. fetchApdidToken starts token initialization and reports through a callback,
 * getApdidToken reads the current result, and failures become an empty token (with code -1 on the
 * callback). The static helpers probe for the client class and initialize the security SDK
 * reflectively.
 */
package com.alipay.face.device;

import android.content.Context;

import com.alipay.alipaysecuritysdk.face.APDID;
import com.alipay.alipaysecuritysdk.face.APSecuritySdk;
import com.alipay.deviceid.APDeviceTokenClient;

import face.verify.BaseTokenProvider;

import java.lang.reflect.Method;
import java.util.HashMap;

public final class ApdidTokenProvider extends BaseTokenProvider {
    /**
     * Read on every call by both token methods, so clearing it, as setupSecuritySDK does, moves
     * all instances to the APDID path.
     */
    public static boolean useApdidSdk = true;

    public ApdidTokenProvider(Context context) {
        super(context);
    }

    @Override
    public final void fetchApdidToken(DeviceTokenCallbacks.TokenResultCallback callback) {
        if (useApdidSdk) {
            try {
                final APDeviceTokenClient client = APDeviceTokenClient.getInstance(context);
                client.initToken("zorro", "YOUR_APP_KEY", new ApdidInitCallback(callback));
            } catch (NoClassDefFoundError e) {
                // The callback may be null, as in the prefetch from setupSecuritySDK.
                if (callback != null) {
                    callback.onResult("", -1);
                }
            }
        } else {
            try {
                APDID.initToken("zorro", new HashMap<>(), new ApdidFallbackCallback(callback));
            } catch (Exception e) {
                if (callback != null) {
                    callback.onResult("", -1);
                }
            }
        }
    }

    @Override
    public final String getApdidToken() {
        if (useApdidSdk) {
            try {
                return APDeviceTokenClient.getInstance(context).getTokenResult().apdidToken;
            } catch (NoClassDefFoundError e) {
                return "";
            }
        }
        try {
            return APDID.getTokenResult("zorro").apdidToken;
        } catch (Exception e) {
            return "";
        }
    }

    public static void initSdkWithKey(APSecuritySdk securitySdk, Context context) {
        try {
            // Any exception, including a missing overload, is swallowed, so the caller cannot tell
            // whether this init ran.
            Method method = APSecuritySdk.class.getMethod("init", Context.class, String.class, String.class);
            method.invoke(securitySdk, context, "zorro", "YOUR_APP_SECRET");
        } catch (Exception e) {
        }
    }

    /**
     * True only when init(Context) was found and invoked without throwing; false triggers the
     * keyed fallback in setupSecuritySDK.
     */
    public static boolean tryInitSdk(APSecuritySdk securitySdk, Context context) {
        // Looked up reflectively since this overload may be absent from the SDK
        try {
            Method method = APSecuritySdk.class.getMethod("init", Context.class);
            method.invoke(securitySdk, context);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isApdidSdkAvailable() {
        try {
            // DeviceTokenManager uses this to choose between this provider and
            // DeviceTokenProvider.
            Class.forName("com.alipay.deviceid.APDeviceTokenClient");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
