/*
 * Wraps a camera preview obtained from the multimedia video service and fans each preview frame
 * out to the recognition services currently registered. A service is registered only after
 * XMediaCoreService reports it started with code 0, and only if it was not stopped in the
 * meantime. mServiceLock guards the pending set, the registered map and the per-frame dispatch
 * loop together. Each frame becomes one asynchronous request per registered config. The request
 * carries the camera facing and frame rotation as extra options, plus a position handler that maps
 * between frame and view coordinates using the last measured view size. Results return through
 * each config's RecognitionCallback.
 */
package com.mpaas.ocr.widget;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.alipay.android.phone.mobilecommon.multimedia.api.interf.APMultimediaVideoServiceProtocol;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.NoAlipayFrameworkUtils;
import com.alipay.android.phone.multimedia.xmediacorebiz.api.params.XCameraFrame;
import com.alipay.android.phone.multimedia.xmediacorebiz.api.params.XPositionHandler;
import com.alipay.android.phone.multimedia.xmediacorebiz.api.service.XHandler;
import com.alipay.android.phone.multimedia.xmediacorebiz.api.service.XMediaCoreService;
import com.alipay.android.phone.multimedia.xmediacorebiz.api.service.XRequest;
import com.alipay.android.phone.multimedia.xmediacorebiz.api.service.XResponse;
import com.alipay.android.phone.multimedia.xmediacorebiz.api.service.XServiceConfig;
import com.alipay.android.phone.multimedia.xmediacorebiz.utils.XLog;
import com.alipay.android.phone.multimedia.xmediacorebiz.utils.XPositionUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 相机页面类，所有相机开启关闭，以及识别功能的启动关闭由此类统一封装
 * 1. startRecognitionService 启动识别服务
 * 2. stopRecognitionService 关闭识别服务
 */
public class CameraView extends FrameLayout {

    /** 识别回调 **/
    public static abstract class RecognitionCallback {
        /**
         * Called once per start request with the service's error code, or with 1 when the config
         * was null.
         */
        public void onStarted(int errCode){}
        /**
         * Called from the service's response handler for each processed frame; never with error
         * code 3, and result is an empty string when the response has no result object.
         */
        public void onResult(int errCode, String result){}
    }

    /**
     * Null when the video service is unavailable or creating the view failed; each camera method
     * below checks for this except setCameraFrameListener.
     */
    private SightCameraView mSightCameraView;

    private final Object mServiceLock = new Object();
    /**
     * Registered services and their callbacks; ConcurrentHashMap rejects null values, so a missing
     * callback is stored as an empty RecognitionCallback.
     */
    private Map<XServiceConfig, RecognitionCallback> mServices = new ConcurrentHashMap<>();
    /** Services asked to start and not stopped since; only these are registered once started. */
    private final Set<XServiceConfig> mStarting = ConcurrentHashMap.newKeySet();

    /**
     * Updated on each global layout pass and read by the position handlers only when they are
     * called, so coordinate mapping uses the size current at that moment.
     */
    private int mViewWidth;
    private int mViewHeight;
    /**
     * Holds the Android facing constants, 0 for back and 1 for front, and is sent with every frame
     * request as the facing option.
     */
    private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

