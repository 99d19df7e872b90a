/*
 * Robolectric tests for the sign-in module against the attendance SDK stub. Each test builds a
 * module the way the runtime does and then drives sign-in. Answers arrive through a callback that
 * appends them to a list, so indexes follow call order. Sign-in succeeds only after the start-up
 * hook has run and privacy consent is recorded. An empty token, or a page whose context is not an
 * Activity, makes the answer fail. A further test checks that enableDebug switches the shared
 * FQLogger on.
 */
package com.velsatro.fqmsf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.velsatro.fqmsf.common.FQLogger;
import com.velsatro.fqmsf.config.VendorKeyConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FQMSFModuleTest {
    private final List<JSONObject> answers = new ArrayList<>();
    /**
     * JUnit makes a new test object for each test, so this list starts empty and answers.get(0) is
     * always the first answer of the current test.
     */
    private final JSCallback callback = data -> answers.add((JSONObject) data);

    // As the runtime does: create the module, then hand it the page instance.
    private static FQMSFModule module(Context context) {
        FQMSFModule module = new FQMSFModule();
        module.mUniSDKInstance = module.mWXSDKInstance = new WXSDKInstance(context);
        return module;
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void signsInAfterStartUpHook() {
        // After this hook the first answer is PRIVACY_NOT_AGREED and not NOT_SET_UP. Since the
        // stub checks the app key first, the hook must have set the key without recording consent.
        new FQMSFModule_AppProxy().onCreate(RuntimeEnvironment.getApplication());
        FQMSFModule module = module(activity());
        // No consent is marked before the user gives it.
        module.msfSignIn("token-1", callback);
        assertEquals("PRIVACY_NOT_AGREED", answers.get(0).get("errorCode"));
        // The stub compares the stored application with the Activity's application, so consent
        // marked through any module of this app covers the next call.
        module.markUserAgreedPrivacyPolicy();
        module.msfSignIn("token-1", callback);
        JSONObject answer = answers.get(1);
        assertEquals("签到结果", answer.get(VendorKeyConfig.LogType));
        assertEquals(true, answer.get("success"));
        // On success the result map carries back the token that was sent.
        assertEquals("token-1", ((Map<?, ?>) answer.get("result")).get("token"));
    }

    @Test
    public void signInFailures() {
        // Consent given in an earlier run is marked by the start-up hook.
        module(activity()).markUserAgreedPrivacyPolicy();
        // onSubProcessCreate counts as the start-up hook here, just as onCreate does in the other
        // test.
        new FQMSFModule_AppProxy().onSubProcessCreate(RuntimeEnvironment.getApplication());
        module(activity()).msfSignIn("", callback);
        assertEquals(false, answers.get(0).get("success"));
        // INVALID_TOKEN is checked only after the key and consent checks pass, so this code also
        // proves that both were in place.
        assertEquals("INVALID_TOKEN", answers.get(0).get("errorCode"));
        assertNotNull(answers.get(0).get("errorMsg"));
        // Without an Activity context nothing is sent, and the callback hears so.
        module(RuntimeEnvironment.getApplication()).msfSignIn("token-1", callback);
        assertEquals(false, answers.get(1).get("success"));
    }

    @Test
    public void enableDebug() {
        // With logging off, d("hidden") writes nothing, so the single FQMSF line counted below can
        // only be "shown".
        FQLogger.setIsLoggerEnable(false);
        FQLogger.d("hidden");
        module(activity()).enableDebug(true);
        FQLogger.d("shown");
        assertEquals(1, ShadowLog.getLogsForTag("FQMSF").size());
        assertEquals("shown", ShadowLog.getLogsForTag("FQMSF").get(0).msg);

        // FQMSFMethods answers through the callback with the new debug state written under the
        // log-type key.
        new FQMSFMethods().enableDebug(true, callback);
        assertEquals("当前debug状态为:true", answers.get(0).get(VendorKeyConfig.LogType));
    }
}
