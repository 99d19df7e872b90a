// Stand-in for the scan service's logger: joins the parts of a message and writes it to android.util.Log.
package com.alipay.mobile.bqcscanservice;

import android.util.Log;

public class Logger {

    public static void d(String tag, Object... msgs) {
        Log.d(tag, join(msgs));
    }

    public static void e(String tag, Object... msgs) {
        Log.e(tag, join(msgs));
    }

    private static String join(Object... msgs) {
        StringBuilder sb = new StringBuilder();
        for (Object msg : msgs) {
            sb.append(msg);
        }
        return sb.toString();
    }
}
