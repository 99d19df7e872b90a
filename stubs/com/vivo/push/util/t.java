// Stand-in for the push SDK's logger.
package com.vivo.push.util;

import android.util.Log;

public class t {
    public static void c(String str, String str2) {
        Log.i(str, str2);
    }
}
