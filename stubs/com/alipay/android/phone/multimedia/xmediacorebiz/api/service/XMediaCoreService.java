// Stand-in for the media core engine: on one worker thread it finds the bright area of each NV21 frame.
package com.alipay.android.phone.multimedia.xmediacorebiz.api.service;

import android.graphics.RectF;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.multimedia.xmediacorebiz.api.params.XCameraFrame;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XMediaCoreService {
    public interface Callback {
        void onServiceStarted(int errCode);
    }

    private static final int BRIGHT_LUMA = 128;
    private static final XMediaCoreService INSTANCE = new XMediaCoreService();

    private final Set<XServiceConfig> mRunning = ConcurrentHashMap.newKeySet();
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "XMediaCore");
        t.setDaemon(true);
        return t;
    });

    public static XMediaCoreService getInstance() {
        return INSTANCE;
    }

    public void startService(XServiceConfig config, Callback callback) {
        mWorker.execute(() -> {
            int err = config.type == null || config.type.isEmpty() ? 1 : 0;
            if (err == 0) {
                mRunning.add(config);
            }
            callback.onServiceStarted(err);
        });
    }

    public void stopService(XServiceConfig config) {
        mWorker.execute(() -> mRunning.remove(config));
    }

    public void requestAsync(XRequest request, XHandler handler) {
        mWorker.execute(() -> handler.onResponse(run(request)));
    }

    /** Code 3 when the service is not running or the frame has no bright pixel. */
    private XResponse run(XRequest request) {
        if (!mRunning.contains(request.config)) {
            return new XResponse(3, null);
        }
        XCameraFrame frame = request.data;
        int w = frame.width;
        int h = frame.height;
        long sum = 0;
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int luma = frame.data[y * w + x] & 0xff;
                sum += luma;
                if (luma >= BRIGHT_LUMA) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x + 1);
                    bottom = Math.max(bottom, y + 1);
                }
            }
        }
        if (right < 0) {
            return new XResponse(3, null);
        }
        Map<String, Object> extra = request.extraData;
        RectF rect = request.positionHandler.frameRectToViewRect(new RectF(left, top, right, bottom),
                (Integer) extra.getOrDefault("rotation", 0), w, h, Integer.valueOf(1).equals(extra.get("facing")));
        JSONObject result = new JSONObject(true);
        result.put("type", request.config.type);
        result.put("luma", sum / (w * h));
        result.put("rect", new float[]{rect.left, rect.top, rect.right, rect.bottom});
        return new XResponse(0, result);
    }
}
