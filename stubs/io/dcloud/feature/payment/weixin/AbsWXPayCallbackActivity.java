// Stand-in for the uni-app runtime's pay callback screen: always answers unpaid, then closes.
package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class AbsWXPayCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("WXPayCallback", "pay prepayId=" + getIntent().getStringExtra("prepayId") + " paid=false");
        setResult(RESULT_CANCELED);
        finish();
    }
}
