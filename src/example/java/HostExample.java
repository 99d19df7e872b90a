/*
 * Robolectric tests that run each SDK area from the host side and print what comes back instead of
 * asserting on it. Each test builds its own application context or activities. Where a download or
 * request needs a server, it starts a loopback HttpServer. It idles the main looper so that
 * callbacks posted to the main thread actually run. Asynchronous answers are waited for with
 * bounded loops or BlockingQueue.poll timeouts, so a callback that never comes shows up as a
 * printed null or an early stop rather than a hang.
 */
import static org.robolectric.Shadows.shadowOf;
import static uts.sdk.modules.calendarPlugin.IndexKt.CalendarContractAddEventByJs;
import static uts.sdk.modules.calendarPlugin.IndexKt.hasCalendarPermissionByJs;
import static uts.sdk.modules.tbsX5webview.IndexKt.canLoadX5ByJs;
import static uts.sdk.modules.tbsX5webview.IndexKt.loadLocalByJs;
import static uts.sdk.modules.tbsX5webview.IndexKt.loadUrlByJs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.ViewGroup;

import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;
import com.alipay.android.phone.multimedia.xmediacorebiz.api.service.XServiceConfig;
import com.alipay.android.phone.scancode.export.ScanService;
import com.alipay.android.phone.scancode.export.adapter.MPScanError;
import com.alipay.android.phone.scancode.export.adapter.MPScanResult;
import com.alipay.android.phone.scancode.export.adapter.MPScanStarter;
import com.alipay.bis.common.service.facade.gw.zim.ZimSMSMobileResponse;
import com.alipay.face.device.DeviceTokenManager;
import com.alipay.face.device.DeviceTokenProvider;
import com.alipay.face.ui.SMSVerifyActivity;
import com.alipay.mobile.scansdk.activity.MPaasToolsCaptureActivity;
import com.alipay.mobile.scansdk.service.MPScanServiceImpl;
import com.alipay.mobile.scansdk.ui.BaseScanFragment;
import com.alipay.mobile.scansdk.util.ImageUtils;
import com.alipay.mobile.scansdk.util.ImmersionUtils;
import com.android.providers.calendar.CalendarProvider;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.miberel.utsuniplugin.tbs.TbsX5WebviewApi;
import com.mpaas.ocr.api.IDetectCallback;
import com.mpaas.ocr.api.IMPXnnDetectCallback;
import com.mpaas.ocr.biz.activity.DetectActivity;
import com.mpaas.ocr.biz.manager.XnnManager;
import com.mpaas.ocr.widget.CameraView;
import com.selrofen.vendor.wxapi.WXEntryActivity;
import com.selrofen.vendor.wxapi.WXPayEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.velsatro.fqmsf.FQMSFMethods;
import com.velsatro.fqmsf.FQMSFModule;
import com.velsatro.fqmsf.FQMSFModule_AppProxy;
import com.velsatro.fqmsfmodule.R;
import com.vivo.push.d.b;
import com.vivo.push.restructure.a_2;

