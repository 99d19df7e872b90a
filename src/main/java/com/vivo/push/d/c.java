/*
 * Runnable that passes the result of b.checkGuideDialogHost for the stored activity to the stored
 * listener's onStateChanged.
 */
package com.vivo.push.d;

import android.app.Activity;

import com.vivo.push.IPushActionListener;

final class c implements Runnable {
    private final Activity activity;
    private final IPushActionListener iPushActionListener;

    c(b bVar, Activity activity, IPushActionListener iPushActionListener) {
        this.activity = activity;
        this.iPushActionListener = iPushActionListener;
    }

    @Override
    public final void run() {
        // The listener is called on whichever thread runs this Runnable.
        iPushActionListener.onStateChanged(b.checkGuideDialogHost(activity));
    }
}
