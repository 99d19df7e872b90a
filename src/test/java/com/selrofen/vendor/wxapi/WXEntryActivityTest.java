/*
 * Robolectric tests for the two callback activities. Each is launched with result extras and must
 * finish straight away and write one summary line under its own log tag. The payment activity must
 * also set a cancelled result when it gets only a prepay id.
 */
package com.selrofen.vendor.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void handlesLoginCallback() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("errCode", 0).putExtra("code", "c-1");
        // Only create() is driven, so the activity has to call finish() inside onCreate for
        // isFinishing to be true here.
        Activity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        // Taking get(0) relies on this summary being the first line logged under the tag in this
        // test.
        assertEquals("login errCode=0 code=c-1", ShadowLog.getLogsForTag("WXCallback").get(0).msg);
    }

    @Test
    public void payCallbackAnswersUnpaid() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra("prepayId", "wx-9");
        Activity activity = Robolectric.buildActivity(WXPayEntryActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        // Without any success extra, the activity reports the payment as unpaid and sets
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("pay prepayId=wx-9 paid=false", ShadowLog.getLogsForTag("WXPayCallback").get(0).msg);
    }
}
