/*
 * A Robolectric test of SmsVerifyCallback driving SMSVerifyActivity. An error re-enables submit,
 * hides the progress dialog and shows the message as a toast. Success finishes the activity with
 * RESULT_OK and notifies the registered listener. Two successes still notify only once, with code
 * Z5120, and the listener is removed from ResultRegistry afterwards.
 */
package face.verify;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alipay.bis.common.service.facade.gw.zim.ZimSMSMobileResponse;
import com.alipay.face.ui.SMSVerifyActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsVerifyCallbackTest {
    @Test
    public void errorReenablesAndToastsThenSuccessFinishesAndNotifiesOnce() {
        List<String> calls = new ArrayList<>();
        // The key 7 matches the ":verify" extra below, which is how the activity finds this
        // listener.
        ResultRegistry.listeners.put(7, (code, resultCode, message) -> calls.add(code));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SMSVerifyActivity.class)
                .putExtra(":verify", 7);
        SMSVerifyActivity activity = Robolectric.buildActivity(SMSVerifyActivity.class, intent).setup().get();
        SmsVerifyCallback callback = new SmsVerifyCallback(activity);

        activity.submitButton.performClick();
        // A click disables submit until the callback answers.
        assertFalse(activity.submitButton.isEnabled());
        callback.onError("bad code");
        // The callback's effects are checked only after the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.submitButton.isEnabled());
        assertFalse(activity.progressDialog.isShowing());
        assertEquals("bad code", ShadowToast.getTextOfLatestToast());

        activity.submitButton.performClick();
        callback.onSuccess(new ZimSMSMobileResponse());
        // The repeated success must not notify again; the assertions below expect a single call.
        callback.onSuccess(new ZimSMSMobileResponse());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(List.of("Z5120"), calls);
        // The listener entry is removed after it is used.
        assertFalse(ResultRegistry.listeners.containsKey(7));
    }
}
