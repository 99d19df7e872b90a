import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.CalendarContract;

import com.android.providers.calendar.CalendarProvider;
import com.miberel.utsuniplugin.tbs.TbsX5WebviewApi;
import com.sun.net.httpserver.HttpServer;

import io.dcloud.uts.UTSCallback;
import uts.sdk.modules.tbsX5webview.X5WebviewDownLoadResultJSONObject;

import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example host: plays the uni-app runtime and the callers of the SDK pieces, one method an area,
 * and prints what each job returns. Run it with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void calendarAndX5() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        System.out.println("hasCalendarPermission: " + uts.sdk.modules.calendarPlugin.IndexKt.hasCalendarPermissionByJs(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        long now = System.currentTimeMillis();
        System.out.println("event id: " + uts.sdk.modules.calendarPlugin.IndexKt.CalendarContractAddEventByJs(
                "Standup", "daily", "Room 4", now, now + 900000, 15));

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/core.tbs", exchange -> {
            byte[] body = new byte[200000];
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("canLoadX5: " + uts.sdk.modules.tbsX5webview.IndexKt.canLoadX5ByJs());
        System.out.println("checkAbiType: " + new TbsX5WebviewApi(app).checkAbiType());
        boolean[] done = {false};
        uts.sdk.modules.tbsX5webview.IndexKt.loadUrlByJs(46011,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/core.tbs", x5Callbacks("loadUrl", done));
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
        uts.sdk.modules.tbsX5webview.IndexKt.loadLocalByJs(46011, "/tbs/x5core.tbs", x5Callbacks("loadLocal", done));
    }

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
                    done[0] |= name.equals("success") || (name.equals("error") && args[0].equals(3));
                    return null;
                }
            };
        }
        result.setOnProgressUpdate(callbacks[0]);
        result.setSuccess(callbacks[1]);
        result.setError(callbacks[2]);
        result.setCanLoadX5(callbacks[3]);
        return result;
    }

    @Test
    public void signInAndWeChat() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        new com.velsatro.fqmsf.FQMSFModule_AppProxy().onCreate(app);
        new com.velsatro.fqmsf.FQMSFModule_AppProxy().onSubProcessCreate(app);
        com.velsatro.fqmsf.FQMSFModule module = new com.velsatro.fqmsf.FQMSFModule();
        module.mUniSDKInstance = module.mWXSDKInstance = new com.taobao.weex.WXSDKInstance(
                org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get());
        com.taobao.weex.bridge.JSCallback cb = data -> System.out.println("cb: " + data);
        module.enableDebug(true);
        module.markUserAgreedPrivacyPolicy();
        module.msfSignIn("token-1", cb);
        module.msfSignIn("", cb);
        new com.velsatro.fqmsf.FQMSFMethods().enableDebug(true, cb);

        android.content.Intent login = new android.content.Intent(app, com.selrofen.vendor.wxapi.WXEntryActivity.class)
                .putExtra("errCode", 0).putExtra("code", "auth-code-1");
        android.content.Intent pay = new android.content.Intent(app, com.selrofen.vendor.wxapi.WXPayEntryActivity.class)
                .putExtra("prepayId", "prepay-1");
        System.out.println("login callback finished: " + org.robolectric.Robolectric.buildActivity(
                com.selrofen.vendor.wxapi.WXEntryActivity.class, login).create().get().isFinishing());
        System.out.println("pay callback finished: " + org.robolectric.Robolectric.buildActivity(
                com.selrofen.vendor.wxapi.WXPayEntryActivity.class, pay).create().get().isFinishing());
        for (String tag : new String[] {"WXCallback", "WXPayCallback"}) {
            System.out.println(tag + ": " + org.robolectric.shadows.ShadowLog.getLogsForTag(tag).get(0).msg);
        }
    }

    @Test
    public void face() throws Exception {
        // face SDK pieces
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        com.alipay.face.device.DeviceTokenManager.setupSecuritySDK(app, "pid", "appId", "wsid");
        com.alipay.face.device.DeviceTokenManager manager = new com.alipay.face.device.DeviceTokenManager(app);
        manager.fetchApdidToken((token, code) -> System.out.println("manager fetch: " + token + " code " + code));
        System.out.println("version " + face.verify.SdkVersion.version + ", manager get: " + manager.getApdidToken());
        com.alipay.face.device.DeviceTokenProvider provider = new com.alipay.face.device.DeviceTokenProvider(app);
        provider.fetchApdidToken((token, code) -> System.out.println("provider fetch: " + token + " code " + code));
        System.out.println("provider get: " + provider.getApdidToken());

        com.sun.net.httpserver.HttpServer server =
                com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        face.verify.HttpConnection http = new face.verify.HttpConnection();
        System.out.println("dump before open: " + http.getResponseDump());
        face.verify.RequestConfig2 cfg = new face.verify.RequestConfig2();
        for (long total : new long[]{0, 100000, 300000}) {
            cfg.timeouts.total = total;
            http.open(new java.net.URL("http://127.0.0.1:" + server.getAddress().getPort() + "/"),
                    new face.verify.RequestConfig(cfg));
            System.out.println("total " + total + " -> read timeout " + http.connection.getReadTimeout());
        }
        System.out.print("dump:\n" + http.getResponseDump());
        server.stop(0);

        cfg.cacheDir = app.getCacheDir() + "/face";
        cfg.fileInfo.url = "http://127.0.0.1/models/face.bin";
        face.verify.ResourceCache cache = new face.verify.ResourceCache(cfg);
        cache.prepareFile();
        java.nio.file.Files.write(cache.cacheFile.toPath(), "abc".getBytes());
        System.out.println("target " + cache.targetFile + "\ncache " + cache.cacheFile);
        System.out.println("cached without size/md5: " + cache.isCached());
        cfg.fileInfo.size = 3;
        cfg.fileInfo.md5 = "900150983CD24FB0D6963F7D28E17F72";
        System.out.println("cached with size 3, md5 of abc: " + cache.isCached());
        cfg.fileInfo.md5 = "00000000000000000000000000000000";
        System.out.println("cached with wrong md5: " + cache.isCached());
        byte[] data = new byte[5000];
        System.out.println("readStream: " + face.verify.StreamUtils.readStream(new java.io.ByteArrayInputStream(data)).length
                + " of 5000 bytes");

        face.verify.ResultRegistry.listeners.put(7, (code, resultCode, message) ->
                System.out.println("listener: " + code + " " + resultCode));
        android.content.Intent intent = new android.content.Intent(app, com.alipay.face.ui.SMSVerifyActivity.class)
                .putExtra(":verify", 7);
        com.alipay.face.ui.SMSVerifyActivity sms = org.robolectric.Robolectric
                .buildActivity(com.alipay.face.ui.SMSVerifyActivity.class, intent).setup().get();
        face.verify.SmsVerifyCallback callback = new face.verify.SmsVerifyCallback(sms);
        sms.d.performClick();
        callback.onError("bad code");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("onError: button enabled " + sms.d.isEnabled() + ", toast "
                + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        sms.d.performClick();
        callback.onSuccess(new com.alipay.bis.common.service.facade.gw.zim.ZimSMSMobileResponse());
        callback.onSuccess(new com.alipay.bis.common.service.facade.gw.zim.ZimSMSMobileResponse());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("onSuccess: finishing " + sms.isFinishing() + ", result "
                + org.robolectric.Shadows.shadowOf(sms).getResultCode());
    }

    @Test
    public void scan() throws Exception {
        // scan SDK: the caller opens the scan screen, the user picks an image, the result comes back
        class Caller implements com.alipay.android.phone.scancode.export.ScanService {
            public void notifyScanResult(boolean success, android.content.Intent data) {
                System.out.println("scan result " + success + " " + (data == null ? null
                        : data.getDataString() + " " + data.getStringExtra("MaType")));
            }

            public void notifyScanFinish(android.content.Context context,
                    com.alipay.android.phone.scancode.export.adapter.MPScanResult result,
                    com.alipay.android.phone.scancode.export.adapter.MPScanStarter starter) {
                System.out.println("scan finish " + result.getMaScanType() + " " + result.getText());
            }

            public void notifyScanFinish(android.content.Context context,
                    java.util.List<com.alipay.android.phone.scancode.export.adapter.MPScanResult> results,
                    com.alipay.android.phone.scancode.export.adapter.MPScanStarter starter) {
                System.out.println("scan batch " + results.size());
            }

            public void notifyScanError(android.content.Context context,
                    com.alipay.android.phone.scancode.export.adapter.MPScanError error) {
                System.out.println("scan error " + error.getCode() + " " + error.getMsg());
            }

            public void notifyScanCancel(android.content.Context context) {
                System.out.println("scan cancel");
            }

            java.io.File png(int width, int height, com.google.zxing.common.BitMatrix code) throws Exception {
                android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height,
                        android.graphics.Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(android.graphics.Color.WHITE);
                for (int y = 0; code != null && y < code.getHeight(); y++) {
                    for (int x = 0; x < code.getWidth(); x++) {
                        bitmap.setPixel(x, y, code.get(x, y) ? android.graphics.Color.BLACK : android.graphics.Color.WHITE);
                    }
                }
                java.io.File file = java.io.File.createTempFile("scan", ".png");
                try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
                }
                return file;
            }

            com.alipay.mobile.scansdk.activity.MPaasToolsCaptureActivity scan(android.os.Bundle options, java.io.File image) {
                android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
                com.alipay.mobile.scansdk.service.MPScanServiceImpl.getInstance().startScan(app, options, this);
                com.alipay.mobile.scansdk.activity.MPaasToolsCaptureActivity activity = org.robolectric.Robolectric
                        .buildActivity(com.alipay.mobile.scansdk.activity.MPaasToolsCaptureActivity.class,
                                org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
                ((com.alipay.mobile.scansdk.ui.BaseScanFragment) activity.getSupportFragmentManager().getFragments()
                        .get(0)).scanFromAlbum();
                org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(activity);
                shadow.receiveResult(shadow.getNextStartedActivity(), android.app.Activity.RESULT_OK,
                        new android.content.Intent().setData(android.net.Uri.fromFile(image)));
                return activity;
            }
        }
        Caller caller = new Caller();
        java.io.File qr = caller.png(300, 300, new com.google.zxing.qrcode.QRCodeWriter()
                .encode("https://example.com/a", com.google.zxing.BarcodeFormat.QR_CODE, 300, 300));
        java.io.File ean = caller.png(300, 150, new com.google.zxing.oned.EAN13Writer()
                .encode("5901234123457", com.google.zxing.BarcodeFormat.EAN_13, 300, 150));
        android.os.Bundle bar = new android.os.Bundle();
        bar.putString("scanType", "bar");
        caller.scan(new android.os.Bundle(), qr);
        caller.scan(bar, ean);
        android.os.Bundle newUi = new android.os.Bundle();
        newUi.putBoolean("useNewUI", true);
        caller.scan(newUi, qr).onBackPressed();
        caller.scan(newUi, caller.png(300, 300, null));

        com.alipay.mobile.scansdk.util.ImageUtils.Thumbnail thumb = com.alipay.mobile.scansdk.util.ImageUtils
                .createThumbFromFile(caller.png(1000, 3000, null));
        System.out.println("thumb 1000x3000: sample " + thumb.sampleSize + ", " + thumb.width + "x" + thumb.height);
        System.out.println("mapPoint (0,0) of 400x200 turned 90 into 200x400: "
                + com.alipay.mobile.scansdk.util.ImageUtils.mapPoint(0, 0, 400, 200, 90, 200, 400));
        System.out.println("status bar height: " + com.alipay.mobile.scansdk.util.ImmersionUtils
                .getStatusBarHeight(org.robolectric.RuntimeEnvironment.getApplication()));
    }

    @Test
    public void ocr() throws Exception {
        com.mpaas.ocr.biz.manager.XnnManager manager = com.mpaas.ocr.biz.manager.XnnManager.getInstance();
        System.out.println("supportOCR: " + manager.supportOCR(3));
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // a 40x60 NV21 frame: a dark 20x20 block on a light ground
        byte[] nv21 = new byte[40 * 60 * 3 / 2];
        for (int i = 0; i < nv21.length; i++) {
            int x = i % 40, y = i / 40;
            nv21[i] = (byte) (y >= 60 ? 128 : x >= 10 && x < 30 && y >= 20 && y < 40 ? 40 : 200);
        }
        com.mpaas.ocr.api.IDetectCallback ocrCallback = r -> System.out.println("type 5 OCRResult: code " + r.code
                + " labels " + Arrays.toString(r.labels) + " accuracies " + Arrays.toString(r.accuracies));
        com.mpaas.ocr.api.IMPXnnDetectCallback xnnCallback = r -> System.out.println("type 3 XnnResult: code " + r.code
                + " labels " + r.labels + " bitmaps " + r.fullBitmap.getWidth() + "x" + r.fullBitmap.getHeight()
                + ", " + r.detectBitmap.getWidth() + "x" + r.detectBitmap.getHeight());
        for (int modelType : new int[] {5, 3}) {
            com.mpaas.ocr.biz.manager.XnnManager.XnnRequest request = new com.mpaas.ocr.biz.manager.XnnManager.XnnRequest();
            request.modelType = modelType;
            manager.startXnn(caller, request, modelType == 5 ? ocrCallback : xnnCallback, null, null);
            org.robolectric.android.controller.ActivityController<com.mpaas.ocr.biz.activity.DetectActivity> detect = Robolectric
                    .buildActivity(com.mpaas.ocr.biz.activity.DetectActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
            detect.windowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idle();
            com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView camera = (com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView)
                    ((android.view.ViewGroup) detect.get().findViewById(com.velsatro.fqmsfmodule.R.id.cameraContainer)).getChildAt(0);
            for (int i = 0; i < 100 && !detect.get().isFinishing(); i++) {
                camera.onPreviewFrame(nv21, 40, 60, 0);
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            detect.pause().stop().destroy();
        }

        com.mpaas.ocr.widget.CameraView cameraView = new com.mpaas.ocr.widget.CameraView(caller,
                new com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams());
        caller.setContentView(cameraView);
        shadowOf(Looper.getMainLooper()).idle();
        java.util.concurrent.BlockingQueue<String> events = new java.util.concurrent.LinkedBlockingQueue<>();
        com.alipay.android.phone.multimedia.xmediacorebiz.api.service.XServiceConfig config =
                new com.alipay.android.phone.multimedia.xmediacorebiz.api.service.XServiceConfig();
        config.type = "bright";
        cameraView.startRecognitionService(config, new com.mpaas.ocr.widget.CameraView.RecognitionCallback() {
            @Override
            public void onStarted(int errCode) {
                events.add("CameraView onStarted " + errCode);
            }

            @Override
            public void onResult(int errCode, String result) {
                events.add("CameraView onResult " + errCode + " " + result);
            }
        });
        System.out.println(events.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        cameraView.getSightCameraView().onPreviewFrame(nv21, 40, 60, 0);
        System.out.println(events.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        cameraView.stopRecognitionService(config);
        cameraView.getSightCameraView().onPreviewFrame(nv21, 40, 60, 0);
        System.out.println("after stop: " + events.poll(1, java.util.concurrent.TimeUnit.SECONDS));
    }

    @Test
    public void push() throws Exception {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        java.util.concurrent.BlockingQueue<Integer> codes = new java.util.concurrent.LinkedBlockingQueue<>();
        com.vivo.push.d.b push = com.vivo.push.d.b.a();
        com.vivo.push.restructure.a_2 state = com.vivo.push.restructure.a_2.a();
        push.a(activity, codes::add, 1L);
        System.out.println("guide dialog: " + codes.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        push.a(activity, codes::add, 1L);
        System.out.println("immediate second call: " + codes.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        state.g().a(16384, false);
        push.a(activity, codes::add);
        System.out.println("flag off: " + codes.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        state.g().a(16384, true);
        state.f().a(android.app.Activity.class.getName(), true);
        push.a(activity, codes::add);
        System.out.println("rejected activity: " + codes.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        state.f().a(android.app.Activity.class.getName(), false);
        activity.finish();
        push.a(activity, codes::add);
        System.out.println("finishing activity: " + codes.poll(5, java.util.concurrent.TimeUnit.SECONDS));
    }
}
