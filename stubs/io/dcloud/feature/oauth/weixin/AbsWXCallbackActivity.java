// Stand-in for the uni-app runtime's social sign-in callback screen: logs the callback's result and closes.
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class AbsWXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Log.i("WXCallback", "login errCode=" + intent.getIntExtra("errCode", -1) + " code=" + intent.getStringExtra("code"));
        finish();
    }
}
