package com.alipay.mobile.scansdk.ui2;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A caller's own scan screen view, shown by NewScanFragment in place of its default view; subclasses
 * drive the scan through newScanFragment.
 */
public class MPCustomScanView extends FrameLayout {

    /**
     * Null until setNewScanFragment is called, so subclasses must not use it before then.
     */
    protected NewScanFragment newScanFragment;

    /**
     * The view starts with no fragment attached.
     */
    public MPCustomScanView(Context context) {
        super(context);
    }

    public void setNewScanFragment(NewScanFragment newScanFragment) {
        this.newScanFragment = newScanFragment;
    }
}
