/*
 * Hosts a scan fragment inside a FragmentActivity and relays the fragment's outcomes to a scan
 * service. setupScanFragment copies the launching intent's extras into fragment arguments, picks
 * the new-UI fragment when useNewUI is set or the activity supplies a custom scan view and the
 * base fragment otherwise, and adds it to the content area. The useNewUi choice made there then
 * steers back, exit, activity-result and restart handling, while useExtService, fixed at
 * construction, decides whether notifications go to the framework-registered ScanService or the
 * MPScanServiceImpl singleton.
 */
package com.alipay.mobile.scansdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.alipay.android.phone.scancode.export.ScanService;
import com.alipay.android.phone.scancode.export.adapter.MPScanError;
import com.alipay.android.phone.scancode.export.adapter.MPScanResult;
import com.alipay.android.phone.scancode.export.adapter.MPScanStarter;
import com.alipay.android.phone.scancode.export.ui.O;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.alipay.mobile.scansdk.service.MPScanServiceImpl;
import com.alipay.mobile.scansdk.ui.BaseScanFragment;
import com.alipay.mobile.scansdk.ui2.MPCustomScanView;
import com.alipay.mobile.scansdk.ui2.NewScanFragment;
import com.alipay.mobile.scansdk.util.ImmersionUtils;

import java.util.ArrayList;
import java.util.List;

public class ScanActivityRouter implements ScanRouter {

    /**
     * Cleared by detachActivity; only setupScanFragment checks for null before using it.
     */
    private FragmentActivity activity;
    /**
     * Each fragment is created at most once and reused by later setups, so it keeps the arguments
     * from the setup that created it.
     */
    private BaseScanFragment baseFragment;
    private NewScanFragment newFragment;
    private boolean useExtService;
    private boolean useNewUi;
    private boolean translucentStatusBar;
    /**
     * Keeps the base UI from reporting more than one result per setup; notifyScanResult sets it on
     * every outcome, so after a success a back press sends nothing.
     */
    private boolean cancelNotified;

    /**
     * Set only when the new UI is chosen and immersion is enabled; gates applyImmersiveMode.
     */
    private boolean immersionEnabled;
    private static final String SAVED_FRAGMENTS_KEY = "android:support:fragments";

    public ScanActivityRouter(FragmentActivity activity, boolean useExtService) {
        this.activity = activity;
        this.useExtService = useExtService;
    }

    public void detachActivity() {
        activity = null;
    }

    public void onCreateActivity(Bundle savedInstanceState) {
        activity.overridePendingTransition(0, 0);
        if (savedInstanceState != null) {
            // Dropping the saved fragment state keeps a recreated activity from restoring old
            // fragments, leaving only those setupScanFragment adds.
            savedInstanceState.remove(SAVED_FRAGMENTS_KEY);
        }
    }

    public void setupScanFragment(Bundle savedInstanceState) {
        if (this.activity == null) {
            return;
        }
        cancelNotified = false;

        Intent intent = this.activity.getIntent();
        Bundle fragArgs = new Bundle();

        if (intent != null && intent.getExtras() != null) {
            // All extras are copied first, so the fixed keys written next override same-named
            // extras.
            fragArgs.putAll(intent.getExtras());
        }

        fragArgs.putString("key_scan_type", "scan_type_ma");
        fragArgs.putString("key_ma_ui_type", "qr");
        String scanType = fragArgs.getString("scanType");
        // Case-insensitive: a scanType of "BAR" switches the UI type to bar, while any other value
        // or none keeps qr.
        if ("bar".equalsIgnoreCase(scanType)) {
            fragArgs.putString("key_ma_ui_type", "bar");
        }
        translucentStatusBar = fragArgs.getBoolean("translucentStatusBar", false);
        useNewUi = fragArgs.getBoolean("useNewUI", false);

        MPCustomScanView customScanView = null;
        if (activity instanceof MPaasToolsCaptureActivity) {
            customScanView = ((MPaasToolsCaptureActivity) activity).getCustomScanView();
        }

        // A custom scan view forces the new UI: useNewUI false in MPaasToolsCaptureActivity with a
        // view present still yields true.
        useNewUi |= (customScanView != null);
        if (useNewUi) {
            if (ImmersionUtils.enableImmersion()) {
                immersionEnabled = true;
                // This flag reaches the fragment only if it is created below; an existing fragment
                // keeps its earlier arguments.
                fragArgs.putString(ImmersionUtils.SUPPORT_KEY, "yes");
            }
            if (newFragment == null) {
                newFragment = new NewScanFragment();
                if (customScanView != null) {
                    newFragment.setCustomScanView(customScanView);
                    customScanView.setNewScanFragment(newFragment);
                }
                newFragment.setArguments(fragArgs);
                newFragment.setRouter(this);
            }

        } else {
            if (translucentStatusBar) {
                // The base UI sets the translucent status flag on the window itself, here during
                // setup.
                activity.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            if (baseFragment == null) {
                baseFragment = new BaseScanFragment();
                baseFragment.setTranslucentStatusBar(translucentStatusBar);
                baseFragment.setArguments(fragArgs);
                baseFragment.setRouter(this);
            }
        }

        // A fragment added by an earlier setup stays where it is.
        if ((useNewUi ? newFragment : baseFragment).isAdded()) {
            return;
        }
        // With a content root present the fragment goes straight into it; otherwise the activity's
        // scan layout is set first and the fragment goes into its container.
        View contentView = activity.findViewById(android.R.id.content);
        if (contentView != null) {
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, useNewUi ? newFragment : baseFragment)
                    .commit();
        } else {
            activity.setContentView(O.layout.mp_scanexport_activity_scan);
            activity.getSupportFragmentManager().beginTransaction()
                    .add(O.id.scan_frag_container, useNewUi ? newFragment : baseFragment)
                    .commit();
        }
    }

