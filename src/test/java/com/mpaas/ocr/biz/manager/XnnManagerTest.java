/*
 * Runs DetectActivity end to end. start() asks XnnManager to launch it with a request and a
 * callback, then builds the launched activity. feed() pushes synthetic NV21 frames into its camera
 * view, presses back if the screen is still open, destroys the activity and expects exactly one
 * result. The two tests cover successful OCR and xnn results. They also cover the error codes for
 * a cancel, model type 0, a missing model file, a model file without rules and a denied camera.
 */
package com.mpaas.ocr.biz.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;
import com.mpaas.ocr.api.IBaseDetectCallback;
import com.mpaas.ocr.api.IDetectCallback;
import com.mpaas.ocr.api.IMPXnnDetectCallback;
import com.mpaas.ocr.api.OCRResult;
import com.mpaas.ocr.biz.activity.DetectActivity;
import com.mpaas.ocr.biz.view.DetectView;
import com.mpaas.ocrbase.xnn.result.XnnResult;
import com.velsatro.fqmsfmodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XnnManagerTest {
    /**
     * Both callbacks add to this one list, so feed can take the single result whichever callback
     * type a start used.
     */
    private final List<Object> mResults = new ArrayList<>();
    private final IDetectCallback mOcrCallback = result -> mResults.add(result);
    private final IMPXnnDetectCallback mXnnCallback = result -> mResults.add(result);
    private ActivityController<DetectActivity> mController;

    private void start(int modelType, float lowestConfidence, List<String> modelPaths, IBaseDetectCallback callback) {
        // A plain activity acts as the caller, and CAMERA is granted before the launch, so only
        // the test that reports a denial to the screen gets code 3.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        XnnManager.XnnRequest request = new XnnManager.XnnRequest();
        request.modelType = modelType;
        request.lowestConfidence = lowestConfidence;
        request.modelFilePaths = modelPaths;
        XnnManager.getInstance().startXnn(caller, request, callback, null, null);
        // Takes the intent that startXnn launched from the caller, so each start consumes one
        // launch.
        mController = Robolectric.buildActivity(DetectActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        // Window focus and a drained main looper let whatever the screen posts during start-up run
        // before any frame is fed.
        mController.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Feeds 40x60 frames with a dark 20x20 block on a light ground; the back key ends the screen after `frames`. */
    private Object feed(int frames) throws InterruptedException {
        DetectActivity activity = mController.get();
        // The camera view is the first child of cameraContainer.
        SightCameraView camera = (SightCameraView) ((ViewGroup) activity.findViewById(R.id.cameraContainer)).getChildAt(0);
        // 40*60 = 2400 luma bytes plus 1200 chroma bytes make 3600; every chroma byte, where y >=
        // 60, is set to 128.
        byte[] nv21 = new byte[40 * 60 * 3 / 2];
        for (int i = 0; i < nv21.length; i++) {
            int x = i % 40, y = i / 40;
            // Luma is 40 inside the 20x20 block at x 10..29, y 20..39, and 200 elsewhere, so the
            // block covers 400 of the 2400 pixels.
            nv21[i] = (byte) (y >= 60 ? 128 : (x >= 10 && x < 30 && y >= 20 && y < 40 ? 40 : 200));
        }
        // Feeding stops once a result has finished the screen; each frame is followed by a 20 ms
        // pause and a drained main looper, so work posted back from elsewhere can arrive.
        for (int i = 0; i < frames && !activity.isFinishing(); i++) {
            camera.onPreviewFrame(nv21, 40, 60, 0);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A screen still open after all frames is closed with back, which the tests expect to
        // report code 4, User cancel.
        if (!activity.isFinishing()) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        // The result is counted only after the activity is destroyed; exactly one must have
        // arrived, and removing it empties the list for the next start.
        mController.pause().stop().destroy();
        assertEquals(1, mResults.size());
        return mResults.remove(0);
    }

    @Test
    public void detectsFromCameraFrames() throws Exception {
        // Model type 3 reports an OCRResult, and the single label's accuracy must exceed the
        // lowest confidence of 0.1.
        start(3, 0.1f, null, mOcrCallback);
        OCRResult ocr = (OCRResult) feed(50);
        assertEquals(0, ocr.code);
        assertEquals("text", ocr.labels[0]);
        assertTrue(ocr.accuracies[0] > 0.1f);
        assertNotNull(ocr.fullBitmap);
        assertNotNull(ocr.detectBitmap);

        // Model type 5 reports an XnnResult whose labels print as name:score pairs.
        start(5, 0.1f, null, mXnnCallback);
        XnnResult xnn = (XnnResult) feed(50);
        assertEquals(0, xnn.code);
        assertEquals("[background:0.609375, object:0.390625]", xnn.labels.toString());
    }

    @Test
    public void endsWithErrorCodes() throws Exception {
        // At a lowest confidence of 0.9, no frame finishes the screen within 20 frames, so the
        // back key pressed in feed ends it with code 4.
        start(5, 0.9f, null, mXnnCallback);
        XnnResult cancelled = (XnnResult) feed(20);
        assertEquals(4, cancelled.code);
        assertEquals("User cancel", cancelled.errMsg);

        // Model type 0 fails with 7, a missing model file with 6 and a file without rules with 5,
        // the same codes LocalModelParamsTest gets from the handlers' init.
        start(0, 0, null, mXnnCallback);
        assertEquals(7, ((XnnResult) feed(50)).code);

        start(5, 0, Collections.singletonList("/no/such/model.txt"), mXnnCallback);
        assertEquals(6, ((XnnResult) feed(50)).code);

        // An empty temporary file exists but holds no rules.
        File noRules = File.createTempFile("model", ".txt");
        start(5, 0, Collections.singletonList(noRules.getPath()), mXnnCallback);
        assertEquals(5, ((XnnResult) feed(50)).code);

        start(5, 0, null, mXnnCallback);
        // Reporting a denied camera is expected to end the screen with code 3 before any frame, so
        // feed(0) sends nothing and presses no back key.
        mController.get().onRequestPermissionsResult(DetectView.REQUEST_CAMERA_PERMISSION, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        XnnResult denied = (XnnResult) feed(0);
        assertEquals(3, denied.code);
        assertEquals("Open camera failed", denied.errMsg);
    }
}
