/*
 * Tests CameraView's recognition services by feeding tiny NV21 frames straight into its
 * SightCameraView and reading callback events from blocking queues. A started service answers
 * onStarted with 0, or with 1 for a null config. It then reports a "bright" frame as JSON, with
 * the frame's mean luma and a rect in view coordinates. A stopped service, a commonPredict service
 * and a dark frame produce no result.
 */
package com.mpaas.ocr.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.NoAlipayFrameworkUtils;
import com.alipay.android.phone.multimedia.xmediacorebiz.api.service.XServiceConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CameraViewTest {

    /**
     * Queues each callback as a string, so the test can wait for events that may arrive from
     * another thread.
     */
    static class Recorder extends CameraView.RecognitionCallback {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        @Override
        public void onStarted(int errCode) {
            events.add("started " + errCode);
        }

        @Override
        public void onResult(int errCode, String result) {
            events.add(errCode + " " + result);
        }

        String next() throws InterruptedException {
            // Waits up to 5 seconds and returns null on timeout, which then fails the assertEquals
            // that follows.
            return events.poll(5, TimeUnit.SECONDS);
        }
    }

    private CameraView mView;

    @Before
    public void setUp() {
        NoAlipayFrameworkUtils.initEnv(RuntimeEnvironment.getApplication());
        mView = new CameraView(RuntimeEnvironment.getApplication(), new CameraParams());
        // Result rects are measured in this 400x800 layout; dispatching global layout runs the
        // camera view's layout listeners without a real draw pass.
        mView.layout(0, 0, 400, 800);
        mView.getSightCameraView().getViewTreeObserver().dispatchOnGlobalLayout();
    }

    private static XServiceConfig config(String type) {
        XServiceConfig config = new XServiceConfig();
        config.type = type;
        return config;
    }

    /** Feeds a 4x2 NV21 frame with these lumas, turned 90 degrees to the portrait view. */
    private void feed(int... lumas) {
        // A 4x2 frame is 8 luma bytes plus 4 chroma bytes; unset lumas and all chroma bytes stay
        // 0.
        byte[] nv21 = new byte[12];
        for (int i = 0; i < lumas.length; i++) {
            nv21[i] = (byte) lumas[i];
        }
        mView.getSightCameraView().onPreviewFrame(nv21, 4, 2, 90);
    }

    @Test
    public void startedServiceGetsResultsOfFedFrames() throws Exception {
        Recorder cb = new Recorder();
        mView.startRecognitionService(config("bright"), cb);
        assertEquals("started 0", cb.next());
        // The bright left half of the frame is the top half of the view.
        feed(200, 200, 0, 0, 200, 200, 0, 0);
        // The mean luma is (4 × 200) / 8 = 100, and the top half of the 400x800 view is the rect
        // from 0,0 to 400,400.
        assertEquals("0 {\"type\":\"bright\",\"luma\":100,\"rect\":[0.0,0.0,400.0,400.0]}", cb.next());

        Recorder none = new Recorder();
        // A null config is answered with started 1.
        mView.startRecognitionService(null, none);
        assertEquals("started 1", none.next());
    }

    @Test
    public void serviceWithoutCallbackAndReopenedFrontCamera() throws Exception {
        XServiceConfig silent = config("bright");
        mView.startRecognitionService(silent, null);
        // reopen(1) switches to camera 1 before the next service starts.
        mView.reopen(1);
        Recorder cb = new Recorder();
        mView.startRecognitionService(config("bright"), cb);
        assertEquals("started 0", cb.next());
        feed(200, 200, 0, 0, 0, 0, 0, 0);
        // Frames reach a service started without a callback, and carry the front camera's facing:
        // the frame's top row lands on the mirrored, left half of the view.
        assertEquals(1, silent.options.get("facing"));
        // Two of eight lumas at 200 give a mean of 400 / 8 = 50.
        assertEquals("0 {\"type\":\"bright\",\"luma\":50,\"rect\":[0.0,0.0,200.0,400.0]}", cb.next());
    }

    @Test
    public void stoppedDarkAndPredictFramesGiveNoResult() throws Exception {
        XServiceConfig stopped = config("bright");
        Recorder stoppedCb = new Recorder();
        Recorder predictCb = new Recorder();
        Recorder liveCb = new Recorder();
        mView.startRecognitionService(stopped, stoppedCb);
        mView.startRecognitionService(config("commonPredict"), predictCb);
        mView.startRecognitionService(config("bright"), liveCb);
        assertEquals("started 0", stoppedCb.next());
        assertEquals("started 0", predictCb.next());
        assertEquals("started 0", liveCb.next());

        // Only this config is stopped; the commonPredict and live services stay started.
        mView.stopRecognitionService(stopped);
        // The frame of luma 10 gives the live service no result, and the frame of luma 130 gives
        // exactly one, covering the whole 400x800 view.
        feed(10, 10, 10, 10, 10, 10, 10, 10);
        feed(130, 130, 130, 130, 130, 130, 130, 130);
        // The media core works in order: once a later start is answered, every frame has been.
        Recorder later = new Recorder();
        mView.startRecognitionService(config("bright"), later);
        assertEquals("started 0", later.next());
        // A non-blocking poll is enough here, because later.next() has already waited for the core
        // to catch up.
        assertEquals("0 {\"type\":\"bright\",\"luma\":130,\"rect\":[0.0,0.0,400.0,800.0]}", liveCb.events.poll());
        assertNull(liveCb.events.poll());
        assertNull(stoppedCb.events.poll());
        // The commonPredict service reports nothing for these frames.
        assertNull(predictCb.events.poll());
    }
}