    /**
     * Acts only after setupScanFragment chose the new UI with immersion; on Android P and later
     * the window may also draw into the display cutout's short edges.
     */
    public void applyImmersiveMode() {
        if (useNewUi && immersionEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().setAttributes(params);
            }

            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void disableTransition() {
        this.activity.overridePendingTransition(0, 0);
    }

    /**
     * The new UI reports a cancel on every press, while the base UI reports a failed result at
     * most once per setup.
     */
    public void onBackPressed() {
        if (useNewUi) {
            onScanCancel();
        } else {
            if (!cancelNotified) {
                notifyScanResult(false, null);
                cancelNotified = true;
            }
        }
    }

    /**
     * Only the base UI reports here, at most once; the exit transition is disabled either way.
     */
    public void onExitScan() {
        if (!useNewUi) {
            if (!cancelNotified) {
                notifyScanResult(false, null);
                cancelNotified = true;
            }
        }
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Forwards to the fragment of the chosen UI, which setupScanFragment must already have
     * created.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (useNewUi) {
            newFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            baseFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Setting cancelNotified here, on success too, stops later back or exit calls from reporting
     * again.
     */
    private void notifyScanResult(boolean success, Intent data) {
        cancelNotified = true;
        if (useExtService) {
            ScanService scanService = (ScanService) LauncherApplicationAgent.getInstance()
                    .getMicroApplicationContext()
                    .getExtServiceByInterface(ScanService.class.getName());
            scanService.notifyScanResult(success, data);
        } else {
            MPScanServiceImpl.getInstance().notifyScanResult(success, data);
        }
    }

    /**
     * Only the new-UI fragment supports restarting; with the base UI this does nothing.
     */
    public void restartAutoScan() {
        if (useNewUi) {
            newFragment.reStartAutoScan();
        }
    }

    /**
     * Maps scan types to the MaType extra: for example PRODUCT gives "barCode", TB_ANTI_FAKE gives
     * "qrCode", and any unlisted type gives "error".
     */
    private String resolveResultType(MaScanResult result) {
        if (MaScanType.PRODUCT == result.type || MaScanType.MEDICINE == result.type || MaScanType.EXPRESS == result.type) {
            return "barCode";
        } else if (MaScanType.QR == result.type || MaScanType.TB_ANTI_FAKE == result.type) {
            return "qrCode";
        } else {
            return "error";
        }
    }

    @Override
    public boolean onScanResult(MaScanResult result) {
        // A null result is still reported as success, without data and without setting an activity
        // result, and the method returns false.
        if (result == null) {
            notifyScanResult(true, null);
            activity.finish();
            return false;
        }
        String typeStr = resolveResultType(result);
        Intent intent = new Intent();
        // The scanned text becomes the intent's data URI, alongside the raw type and its mapped
        // MaType.
        intent.setData(Uri.parse(result.text));
        intent.putExtra("etaoResultType", String.valueOf(result.type));
        intent.putExtra("MaType", typeStr);
        // The result is set before finish so it is delivered to the calling activity.
        activity.setResult(Activity.RESULT_OK, intent);
        notifyScanResult(true, intent);
        activity.finish();
        return true;
    }

    @Override
    public void onScanFinish(MaScanResult result, boolean resumeScan) {
        // The activity is cast to MPScanStarter, so a host not implementing it throws
        // ClassCastException.
        MPScanResult scanResult = MPScanResult.fromMaScanResult(result);
        if (useExtService) {
            ScanService scanService = (ScanService) LauncherApplicationAgent.getInstance()
                    .getMicroApplicationContext()
                    .getExtServiceByInterface(ScanService.class.getName());
            scanService.notifyScanFinish(activity, scanResult, (MPScanStarter) activity);
        } else {
            MPScanServiceImpl.getInstance().notifyScanFinish(activity, scanResult, (MPScanStarter) activity);
        }
    }

    @Override
    public void onScanFinishBatch(MaScanResult[] results, boolean resumeScan) {
        List<MPScanResult> resultList = new ArrayList<>();
        // Results that convert to null are dropped: three results with one unconvertible yield a
        // list of two.
        for (MaScanResult maScanResult : results) {
            MPScanResult mpResult = MPScanResult.fromMaScanResult(maScanResult);
            if (mpResult != null) {
                resultList.add(mpResult);
            }
        }
        if (useExtService) {
            ScanService scanService = (ScanService) LauncherApplicationAgent.getInstance()
                    .getMicroApplicationContext()
                    .getExtServiceByInterface(ScanService.class.getName());
            scanService.notifyScanFinish(activity, resultList, (MPScanStarter) activity);
        } else {
            MPScanServiceImpl.getInstance().notifyScanFinish(activity, resultList, (MPScanStarter) activity);
        }
    }

    @Override
    public void onScanError(MPScanError error) {
        // Errors and cancels go to the same service choice as results.
        if (useExtService) {
            ScanService scanService = (ScanService) LauncherApplicationAgent.getInstance()
                    .getMicroApplicationContext()
                    .getExtServiceByInterface(ScanService.class.getName());
            scanService.notifyScanError(activity, error);
        } else {
            MPScanServiceImpl.getInstance().notifyScanError(activity, error);
        }
    }

    @Override
    public void onScanCancel() {
        if (useExtService) {
            ScanService scanService = (ScanService) LauncherApplicationAgent.getInstance()
                    .getMicroApplicationContext()
                    .getExtServiceByInterface(ScanService.class.getName());
            scanService.notifyScanCancel(activity);
        } else {
            MPScanServiceImpl.getInstance().notifyScanCancel(activity);
        }
    }
}
