/*
 * Calls b.checkGuideDialogHost with the stored activity. Only when that code is 0 does it pass the
 * activity and the stored long to a_2.a().a. It then hands the code to the listener in every case.
 */
package com.vivo.push.d;

import android.app.Activity;

import com.vivo.push.IPushActionListener;
import com.vivo.push.restructure.a_2;

final class e implements Runnable {
    private final Activity activity;
    private final IPushActionListener iPushActionListener;
    private final long j;

    e(b bVar, Activity activity, IPushActionListener iPushActionListener, long j) {
        this.activity = activity;
        this.iPushActionListener = iPushActionListener;
        this.j = j;
    }

    @Override
    public final void run() {
        int code = b.checkGuideDialogHost(activity);
        // The system shows the dialog; the push service takes the request.
        if (code == 0) {
            a_2.a().a(activity, j);
        }
        // Reached whether the code is zero or not, so the listener always learns the outcome of
        // the check.
        iPushActionListener.onStateChanged(code);
    }
}
