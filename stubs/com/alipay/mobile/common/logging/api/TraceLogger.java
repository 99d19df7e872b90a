// Stand-in for mPaaS logging's trace logger: writes to logcat.
package com.alipay.mobile.common.logging.api;

import android.util.Log;

public class TraceLogger {

    public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