import face.verify.HttpConnection;
import face.verify.RequestConfig;
import face.verify.ResourceConfig;
import face.verify.ResourceCache;
import face.verify.ResultRegistry;
import face.verify.SdkVersion;
import face.verify.SmsVerifyCallback;
import face.verify.StreamUtils;
import io.dcloud.uts.UTSCallback;
import uts.sdk.modules.tbsX5webview.X5WebviewDownLoadResultJSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The example host: plays the uni-app runtime and the callers of the SDK pieces, one method an area,
 * and prints what each job returns. Run it with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /**
     * Calendar half: a CalendarProvider is registered under the com.android.calendar authority and
     * given one visible calendar row before any calendar call is made. The permission check is
     * printed once before READ_CALENDAR and WRITE_CALENDAR are granted, so its first answer is
     * taken without them.
     */
    @Test
    public void calendarAndX5() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        System.out.println("hasCalendarPermission: " + hasCalendarPermissionByJs(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        long now = System.currentTimeMillis();
        // The event runs from now for 900000 ms, that is 15 minutes later, and whatever the call
        // returns is printed as the event id.
        System.out.println("event id: " + CalendarContractAddEventByJs(
                "Standup", "daily", "Room 4", now, now + 900000, 15));

        // Port 0 lets the system choose a free port, which is read back through
        // getAddress().getPort() when the download URL is built. The handler answers /core.tbs
        // with 200000 zero bytes and a matching content length.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/core.tbs", exchange -> {
            byte[] body = new byte[200000];
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("canLoadX5: " + canLoadX5ByJs());
        System.out.println("checkAbiType: " + new TbsX5WebviewApi(app).checkAbiType());
        // A one-element array, so the anonymous callbacks, which can only capture effectively
        // final locals, can still set the flag seen by the wait loop below.
        boolean[] done = {false};
        loadUrlByJs(46011,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/core.tbs", x5Callbacks("loadUrl", done));
        // Waits at most 500 rounds of 10 ms, about five seconds, and stops early once a callback
        // sets done. Idling the main looper each round runs whatever the download posted to the
        // main thread, which Robolectric would otherwise leave queued.
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The server is stopped before the local load, so that call cannot reach it. done is not
        // reset, and the test does not wait for the loadLocal callbacks.
        server.stop(0);
        loadLocalByJs(46011, "/tbs/x5core.tbs", x5Callbacks("loadLocal", done));
    }

    /**
     * Builds the callback object handed to both X5 loads: four UTSCallbacks, in the order
     * progress, success, error and can-load. Each one prints the job label, its own name and its
     * arguments.
     */
    private static X5WebviewDownLoadResultJSONObject x5Callbacks(String job, boolean[] done) {
        X5WebviewDownLoadResultJSONObject result = new X5WebviewDownLoadResultJSONObject();
        String[] names = {"onProgressUpdate", "success", "error", "isCanLoadX5"};
        UTSCallback[] callbacks = new UTSCallback[4];
        for (int i = 0; i < 4; i++) {
            String name = names[i];
            callbacks[i] = new UTSCallback() {
                @Override
                public Object invoke(Object... args) {
                    System.out.println(job + " " + name + ": " + Arrays.toString(args));
                    // done turns true on success, or on an error whose first argument equals the
                    // Integer 3. Because of the |= it stays true once set. An error passing a Long
                    // 3 would not match, since Integer.equals needs an Integer.
                    done[0] |= name.equals("success") || (name.equals("error") && args[0].equals(3));
                    return null;
                }
            };
        }
        // The array index given to each setter must match the position in names, or the printed
        // callback names would not fit the event that fired.
        result.setOnProgressUpdate(callbacks[0]);
        result.setSuccess(callbacks[1]);
        result.setError(callbacks[2]);
        result.setCanLoadX5(callbacks[3]);
        return result;
    }

    /**
     * Sign-in and WeChat: the module's app proxy runs both its main and its sub-process create
     * hooks on the test application before the module is built. Both instance fields then point at
     * one WXSDKInstance wrapping a set-up activity.
     */
    @Test
    public void signInAndWeChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new FQMSFModule_AppProxy().onCreate(app);
        new FQMSFModule_AppProxy().onSubProcessCreate(app);
        FQMSFModule module = new FQMSFModule();
        module.mUniSDKInstance = module.mWXSDKInstance = new WXSDKInstance(
                Robolectric.buildActivity(Activity.class).setup().get());
        JSCallback cb = data -> System.out.println("cb: " + data);
        module.enableDebug(true);
        module.markUserAgreedPrivacyPolicy();
        // Signs in first with a token and then with an empty string. Both results and the debug
        // toggle report to the same printing JSCallback.
        module.msfSignIn("token-1", cb);
        module.msfSignIn("", cb);
        new FQMSFMethods().enableDebug(true, cb);

        // Each entry activity gets the extras it reads when created: a zero errCode and an auth
        // code for login, and a prepay id for pay. Only create is run, and isFinishing is printed
        // right after.
        Intent login = new Intent(app, WXEntryActivity.class).putExtra("errCode", 0).putExtra("code", "auth-code-1");
        Intent pay = new Intent(app, WXPayEntryActivity.class).putExtra("prepayId", "prepay-1");
        System.out.println("login callback finished: "
                + Robolectric.buildActivity(WXEntryActivity.class, login).create().get().isFinishing());
        System.out.println("pay callback finished: "
                + Robolectric.buildActivity(WXPayEntryActivity.class, pay).create().get().isFinishing());
        // Prints the first message each entry activity logged under its tag. get(0) throws if
        // nothing was logged under that tag.
        for (String tag : new String[] {"WXCallback", "WXPayCallback"}) {
            System.out.println(tag + ": " + ShadowLog.getLogsForTag(tag).get(0).msg);
        }
    }

    /**
     * Face SDK: the security SDK is set up before either token object is built, and each object is
     * asked for a token once by callback and once directly.
     */
    @Test
    public void face() throws Exception {
        // face SDK pieces
        Application app = RuntimeEnvironment.getApplication();
        DeviceTokenManager.setupSecuritySDK(app, "pid", "appId", "wsid");
        DeviceTokenManager manager = new DeviceTokenManager(app);
        manager.fetchApdidToken((token, code) -> System.out.println("manager fetch: " + token + " code " + code));
        System.out.println("version " + SdkVersion.version + ", manager get: " + manager.getApdidToken());
        DeviceTokenProvider provider = new DeviceTokenProvider(app);
        provider.fetchApdidToken((token, code) -> System.out.println("provider fetch: " + token + " code " + code));
        System.out.println("provider get: " + provider.getApdidToken());

        // Answers every path with 200 and a length of -1, which HttpServer treats as a response
        // with no body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        HttpConnection http = new HttpConnection();
        System.out.println("dump before open: " + http.getResponseDump());
        ResourceConfig cfg = new ResourceConfig();
        // The same HttpConnection and config are reused for totals of 0, 100000 and 300000, and
        // the read timeout each total yields is printed. The response dump is printed once before
        // the first open and once after the last.
        for (long total : new long[]{0, 100000, 300000}) {
            cfg.timeouts.total = total;
            http.open(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/"), new RequestConfig(cfg));
            System.out.println("total " + total + " -> read timeout " + http.connection.getReadTimeout());
        }
        System.out.print("dump:\n" + http.getResponseDump());
        server.stop(0);

        // The cache check never downloads: prepareFile sets up the target and cache files, and
        // "abc" is written straight into cacheFile so isCached can be tried against three configs.
        cfg.cacheDir = app.getCacheDir() + "/face";
        cfg.fileInfo.url = "http://127.0.0.1/models/face.bin";
        ResourceCache cache = new ResourceCache(cfg);
        cache.prepareFile();
        Files.write(cache.cacheFile.toPath(), "abc".getBytes());
        System.out.println("target " + cache.targetFile + "\ncache " + cache.cacheFile);
        System.out.println("cached without size/md5: " + cache.isCached());
        // 3 is the byte length of "abc", and the digest is its MD5 in upper-case hex. The next
        // check keeps the size but swaps in a digest that does not match.
        cfg.fileInfo.size = 3;
        cfg.fileInfo.md5 = "900150983CD24FB0D6963F7D28E17F72";
        System.out.println("cached with size 3, md5 of abc: " + cache.isCached());
        cfg.fileInfo.md5 = "00000000000000000000000000000000";
        System.out.println("cached with wrong md5: " + cache.isCached());
        // 5000 zero bytes go through readStream, and the printed length can be compared with 5000.
        byte[] data = new byte[5000];
        System.out.println("readStream: " + StreamUtils.readStream(new ByteArrayInputStream(data)).length
                + " of 5000 bytes");

        // The key 7 is the same number put under the :verify extra below, so the listener and the
        // activity share one registry entry.
        ResultRegistry.listeners.put(7, (code, resultCode, message) ->
                System.out.println("listener: " + code + " " + resultCode));
        Intent intent = new Intent(app, SMSVerifyActivity.class).putExtra(":verify", 7);
        // setup runs onCreate, so submitButton exists before the first click.
        SMSVerifyActivity sms = Robolectric.buildActivity(SMSVerifyActivity.class, intent).setup().get();
        SmsVerifyCallback callback = new SmsVerifyCallback(sms);
        // Each click disables the button and shows the progress dialog, as SMSVerifyActivity's
        // listener does. The callback then reports an error, and idling the looper runs anything
        // it posted to the main thread before the button state and latest toast are read.
        sms.submitButton.performClick();
        callback.onError("bad code");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("onError: button enabled " + sms.submitButton.isEnabled() + ", toast "
                + ShadowToast.getTextOfLatestToast());
        sms.submitButton.performClick();
        // onSuccess is called twice in a row, and the finishing state and result code are read
        // only after the looper has been idled.
        callback.onSuccess(new ZimSMSMobileResponse());
        callback.onSuccess(new ZimSMSMobileResponse());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("onSuccess: finishing " + sms.isFinishing() + ", result " + shadowOf(sms).getResultCode());
    }

    @Test
    public void scan() throws Exception {
        // scan SDK: the caller opens the scan screen, the user picks an image, the result comes back
        class Caller implements ScanService {
            /**
             * notifyScanResult is the legacy UI's path. data may be null, so the data string and
             * the MaType extra are printed only when an intent is present.
             */
            public void notifyScanResult(boolean success, Intent data) {
                System.out.println("scan result " + success + " " + (data == null ? null
                        : data.getDataString() + " " + data.getStringExtra("MaType")));
            }

            public void notifyScanFinish(Context context,
                    MPScanResult result,
                    MPScanStarter starter) {
                System.out.println("scan finish " + result.getMaScanType() + " " + result.getText());
            }

            public void notifyScanFinish(Context context,
                    List<MPScanResult> results,
                    MPScanStarter starter) {
                System.out.println("scan batch " + results.size());
            }

            public void notifyScanError(Context context,
                    MPScanError error) {
                System.out.println("scan error " + error.getCode() + " " + error.getMsg());
            }

            public void notifyScanCancel(Context context) {
                System.out.println("scan cancel");
            }

            /**
             * Draws a white width x height bitmap and blacks in the set cells of code, one pixel
             * per cell, so width and height must be at least the matrix size. A null code leaves a
             * blank image with no barcode. Each call writes a new temp PNG.
             */
            File png(int width, int height, BitMatrix code) throws Exception {
                Bitmap bitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                for (int y = 0; code != null && y < code.getHeight(); y++) {
                    for (int x = 0; x < code.getWidth(); x++) {
                        bitmap.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
                    }
                }
                File file = File.createTempFile("scan", ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                return file;
            }

            /**
             * Starts through the singleton service with the application context, so the intent
             * gets FLAG_ACTIVITY_NEW_TASK. The started intent is built into the capture activity,
             * the first fragment's album pick is triggered, and the pick is answered with
             * RESULT_OK and a file Uri of image, which the fragment reads straight from its path.
             */
            MPaasToolsCaptureActivity scan(Bundle options, File image) {
                Application app = RuntimeEnvironment.getApplication();
                MPScanServiceImpl.getInstance().startScan(app, options, this);
                MPaasToolsCaptureActivity activity = Robolectric.buildActivity(MPaasToolsCaptureActivity.class,
                        shadowOf(app).getNextStartedActivity()).setup().get();
                ((BaseScanFragment) activity.getSupportFragmentManager().getFragments().get(0)).scanFromAlbum();
                ShadowActivity shadow = shadowOf(activity);
                shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(image)));
                return activity;
            }
        }
        Caller caller = new Caller();
        // A 300x300 QR of a URL and a 300x150 EAN-13 of 5901234123457 are the two readable images.
        File qr = caller.png(300, 300, new QRCodeWriter()
                .encode("https://example.com/a", BarcodeFormat.QR_CODE, 300, 300));
        File ean = caller.png(300, 150, new EAN13Writer()
                .encode("5901234123457", BarcodeFormat.EAN_13, 300, 150));
        Bundle bar = new Bundle();
        bar.putString("scanType", "bar");
        // Four runs: default options with the QR, scanType bar with the EAN-13, the new UI with
        // the QR followed by a back press, and the new UI with a blank image that holds no code.
        caller.scan(new Bundle(), qr);
        caller.scan(bar, ean);
        Bundle newUi = new Bundle();
        newUi.putBoolean("useNewUI", true);
        caller.scan(newUi, qr).onBackPressed();
        caller.scan(newUi, caller.png(300, 300, null));

        // A blank 1000x3000 image goes through createThumbFromFile, and its sample size and
        // thumbnail size are printed. mapPoint then takes the point (0,0), a 400x200 source, a
        // 90-degree turn and a 200x400 target.
        ImageUtils.Thumbnail thumb = ImageUtils.createThumbFromFile(caller.png(1000, 3000, null));
        System.out.println("thumb 1000x3000: sample " + thumb.sampleSize + ", " + thumb.width + "x" + thumb.height);
        System.out.println("mapPoint (0,0) of 400x200 turned 90 into 200x400: "
                + ImageUtils.mapPoint(0, 0, 400, 200, 90, 200, 400));
        System.out.println("status bar height: "
                + ImmersionUtils.getStatusBarHeight(RuntimeEnvironment.getApplication()));
    }

    /**
     * OCR: each model type is started from a set-up activity that has CAMERA granted, and the
     * DetectActivity it launches is driven by hand with a synthetic frame.
     */
    @Test
    public void ocr() throws Exception {
        XnnManager manager = XnnManager.getInstance();
        System.out.println("supportOCR: " + manager.supportOCR(3));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // a 40x60 NV21 frame: a dark 20x20 block on a light ground
        byte[] nv21 = new byte[40 * 60 * 3 / 2];
        for (int i = 0; i < nv21.length; i++) {
            int x = i % 40, y = i / 40;
            // Rows y >= 60 are the chroma bytes and are set to 128, neutral chroma, so the frame
            // is grey. In the luma plane the block x 10–29, y 20–39 is 40 and the rest is 200. For
            // example, i = 810 gives x 10, y 20 and value 40, while i = 2400 gives y 60 and value
            // 128.
            nv21[i] = (byte) (y >= 60 ? 128 : x >= 10 && x < 30 && y >= 20 && y < 40 ? 40 : 200);
        }
        IDetectCallback ocrCallback = r -> System.out.println("type 5 OCRResult: code " + r.code
                + " labels " + Arrays.toString(r.labels) + " accuracies " + Arrays.toString(r.accuracies));
        IMPXnnDetectCallback xnnCallback = r -> System.out.println("type 3 XnnResult: code " + r.code
                + " labels " + r.labels + " bitmaps " + r.fullBitmap.getWidth() + "x" + r.fullBitmap.getHeight()
                + ", " + r.detectBitmap.getWidth() + "x" + r.detectBitmap.getHeight());
        // Type 5 gets the OCR callback and type 3 the Xnn callback. Each run builds the next
        // intent the caller activity started.
        for (int modelType : new int[] {5, 3}) {
            XnnManager.XnnRequest request = new XnnManager.XnnRequest();
            request.modelType = modelType;
            manager.startXnn(caller, request, modelType == 5 ? ocrCallback : xnnCallback, null, null);
            ActivityController<DetectActivity> detect =
                    Robolectric.buildActivity(DetectActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
            // Window focus and an idled looper come before the first frame. The camera view is
            // then found as the first child of cameraContainer.
            detect.windowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idle();
            SightCameraView camera =
                    (SightCameraView) ((ViewGroup) detect.get().findViewById(R.id.cameraContainer)).getChildAt(0);
            // Feeds the same frame up to 100 times, 20 ms apart, until the detect screen is
            // finishing, and then walks it through pause, stop and destroy.
            for (int i = 0; i < 100 && !detect.get().isFinishing(); i++) {
                camera.onPreviewFrame(nv21, 40, 60, 0);
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            detect.pause().stop().destroy();
        }

        CameraView cameraView = new CameraView(caller, new CameraParams());
        caller.setContentView(cameraView);
        shadowOf(Looper.getMainLooper()).idle();
        // A thread-safe queue, so callbacks arriving on any thread can be read here through poll
        // with a timeout.
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        XServiceConfig config = new XServiceConfig();
        config.type = "bright";
        cameraView.startRecognitionService(config, new CameraView.RecognitionCallback() {
            @Override
            public void onStarted(int errCode) {
                events.add("CameraView onStarted " + errCode);
            }

            @Override
            public void onResult(int errCode, String result) {
                events.add("CameraView onResult " + errCode + " " + result);
            }
        });
        // The first poll waits up to five seconds for onStarted and the second for the result of
        // one frame. After stop, a one-second poll prints null if no further event arrives.
        System.out.println(events.poll(5, TimeUnit.SECONDS));
        cameraView.getSightCameraView().onPreviewFrame(nv21, 40, 60, 0);
        System.out.println(events.poll(5, TimeUnit.SECONDS));
        cameraView.stopRecognitionService(config);
        cameraView.getSightCameraView().onPreviewFrame(nv21, 40, 60, 0);
        System.out.println("after stop: " + events.poll(1, TimeUnit.SECONDS));
    }

    /**
     * Push: five calls on one set-up activity, the first two with an extra 1L argument. Each print
     * shows the first code delivered within five seconds, or null if none arrives.
     */
    @Test
    public void push() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        b push = b.a();
        a_2 state = a_2.a();
        push.a(activity, codes::add, 1L);
        System.out.println("guide dialog: " + codes.poll(5, TimeUnit.SECONDS));
        push.a(activity, codes::add, 1L);
        System.out.println("immediate second call: " + codes.poll(5, TimeUnit.SECONDS));
        // Between calls, members of the state object are called with one value and later with the
        // opposite one. A code that is delivered late would be read by a later poll and printed
        // under the wrong label.
        state.g().a(16384, false);
        push.a(activity, codes::add);
        System.out.println("flag off: " + codes.poll(5, TimeUnit.SECONDS));
        state.g().a(16384, true);
        state.f().a(Activity.class.getName(), true);
        push.a(activity, codes::add);
        System.out.println("rejected activity: " + codes.poll(5, TimeUnit.SECONDS));
        state.f().a(Activity.class.getName(), false);
        // The last call is made after finish(), while the activity is finishing.
        activity.finish();
        push.a(activity, codes::add);
        System.out.println("finishing activity: " + codes.poll(5, TimeUnit.SECONDS));
    }
}
