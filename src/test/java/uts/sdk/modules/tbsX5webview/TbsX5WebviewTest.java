/*
 * Robolectric tests for the X5 core plugin. A local HTTP server serves a 300000-byte core, and
 * each callback records its name and arguments into a shared event list. The tests cover a
 * download-and-install run, a second start while one is running, a failed download and a copy from
 * assets. They also cover the core-state report and the ABI code. Downloads run on an AsyncTask,
 * so the tests poll it while running the main looper.
 */
package uts.sdk.modules.tbsX5webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miberel.utsuniplugin.tbs.TbsX5WebviewApi;
import com.sun.net.httpserver.HttpServer;

import io.dcloud.uts.UTSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TbsX5WebviewTest {
    private Application app;
    private HttpServer server;
    private final byte[] core = new byte[300000];
    /**
     * The list is synchronized because callbacks may come from the task's thread as well as the
     * main thread.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a new app process loads the plug-in anew
        IndexKt.setTbsX5WebviewApi(new TbsX5WebviewApi(app));
        Arrays.fill(core, (byte) 7);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/core.tbs", exchange -> {
            // The exact length is declared, so the client can count progress up to 100.
            exchange.sendResponseHeaders(200, core.length);
            exchange.getResponseBody().write(core);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private X5WebviewDownLoadResultJSONObject callbacks() {
        X5WebviewDownLoadResultJSONObject result = new X5WebviewDownLoadResultJSONObject();
        result.setOnProgressUpdate(record("progress"));
        result.setSuccess(record("success"));
        result.setError(record("error"));
        result.setCanLoadX5(record("isCanLoadX5"));
        return result;
    }

    private UTSCallback record(String name) {
        return new UTSCallback() {
            @Override
            public Object invoke(Object... args) {
                // Each event reads like "progress[100]", with the callback's name followed by its
                // arguments.
                events.add(name + Arrays.toString(args));
                return null;
            }
        };
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void awaitEnd() throws InterruptedException {
        // The task is read from the plugin after loadUrlByJs has started it, so this must be
        // called only after a load.
        AsyncTask<?, ?, ?> task = IndexKt.getTbsX5WebviewApi().downLoadTask;
        // The loop polls up to 500 times, 10 ms apart, for about 5 seconds. It runs the main
        // looper each time so that posted progress and result callbacks arrive. On a timeout it
        // returns quietly and the assertions decide.
        for (int i = 0; i < 500 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadsAndInstallsCore() throws Exception {
        IndexKt.loadUrlByJs(46011, url("/core.tbs"), callbacks());
        // The second start comes while the first download is running, and it produces the third
        // event, an error with code 2.
        IndexKt.loadUrlByJs(46011, url("/core.tbs"), callbacks());
        awaitEnd();
        assertTrue(events.contains("isCanLoadX5[false]"));
        assertTrue(events.get(2).startsWith("error[2"));
        // The run ends with progress at 100 and then success, in that order.
        assertEquals("progress[100]", events.get(events.size() - 2));
        assertTrue(events.get(events.size() - 1).startsWith("success"));
        // The downloaded core is written under filesDir/tbs with the same bytes that were served.
        assertArrayEquals(core, Files.readAllBytes(new File(app.getFilesDir(), "tbs/core.tbs").toPath()));
    }

    @Test
    public void failedDownloadReportsErrors() throws Exception {
        // The server has no context for this path, so the request gets a 404.
        IndexKt.loadUrlByJs(46011, url("/missing.tbs"), callbacks());
        awaitEnd();
        // One error, with the cause's message
        assertEquals(2, events.size());
        // The error has code 4 and a message that begins with the request URL.
        assertTrue(events.get(1).startsWith("error[4, http://"));
    }

    @Test
    public void installsCoreFromAssets() throws Exception {
        // The copy from assets is synchronous, so the events are checked without waiting.
        IndexKt.loadLocalByJs(46011, "/tbs/x5core.tbs", callbacks());
        assertEquals("isCanLoadX5[false]", events.get(0));
        assertTrue(events.get(1).startsWith("success"));
        File copied = new File(app.getFilesDir(), "tbs/x5core.tbs");
        // The assets path is relative to the directory the tests run from.
        assertArrayEquals(Files.readAllBytes(new File("src/main/assets/tbs/x5core.tbs").toPath()), Files.readAllBytes(copied.toPath()));
    }

    @Test
    public void reportsCoreStateAndAbi() {
        JSONObject canLoad = JSON.parseObject(IndexKt.canLoadX5ByJs());
        // No core is installed, so the report gives code -1.
        assertEquals(-1, canLoad.getIntValue("code"));
        assertEquals("x5内核不存在", canLoad.getString("msg"));
        String[][] abis = {{"x86", "armeabi-v7a"}, {"arm64-v8a"}, {"x86_64"}};
        for (int i = 0; i < abis.length; i++) {
            ShadowBuild.setSupportedAbis(abis[i]);
            JSONObject abi = JSON.parseObject(new TbsX5WebviewApi(app).checkAbiType());
            assertEquals(Arrays.toString(abis[i]), abi.getString("supportedAbis"));
            // The code follows the ABI list: {x86, armeabi-v7a} gives 1, {arm64-v8a} gives 2 and
            // {x86_64} gives 3. supportedAbis echoes the list as Arrays.toString prints it.
            assertEquals(i + 1, abi.getIntValue("code"));
        }
    }
}