    private static final String TAG = "XMediaCoreCameraView";

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, CameraParams cameraParams) {
        super(context);

        APMultimediaVideoServiceProtocol videoServiceProtocol = NoAlipayFrameworkUtils.getMediaService(APMultimediaVideoServiceProtocol.class);
        if (videoServiceProtocol != null) {
            SightCameraView sightCameraView = null;
            try {
                sightCameraView = videoServiceProtocol.createCameraView(context, context, cameraParams);
                // Routes preview frames to the internal dispatcher that feeds the registered
                // recognition services.
                sightCameraView.setCameraFrameListener(mCameraFrameListener);

                sightCameraView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Reads this CameraView's size rather than the child's; the child is added
                        // with MATCH_PARENT so it fills this view.
                        mViewWidth = getWidth();
                        mViewHeight = getHeight();
                        XLog.i(TAG, "view size:" + mViewWidth + "," + mViewHeight);
                    }
                });

                if (cameraParams != null) {
                    // Initial facing follows the camera params; without params the back camera is
                    // assumed.
                    mCameraFacing = cameraParams.isDefaultCameraFront() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                } else {
                    mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
                }
                addView(sightCameraView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            } catch (Throwable t) {
                // Any failure, including a null view from createCameraView that throws on the next
                // call, is caught and leaves the wrapper with no camera view.
                XLog.e(TAG, "exp:", t);
                sightCameraView = null;
            } finally {
                // Assigned in finally so the field ends up as either the working view or null.
                mSightCameraView = sightCameraView;
            }
        } else {
            XLog.e(TAG, "get MultimediaVideoService failed");
        }
    }

    public SightCameraView getSightCameraView() {
        return mSightCameraView;
    }

    /**
     * 设置相机帧数据监听器
     */
    public void setCameraFrameListener(SightCameraView.ICameraFrameListener listener) {
        mSightCameraView.setCameraFrameListener(listener);
    }

    /**
     * 启动相机
     */
    public void start() {
        // Resets facing to back because this always reopens camera index 0.
        mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        if (mSightCameraView != null) {
            mSightCameraView.reopenCamera(0);
        }
    }

    /**
     * 停止相机
     */
    public void stop() {
        if (mSightCameraView != null) {
            mSightCameraView.releaseCamera();
        }
    }

    /**
     * 根据指定摄像头启动相机
     */
    public Camera reopen (int index) {
        // Camera indices follow the facing values, as switchCamera assumes.
        mCameraFacing = index;
        if (mSightCameraView != null) {
            return mSightCameraView.reopenCamera(index);
        }
        return null;
    }

    public Camera switchCamera() {
        //轮询切换摄像头
        mCameraFacing = 1 - mCameraFacing;
        if (mSightCameraView != null) {
            return mSightCameraView.switchCamera();
        }
        return null;
    }

    public Camera getCamera() {
        if (mSightCameraView != null) {
            return mSightCameraView.getCamera();
        }
        return null;
    }

    /**
     * 相机回调数据，分发给当前注册的识别器
     */
    private SightCameraView.ICameraFrameListener mCameraFrameListener = new SightCameraView.ICameraFrameListener() {
        @Override
        public void onFrameData(Object data, int outFormat, Bundle extras) {
            // The frame arrives as an Object array of width, height, NV21 bytes and rotation, in
            // that order; any other shape throws a ClassCastException here.
            Object[] frameData = (Object[])data;
            int width = (int)frameData[0];
            int height = (int)frameData[1];
            byte[] nv21 = (byte[])frameData[2];
            final int rotation = (int)frameData[3];
            // One frame object is shared by every request built in this callback.
            final XCameraFrame xframe = XCameraFrame.obtain(nv21, width, height);


            // While this lock is held, start and stop calls wait until the frame has been handed
            // to every registered service.
            synchronized (mServiceLock) {
                for (XServiceConfig config : mServices.keySet()) {
                    // Services of type commonPredict stay registered but never receive stream
                    // frames.
                    if (config.type.equals("commonPredict")) {
                        XLog.i(TAG, "Not do predict in video stream. skip");
                        continue;
                    }
                    // Captured per iteration so each async response reaches the callback that was
                    // registered when the frame was sent, even if the service is stopped later.
                    final RecognitionCallback callback = mServices.get(config);

                    XRequest request = new XRequest();
                    request.setServiceConfig(config);
                    request.setPositionHandler(new XPositionHandler() {
                        @Override
                        public RectF frameRectToViewRect(RectF frameRect, int frameRotation, int frameWidth, int frameHeight,
                                                         boolean facingFront){
                            // The view size is read when the handler runs, not when the request is
                            // built.
                            return XPositionUtils.frameRectToViewRect(frameRect, mViewWidth, mViewHeight, frameRotation, frameWidth, frameHeight, facingFront);
                        }

                        @Override
                        public RectF viewRectToFrameRect(RectF viewRect, int frameRotation, int frameWidth, int frameHeight,
                                                         boolean facingFront){
                            return XPositionUtils.viewRectToFrameRect(viewRect, mViewWidth, mViewHeight, frameRotation, frameWidth, frameHeight, facingFront);
                        }

                        @Override
                        public PointF framePointToViewPoint(PointF framePoint, int frameRotation, int frameWidth, int frameHeight, boolean facingFront) {
                            return XPositionUtils.framePointToViewPoint(framePoint, mViewWidth, mViewHeight, frameRotation, frameWidth, frameHeight, facingFront);
                        }

                        @Override
                        public PointF viewPointToFramePoint(PointF viewPoint, int frameRotation, int frameWidth, int frameHeight, boolean facingFront) {
                            return XPositionUtils.viewPointToFramePoint(viewPoint, mViewWidth, mViewHeight, frameRotation, frameWidth, frameHeight, facingFront);
                        }
                    });
                    request.setData(xframe);

                    //插入额外参数
                    if (config.options == null) {
                        // The options map lives on the config itself, so the facing and rotation
                        // written here overwrite the previous frame's values and are seen by
                        // anything else holding the config.
                        config.options = new HashMap<>();
                    }
                    config.options.put("facing", mCameraFacing);
                    config.options.put("rotation", rotation);
                    request.setExtraData(config.options);

                    //请求识别
                    XMediaCoreService.getInstance().requestAsync(request, new XHandler() {
                        @Override
                        public void onResponse(XResponse response) {
                            int err = response.getErrorCode();
                            // An absent result becomes an empty string rather than null.
                            String result = response.getXResult() != null ? response.getXResult().toJSONString() : "";
                            // 错误码3的结果不回调
                            if (callback != null && err != 3) {
                                callback.onResult(err, result);
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * 启动当前相机的识别服务
     */
    public void startRecognitionService(final XServiceConfig config, final RecognitionCallback callback) {
        // A null config reports code 1 at once and registers nothing.
        if (config == null) {
            XLog.e(TAG, "startRecognitionService failed. no config set.");
            if (callback != null) {
                callback.onStarted(1);
            }
            return;
        }
        synchronized (mServiceLock) {
            mStarting.add(config);
            // Registration happens inside the async callback, so frames arriving before the start
            // is confirmed are not sent to this config, nor any to a service stopped meanwhile.
            XMediaCoreService.getInstance().startService(config, new XMediaCoreService.Callback() {
                @Override
                public void onServiceStarted(int errCode) {
                    synchronized (mServiceLock) {
                        // remove returns false when stopRecognitionService ran first, so nothing
                        // is registered; a failed start also clears the pending mark. Starting the
                        // same config again replaces its callback.
                        if (mStarting.remove(config) && errCode == 0) {
                            mServices.put(config, callback != null ? callback : new RecognitionCallback() {});
                        }
                    }
                    if (callback != null) {
                        // Reported outside the lock, and on failure too, with the service's error
                        // code.
                        callback.onStarted(errCode);
                    }
                }
            });
        }
    }

    /**
     * 关闭识别服务
     */
    public void stopRecognitionService(XServiceConfig config) {
        if (config == null) {
            XLog.e(TAG, "stopRecognitionService failed. no config set.");
            return;
        }
        synchronized (mServiceLock) {
            // Stopping and both removals happen under one lock, so no frame dispatch that starts
            // after this call reaches the service.
            XMediaCoreService.getInstance().stopService(config);
            mStarting.remove(config);
            mServices.remove(config);
        }
    }
}
