/*
 * Sets up the security SDK and expects DeviceTokenManager and DeviceTokenProvider to pass the
 * callback, with code 0, the same token that getApdidToken returns. With the static
 * ApdidTokenProvider.useApdidSdk switched off, it expects a different token; a finally block
 * switches the flag back on.
 */
package com.alipay.face.device;

import static org.junit.Assert.*;

import android.content.Context;

import face.verify.SdkVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceTokenManagerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void fetchesAndReadsTokenOnEveryBackend() {
        DeviceTokenManager.setupSecuritySDK(ctx, "pid", "app", "ws");
        DeviceTokenManager manager = new DeviceTokenManager(ctx);
        assertEquals("6.4.0:21478612992,0", SdkVersion.version);
        // A one-slot array lets the lambdas store a result, because locals captured by a lambda
        // must be effectively final.
        String[] got = new String[1];
        manager.fetchApdidToken((token, code) -> got[0] = token + "|" + code);
        String token = manager.getApdidToken();
        assertFalse(token.isEmpty());
        // This holds only if the callback has run before fetchApdidToken returns.
        assertEquals(token + "|0", got[0]);

        DeviceTokenProvider provider = new DeviceTokenProvider(ctx);
        provider.fetchApdidToken((t, code) -> got[0] = t + "|" + code);
        assertEquals(token + "|0", got[0]);
        assertEquals(token, provider.getApdidToken());

        ApdidTokenProvider.useApdidSdk = false;
        try {
            manager.fetchApdidToken((t, code) -> got[0] = t + "|" + code);
            assertNotEquals(token + "|0", got[0]);
            assertEquals(manager.getApdidToken() + "|0", got[0]);
        } finally {
            // The flag is static, so restoring it keeps later tests in the same process from
            // seeing false.
            ApdidTokenProvider.useApdidSdk = true;
        }
    }
}
