/*
 * Reports the outcome of an SMS verification request to SMSVerifyActivity, running each outcome
 * through the activity's handler. On success, the activity closes with RESULT_OK and the listener
 * stored in ResultRegistry under the intent's id is notified. On error, the user can try again.
 */
package face.verify;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.alipay.bis.common.service.facade.gw.zim.ZimSMSMobileResponse;
import com.alipay.face.ui.SMSVerifyActivity;

public final class SmsVerifyCallback implements VerifyCallback<ZimSMSMobileResponse> {

    public final SMSVerifyActivity activity;

    public SmsVerifyCallback(SMSVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ZimSMSMobileResponse zimSMSMobileResponse) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }

                activity.setResult(Activity.RESULT_OK);
                activity.finish();

                final Intent intent = activity.getIntent();
                // The id comes from the ":verify" extra and is 0 when the extra is absent.
                final int verifyId = intent.getIntExtra(":verify", 0);
                final ResultRegistry.ResultListener listener = ResultRegistry.listeners.get(verifyId);
                if (null != listener) {
                    listener.onResult("Z5120", -1, "");
                    // The entry is removed after the call, so each id's listener is notified once;
                    // a second success for the same id only logs an error.
                    ResultRegistry.listeners.remove(verifyId);
                } else {
                    Log.e("Code", "Invalid verify result!");
                }
            }
        });
    }

    @Override
    public void onError(final String message) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                // Re-enabling the button lets the user submit again after reading the message.
                activity.submitButton.setEnabled(true);
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
