// Stand-in for the push SDK's call throttle.
package com.vivo.push;

import android.os.SystemClock;

public class m {
    private static final long INTERVAL = 2000;
    private static m a;

    public static synchronized m a() {
        if (a == null) {
            a = new m();
        }
        return a;
    }

    // 0 means no call was accepted yet.
    public static boolean a(long j) {
        return j == 0 || SystemClock.elapsedRealtime() - j >= INTERVAL;
    }
}
