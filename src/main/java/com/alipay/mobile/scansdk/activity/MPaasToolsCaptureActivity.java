/*
 * Scan screen that hands each lifecycle step, back press, activity result and restart request to a
 * ScanActivityRouter built at the start of onCreate. Every override calls the router, so it must
 * exist before anything else runs. The intent's useExtService flag, false by default, is passed to
 * the router's constructor.
 */
package com.alipay.mobile.scansdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alipay.android.phone.scancode.export.adapter.MPScanStarter;
import com.alipay.mobile.scansdk.ui2.MPCustomScanView;

/**
 * The scan screen: everything is done by its ScanActivityRouter.
 */
public class MPaasToolsCaptureActivity extends FragmentActivity implements MPScanStarter {

    /**
     * Extra holding the class of the caller's MPCustomScanView; it is built with this activity.
     */
    public static final String KEY_CUSTOM_SCAN_VIEW = "customScanView";

    private ScanActivityRouter router;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        router = new ScanActivityRouter(this, getIntent().getBooleanExtra("useExtService", false));
        router.onCreateActivity(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, where FragmentActivity restores saved fragments, and is given
        // the same saved state.
        router.setupScanFragment(savedInstanceState);
        router.applyImmersiveMode();
    }

    public MPCustomScanView getCustomScanView() {
        // The extra must name a class with a public constructor taking a Context. A missing extra
        // gives null, and a failed lookup or a throwing constructor surfaces as
        // IllegalArgumentException.
        Class<?> viewClass = (Class<?>) getIntent().getSerializableExtra(KEY_CUSTOM_SCAN_VIEW);
        if (viewClass == null) {
            return null;
        }
        try {
            return (MPCustomScanView) viewClass.getConstructor(Context.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void restartScan() {
        router.restartAutoScan();
    }

    @Override
    public void onBackPressed() {
        router.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        router.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // The router hears the exit only after super.finish has marked the activity as finishing.
        super.finish();
        router.onExitScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        router.detachActivity();
    }
}
