/*
 * Drives the capture screen under Robolectric. startScan launches MPaasToolsCaptureActivity, and
 * the test builds the activity from the launched intent. It then starts an album scan on the
 * screen's fragment and answers the picker with a PNG of codes drawn by ZXing. A Recorder acting
 * as the ScanService logs each callback as a string, and each test compares that log, the
 * activity's result and its fragments. The legacy UI ends with a result intent and a single
 * cancel. The new UI reports through notifyScanFinish, stops reporting after one report until
 * restartScan, and cancels on every back press.
 */
package com.alipay.mobile.scansdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.alipay.android.phone.scancode.export.ScanService;
import com.alipay.android.phone.scancode.export.adapter.MPScanError;
import com.alipay.android.phone.scancode.export.adapter.MPScanResult;
import com.alipay.android.phone.scancode.export.adapter.MPScanStarter;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.scansdk.service.MPScanServiceImpl;
import com.alipay.mobile.scansdk.ui.BaseScanFragment;
import com.alipay.mobile.scansdk.ui2.MPCustomScanView;
import com.alipay.mobile.scansdk.ui2.NewScanFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityRouterTest {

    /**
     * Encoded into the test QR code and expected back as the result's data string.
     */
    static final String URL = "https://example.com/a";

    /**
     * Shared by every start within a test, so its log builds up across screens.
     */
    private final Recorder callback = new Recorder();

    /**
     * Turns each ScanService call into one line in heard, so a test checks both the order and the
     * content of callbacks with a single list comparison.
     */
    static class Recorder implements ScanService {
        final List<String> heard = new ArrayList<>();
        MPScanStarter starter;

        public void notifyScanResult(boolean success, Intent data) {
            heard.add("result " + success + " " + (data == null ? null : data.getDataString()));
        }

        /**
         * Keeps the starter so a test can compare it with the activity and call restartScan on it.
         */
        public void notifyScanFinish(Context context, MPScanResult result, MPScanStarter starter) {
            this.starter = starter;
            heard.add("finish " + result.getMaScanType() + " " + result.getText());
        }

        public void notifyScanFinish(Context context, List<MPScanResult> results, MPScanStarter starter) {
            heard.add("batch " + results.size());
        }

        public void notifyScanError(Context context, MPScanError error) {
            heard.add("error " + error.getCode());
        }

        public void notifyScanCancel(Context context) {
            heard.add("cancel");
        }
    }

    /**
     * A static nested class, so an instance can be made from its Class, passed in the options,
     * without an outer test object.
     */
    public static class CustomView extends MPCustomScanView {
        public CustomView(Context context) {
            super(context);
        }

        /**
         * Starts an album scan through the newScanFragment field inherited from MPCustomScanView.
         */
        void pick() {
            newScanFragment.scanFromAlbum();
        }
    }

    /** A PNG with the given codes side by side. */
    static File png(BitMatrix... codes) throws Exception {
        // The image is 10 pixels wider than all codes together, which leaves a left margin. png()
        // with no codes is a blank 10x320 image, which the legacy test uses for the not-found
        // case.
        int width = 10;
        for (BitMatrix code : codes) {
            width += code.getWidth();
        }
        // Codes start at row 10, so the fixed height of 320 fits codes up to 310 rows tall; a
        // taller code would send setPixel outside the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        int left = 10;
        for (BitMatrix code : codes) {
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        bitmap.setPixel(left + x, 10 + y, Color.BLACK);
                    }
                }
            }
            // Codes sit side by side with no gap between them.
            left += code.getWidth();
        }
        // Each call writes a new temporary file; PNG is lossless, so a quality of 100 has no
        // effect.
        File file = File.createTempFile("code", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static BitMatrix qr() throws Exception {
        return new QRCodeWriter().encode(URL, BarcodeFormat.QR_CODE, 300, 300);
    }

    /**
     * The weighted sum of the first twelve digits is 5+27+0+3+2+9+4+3+2+9+4+15 = 83, so the check
     * digit that EAN13Writer verifies is 7.
     */
    static BitMatrix ean13() throws Exception {
        return new EAN13Writer().encode("5901234123457", BarcodeFormat.EAN_13, 300, 150);
    }

    /**
     * Consumes the launch that startScan records, since getNextStartedActivity removes it from the
     * application shadow's queue. setup() then takes the built activity through create, start and
     * resume, so each call yields a live screen started with these options.
     */
    private MPaasToolsCaptureActivity start(Bundle options, ScanService callback) {
        Application app = RuntimeEnvironment.getApplication();
        MPScanServiceImpl.getInstance().startScan(app, options, callback);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(MPaasToolsCaptureActivity.class, intent).setup().get();
    }

    /**
     * The tests treat the first fragment of the support fragment manager as the scan fragment.
     */
    private static Fragment fragment(MPaasToolsCaptureActivity activity) {
        return activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** Hands the picked image back as the album's result. */
    private static void pickImage(MPaasToolsCaptureActivity activity, File image) {
        // The album scan must have launched a GET_CONTENT picker; receiveResult then delivers the
        // file's URI to the activity as an OK result.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /**
     * The cast needs the first fragment to be a BaseScanFragment, and the new-UI tests rely on
     * NewScanFragment passing it too.
     */
    private static void scanImage(MPaasToolsCaptureActivity activity, File image) {
        ((BaseScanFragment) fragment(activity)).scanFromAlbum();
        pickImage(activity, image);
    }

    @Test
    public void legacyUiFinishesWithResultIntent() throws Exception {
        Bundle options = new Bundle();
        // The scan type is expected to reach the fragment's arguments as key_ma_ui_type.
        options.putString("scanType", "bar");
        options.putBoolean("translucentStatusBar", true);
        MPaasToolsCaptureActivity activity = start(options, callback);
        Fragment fragment = fragment(activity);
        assertFalse(fragment instanceof NewScanFragment);
        assertEquals(android.R.id.content, fragment.getId());
        assertEquals("bar", fragment.requireArguments().getString("key_ma_ui_type"));
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        // With a translucent status bar, the fragment's view is padded at the top by at least 3
        // pixels, the same bound ImageUtilsTest places on the status bar height.
        assertTrue(fragment.requireView().getPaddingTop() >= 3);

        // A blank image must report CODE_NOT_FOUND and leave the screen open, so the next scan
        // runs on the same activity.
        scanImage(activity, png());
        assertFalse(activity.isFinishing());
        // A decoded QR code finishes the screen with RESULT_OK, the URL as data and MaType qrCode,
        // and the callback hears success with the same URL.
        scanImage(activity, png(qr()));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(URL, result.getDataString());
        assertEquals("qrCode", result.getStringExtra("MaType"));
        assertEquals(Arrays.asList("error " + MPScanError.CODE_NOT_FOUND, "result true " + URL), callback.heard);

        // A fresh screen with no options also ends with a result intent; an EAN-13 code comes back
        // as barCode, with its digits as data.
        activity = start(new Bundle(), callback);
        scanImage(activity, png(ean13()));
        assertEquals("barCode", shadowOf(activity).getResultIntent().getStringExtra("MaType"));
        assertEquals("5901234123457", shadowOf(activity).getResultIntent().getDataString());
    }

    @Test
    public void legacyBackCancelsOnce() {
        MPaasToolsCaptureActivity activity = start(new Bundle(), callback);
        // The second back press on a finishing screen adds nothing, so the log holds a single
        // cancel result.
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("result false null"), callback.heard);
    }

    @Test
    public void secondSetupKeepsItsFragmentAndCancelsOnceMore() {
        MPaasToolsCaptureActivity activity = start(new Bundle(), callback);
        ScanActivityRouter router = new ScanActivityRouter(activity, false);
        for (int i = 0; i < 2; i++) {
            // Across two rounds, setup must reuse this router's fragment rather than add another,
            // and each round's back press must report one cancel.
            router.setupScanFragment(null);
            // Idling the main looper lets the pending fragment transaction run before back is
            // pressed.
            shadowOf(Looper.getMainLooper()).idle();
            router.onBackPressed();
        }
        // the screen's own fragment and this router's one
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(Arrays.asList("result false null", "result false null"), callback.heard);
    }

    @Test
    public void newUiReportsUntilRestartedAndCancelsOnEveryBack() throws Exception {
        Bundle options = new Bundle();
        // useNewUI is expected to select NewScanFragment and a fullscreen window.
        options.putBoolean("useNewUI", true);
        MPaasToolsCaptureActivity activity = start(options, callback);
        assertTrue(fragment(activity) instanceof NewScanFragment);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);

        scanImage(activity, png(qr()));
        // The activity itself is the starter handed to notifyScanFinish.
        assertSame(activity, callback.starter);
        // After one report, scans go unreported until restartScan, so this EAN-13 scan adds
        // nothing to the log.
        scanImage(activity, png(ean13()));
        callback.starter.restartScan();
        // With two codes in one image, the new UI reports them together as batch 2.
        scanImage(activity, png(qr(), ean13()));
        activity.onBackPressed();
        // Unlike on the legacy screen, each back press here reports a cancel.
        activity.onBackPressed();
        // The new UI names the QR type QR, where the legacy result intent used qrCode.
        assertEquals(Arrays.asList("finish QR " + URL, "batch 2", "cancel", "cancel"), callback.heard);
    }

    @Test
    public void recreatedScreenHoldsOneScanFragment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Runs the same check for the legacy UI first, then for the new one.
        for (boolean newUi : new boolean[] {false, true}) {
            Bundle options = new Bundle();
            options.putBoolean("useNewUI", newUi);
            MPScanServiceImpl.getInstance().startScan(app, options, callback);
            // recreate() destroys and rebuilds the activity, and the restored fragment must not be
            // joined by a second one.
            ActivityController<MPaasToolsCaptureActivity> controller = Robolectric.buildActivity(
                    MPaasToolsCaptureActivity.class, shadowOf(app).getNextStartedActivity()).setup().recreate();
            assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
            // The rebuilt screen must still scan; the log shows result true for the legacy UI and
            // finish QR for the new one.
            scanImage(controller.get(), png(qr()));
        }
        assertEquals(Arrays.asList("result true " + URL, "finish QR " + URL), callback.heard);
    }

    @Test
    public void extServiceAndCustomViewUseNewUi() throws Exception {
        Recorder ext = new Recorder();
        // Registers ext under the ScanService name; with useExtService set, the screen is expected
        // to report to it instead of the callback passed to startScan.
        LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .registerExtService(ScanService.class.getName(), ext);
        Bundle options = new Bundle();
        options.putBoolean("useExtService", true);
        // Names the view class to use; the fragment's root view is expected to be an instance of
        // it.
        options.putSerializable(MPaasToolsCaptureActivity.KEY_CUSTOM_SCAN_VIEW, CustomView.class);
        MPaasToolsCaptureActivity activity = start(options, callback);
        CustomView view = (CustomView) fragment(activity).requireView();

        // The custom view starts the album scan itself, so pickImage follows directly, without
        // scanImage.
        view.pick();
        pickImage(activity, png(ean13()));
        activity.onBackPressed();
        assertEquals(Arrays.asList("finish PRODUCT 5901234123457", "cancel"), ext.heard);
        // The callback given to startScan hears nothing; the new UI names the EAN-13 type PRODUCT.
        assertTrue(callback.heard.isEmpty());
    }
}
