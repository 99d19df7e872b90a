package com.vivo.push.d;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import com.vivo.push.IPushActionListener;
import com.vivo.push.m;
import com.vivo.push.restructure.a_2;
import com.vivo.push.util.g;
import com.vivo.push.util.t;

/**
 * Process-wide singleton created lazily by the holder class a; tryShowGuideDialog throttles on
 * lastCallTime, the elapsed-realtime stamp of the last accepted call.
 */
public final class b {
    private long lastCallTime;

    private static final class a {
        private static final b a = new b();
    }

    private b() {
        this.lastCallTime = 0;
    }

    public static b a() {
        return a.a;
    }

    public final void a(Activity activity, IPushActionListener iPushActionListener) {
        if (iPushActionListener != null) {
            g.a().execute(new c(this, activity, iPushActionListener));
        }
    }

    public final void a(Activity activity, IPushActionListener iPushActionListener, long j) {
        if (iPushActionListener == null) {
            return;
        }
        m.a();
        // Calls judged too quick report 1002 and leave lastCallTime unchanged, so only accepted
        // calls restart the throttle window.
        if (!m.a(this.lastCallTime)) {
            t.c("NotifyGuideDialogManage", "tryShowGuideDialog: isCallingTooQuick, return");
            iPushActionListener.onStateChanged(1002);
            return;
        }
        // Stamped before the async task is queued, so a second call arriving meanwhile is already
        // throttled.
        this.lastCallTime = SystemClock.elapsedRealtime();
        g.a().execute(new e(this, activity, iPushActionListener, j));
    }

    // Returns 0 when the activity can host the guide dialog, otherwise an error code.
    static int checkGuideDialogHost(Activity activity) {
        if (activity != null && !activity.isFinishing() && activity.getWindow() != null
                && activity.getWindow().getDecorView() != null
                && activity.getWindow().getDecorView().getVisibility() == View.VISIBLE) {
            // 8105 means no visible, unfinished window; 8106 that capability flag 16384 is off;
            // 8107 that the activity is rejected by f().b.
            if (!a_2.a().g().a(16384)) {
                return 8106;
            }
            if (a_2.a().f().b(activity)) {
                return 8107;
            }
            return 0;
        }
        return 8105;
    }
}
