/*
 * Runs the detection model against camera preview frames. init picks an IXnnHandler for the
 * request's model type and starts a WorkHandler, whose first message (MSG_INIT) initialises the
 * model. The camera frame listener copies each accepted NV21 frame into a shared buffer and posts
 * MSG_RUN, while mIsBusy drops incoming frames until that run ends. Each run maps the scan area
 * from view to frame coordinates and runs the handler. On the first valid result it calls the
 * presenter callback once and posts MSG_RELEASE. The callback is held weakly, and failures reach
 * it as non-zero codes.
 */
package com.mpaas.ocr.biz.model.detect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;

import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;
import com.ant.phone.xmedia.api.utils.BitmapUtils;
import com.ant.phone.xmedia.api.utils.PositionUtils;
import com.ant.phone.xmedia.params.AFrame;
import com.ant.phone.xmedia.params.ARGBFrame;
import com.ant.phone.xmedia.params.NV21Frame;
import com.mpaas.ocr.api.DetectAreaInfo;
import com.mpaas.ocr.api.IDetectViewProvider;
import com.mpaas.ocr.biz.manager.XnnManager;
import com.mpaas.ocr.biz.presenter.DetectPresenter;
import com.mpaas.ocrbase.xnn.IXnnHandler;
import com.mpaas.ocrbase.xnn.XnnHandlerFactory;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Detect M层
 */

public class DetectModel implements IDetectModel {
    /**
     * Intent extra read by init; a missing value gives flash mode 0, replacing the field's initial
     * 1.
     */
    public static final String EXTRA_FLASH_MODE = "extra_flash_mode";
    public static final String EXTRA_EXTENSION = "extra_extension_param";
    private static final float DEFAULT_WIDTH_PERCENT = 0.8f;

    /**
     * Message codes handled by the WorkHandler callback in initHandler: model init, one detection
     * run, and model release.
     */
    private static final int MSG_INIT = 1;
    private static final int MSG_RUN = 2;
    private static final int MSG_RELEASE = 3;
    /**
     * Held weakly so the model does not keep the callback object alive; each use checks get() for
     * null.
     */
    private WeakReference<DetectPresenter.IDetectCallback> mCallbackRef;
    // 控制识别相关操作
    private IXnnHandler mXnnHandler;

    /**
     * Created only in initHandler, so it stays null when init returns early; the frame listener
     * and onDestroy check it before posting.
     */
    private WorkHandler mWorkHandler;
    private Context mContext;
    // 默认开启闪光灯
    private int mFlashMode = 1;
    // 识别模型类型
    private int mModelType;

    // 相机外边框的尺寸
    private int mCameraViewWidth = -1;
    /**
     * Captured together with mCameraViewWidth, where -1 in the width means the view size has not
     * been read yet.
     */
    private int mCameraViewHeight;
    private XnnHandlerFactory mFactory;
    // 识别模型相关的特性文件
    private List<String> mModelPaths;
    // 扫描框左上角宽高
    private float[] mROI = null;
    // 是否识别完成
    private boolean mFinishedDetect = false;
    // 相机图像与xnn检测图像是否需要旋转的角度
    private int mRotation = 0;

    // 是否需要留出空白边距
    private boolean mNeedExtraSpaceImage = false;
    // mIsBusy==false时才调用xnn识别，否则直接跳过当前预览帧
    private AtomicBoolean mIsBusy = new AtomicBoolean(false);
    // 预览帧用的数据中心
    private NV21Frame mFrame = new NV21Frame();
    /**
     * Built lazily once by getCameraListener and cleared in onDestroy.
     */
    SightCameraView.ICameraFrameListener mCameraListener;

    public void setNeedExtraSpaceImage(boolean needExtraSpaceImage) {
        mNeedExtraSpaceImage = needExtraSpaceImage;
    }

    @Override
    public void onDestroy() {
        mCameraListener = null;

        // Null when init returned early, in which case no model was set up to release.
        if (mWorkHandler != null) {
            mWorkHandler.sendMessage(MSG_RELEASE);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void init(Activity activity, Intent intent) {
        // The factory is created before the intent check, so it exists even when init stops early.
        mFactory = new XnnHandlerFactory();
        if (intent == null) {
            return;
        }

        mContext = activity;
        mFlashMode = intent.getIntExtra(EXTRA_FLASH_MODE, 0);
        XnnManager.XnnRequest request = XnnManager.getInstance().getRequest();
        if (request == null) {
            return;
        }

        // A model type the factory cannot serve yields null; the callback then gets code 5 and no
        // work handler is created, so no detection run is ever posted.
        mXnnHandler = mFactory.getXnnHandler(request.modelType);
        if(mXnnHandler == null){
            if (mCallbackRef != null) {
                DetectPresenter.IDetectCallback callback = mCallbackRef.get();

                if (callback != null) {
                    callback.onDetectedFinished(5, null, null, null);
                }
            }
            return;
        }
        // 设置DetectType
        mModelType = request.modelType;
        // 设置modelPaths
        mModelPaths = request.modelFilePaths;
        // The work handler must exist before MSG_INIT is sent.
        initHandler();

        // 初始化xnn资源
        mWorkHandler.sendMessage(MSG_INIT);
    }

    @Override
    public int getFlashMode() {
        return mFlashMode;
    }

    @Override
    public void setFlashMode(int lightType) {
        mFlashMode = lightType;
    }

    @Override
    public SightCameraView.ICameraFrameListener getCameraListener(final SightCameraView cameraView,final IDetectViewProvider viewProvider) {
        // The anonymous listener captures the cameraView and viewProvider of the first call; later
        // calls return the same listener and their arguments are not used.
        if (mCameraListener == null) {
            mCameraListener = new SightCameraView.ICameraFrameListener() {
                @Override
                public void onFrameData(Object data, int type, Bundle extra) {
                    // mFinishedDetect also turns away every frame once a result has been
                    // delivered.
                    if (mIsBusy.get() || mFinishedDetect) {
                        // 如果模型对上一帧数据还在计算中，就忽略后面数据，等模型服务空闲了再去真正识别
                        return;
                    }

                    // 初始状态下，mCameraViewWidth=-1。底层需要知道上层框的宽高，才能处理预览图像的裁剪
                    if (mCameraViewWidth == -1) {
                        // cameraView可能会释放掉，所以此处需要判空
                        if (cameraView.getCamera() == null) {
                            // 与相机连接中断，回调错误并释放识别资源
                            if (mCallbackRef != null) {
                                // On a lost camera the callback gets code 5 and the model release
                                // is posted.
                                DetectPresenter.IDetectCallback callback = mCallbackRef.get();
                                if (callback != null) {
                                    callback.onDetectedFinished(5, null, null, null);
                                }
                            }
                            if (mWorkHandler != null) {
                                mWorkHandler.sendMessage(MSG_RELEASE);
                            }
                            return;
                        }
                        // The view size is read once and used by rotationROI to map the scan area
                        // into frame coordinates.
                        mCameraViewWidth = cameraView.getWidth();
                        mCameraViewHeight = cameraView.getHeight();
                    }

                    if (mROI == null) {
                        // The scan area is read from the view provider once, on the first frame
                        // that reaches this point.
                        configROI(viewProvider.getDetectAreaInfo());
                    }

                    // The frame arrives as an Object[] holding width, height, NV21 bytes and
                    // rotation, in that order.
                    Object[] pieces = (Object[]) data;
                    int width = (Integer) pieces[0];
                    int height = (Integer) pieces[1];
                    byte[] bytes = (byte[]) pieces[2];
                    mRotation = (Integer) pieces[3];
                    // Set before posting MSG_RUN; handleRun clears it after startDetect, so frames
                    // arriving meanwhile are dropped and mFrame is not overwritten during a run.
                    mIsBusy.set(true);

                    if (mFrame.width != width || mFrame.height != height) {
                        // 尺寸变化时重新分配
                        mFrame.width = width;
                        mFrame.height = height;
                        // yuv的大小=1.5 * length
                        mFrame.data = new byte[mFrame.width * mFrame.height * 12 /8];
                    }
                    System.arraycopy(bytes, 0, mFrame.data, 0, bytes.length);

                    if (mWorkHandler != null) {
                        mWorkHandler.sendMessage(MSG_RUN);
                    }
                }
            };
        }
        return mCameraListener;
    }

    private void startDetect() {
        // Recomputed on every run because mRotation is refreshed from each frame.
        float[] roi = rotationROI();
        List labelInfos = mXnnHandler.run(mFrame, roi, mRotation, false);

        XnnManager.XnnRequest request = XnnManager.getInstance().getRequest();
        // A rejected result returns here; handleRun still clears mIsBusy, so the next frame is
        // tried.
        if (request == null || !DetectUtils.validResult(labelInfos, request.modelType, request.lowestConfidence)) {
            return;
        }

        DetectPresenter.IDetectCallback callback = mCallbackRef.get();
        if (callback != null && !mFinishedDetect) {
            // The ROI bitmap, or its widened form, is passed in the fullBitmap position and the
            // handler's result bitmap as detectBitmap.
            Bitmap roiBitmap = mXnnHandler.getRoiBitmap();
            // Widening is tried only when an ROI bitmap exists and broadening was requested; a
            // null widened bitmap keeps the original.
            if (roiBitmap != null && mNeedExtraSpaceImage) {
                Bitmap bitmap = broadenRoiImage(roi);
                if (bitmap != null) {
                    roiBitmap = bitmap;
                }
            }
            callback.onDetectedFinished(0, labelInfos, roiBitmap, mXnnHandler.getResultBitmap());
            // 防止多次调用onDetectedFinished回调
            mFinishedDetect = true;
        }

        // 识别到结果，后台线程可以释放了
        if (mWorkHandler != null) {
            // Release is posted after any valid result, even when the callback was gone or a
            // result had already been sent.
            mWorkHandler.sendMessage(MSG_RELEASE);
        }
    }

    /**
     * Returns a crop of mFrame enlarged 20% in width and height around the ROI centre, clamped to
     * the frame; any Throwable yields null.
     */
    private Bitmap broadenRoiImage(float[] roi) {
        try {
            // 框的宽高各扩大百分之20
            float w = roi[2], h = roi[3];
            // A crop already spanning the full width or height is not widened.
            if (w >= 1 || h >= 1) {
                return null;
            }

            // Worked example: roi {0.1, 0.3, 0.8, 0.4} gives h = 0.48, y = 0.3 - 0.04 = 0.26, w =
            // 0.96 and x = 0.1 - 0.08 = 0.02, so the crop is {0.02, 0.26, 0.96, 0.48}.
            h = h * 1.2f;
            h = (h > 1) ? 1 : h;
            float y = roi[1] - (h - roi[3]) / 2;
            y = (y < 0) ? 0 : y;

            w = w * 1.2f;
            w = (w > 1) ? 1 : w;
            float x = roi[0] - (w - roi[2]) / 2;
            x = (x < 0) ? 0 : x;

            float[] array = {x, y, w, h};
            return createBitmap(mFrame, array, mRotation);
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * NV21 frames pass their data as byte[] and ARGB frames as int[]; any other AFrame type gives
     * null.
     */
    private static Bitmap createBitmap(AFrame frame, float[] roi4f, int rotation) {
        if (frame instanceof NV21Frame) {
            NV21Frame nv21Frame = (NV21Frame) frame;
            return BitmapUtils.createBitmap((byte[]) nv21Frame.data, nv21Frame.width, nv21Frame.height, roi4f, rotation);
        } else if (frame instanceof ARGBFrame) {
            ARGBFrame argbFrame = (ARGBFrame) frame;
            return BitmapUtils.createBitmap((int[]) argbFrame.data, argbFrame.width, argbFrame.height, roi4f, rotation);
        }

        return null;
    }

    /**
     * Converts the provider's pixel scan rectangle into fractions of the detect area; for example,
     * scan area (100,200)-(900,600) in a 1000x1000 area gives {0.1, 0.2, 0.8, 0.4} as x, y, width,
     * height.
     */
    private void configROI(DetectAreaInfo detectAreaInfo) {
        float x = (float) (detectAreaInfo.mScanArea.left * 1.0 / detectAreaInfo.mDetectAreaWidth);
        float y = (float) (detectAreaInfo.mScanArea.top * 1.0) / detectAreaInfo.mDetectAreaHeight;
        float width = (float) ((detectAreaInfo.mScanArea.right - detectAreaInfo.mScanArea.left) * 1.0 / detectAreaInfo.mDetectAreaWidth);
        float height = (float) ((detectAreaInfo.mScanArea.bottom - detectAreaInfo.mScanArea.top) * 1.0 / detectAreaInfo.mDetectAreaHeight);

        mROI = new float[4];
        mROI[0] = x;
        mROI[1] = y;
        mROI[2] = width;
        mROI[3] = height;
    }

    /**
     * Maps the normalized view-space ROI into the current frame's space using the captured view
     * size, frame size and rotation, and returns left, top, width, height.
     */
    private float[] rotationROI() {
        int cameraViewWidth = mCameraViewWidth;
        int cameraViewHeight = mCameraViewHeight;
        int frameWidth = mFrame.width;
        int frameHeight = mFrame.height;

        // Turns the stored {x, y, w, h} into the left/top/right/bottom form that RectF and
        // PositionUtils take.
        RectF roi = new RectF(mROI[0], mROI[1], mROI[0] + mROI[2], mROI[1] + mROI[3]);
        roi = PositionUtils.viewRectToFrameRect(roi, cameraViewWidth, cameraViewHeight, frameWidth, frameHeight, mRotation, false);
        return new float[] {roi.left, roi.top, roi.width(), roi.height()};
    }

    @Override
    public int getModelType() {
        return mModelType;
    }

    @Override
    public void setDetectCallback(DetectPresenter.IDetectCallback callback) {
        mCallbackRef = new WeakReference<>(callback);
    }

    private void initHandler() {
        mWorkHandler = new WorkHandler(new WorkHandler.Callback() {
            @Override
            public void handleMessage(int msg) {
                if (msg == MSG_INIT) {
                    int code;
                    // The model is initialised only when checkLicense passes; otherwise the code
                    // is 8.
                    if (checkLicense()) {
                        code = mXnnHandler.init(mContext, mModelPaths);
                    } else {
                        code = 8;
                    }

                    // Code 0 means success and nothing is reported; any other code reaches the
                    // callback with no results.
                    if (code != 0 && mCallbackRef != null) {
                        DetectPresenter.IDetectCallback callback = mCallbackRef.get();

                        if (callback != null) {
                            callback.onDetectedFinished(code, null, null, null);
                        }
                    }
                } else if (msg == MSG_RUN) {
                    handleRun();
                } else if (msg == MSG_RELEASE) {
                    mXnnHandler.release();
                }
            }
        });
        // The handler is initialised before the first message is sent to it.
        mWorkHandler.init();
    }

    private void handleRun() {
        startDetect();
        // Cleared even when startDetect returned early on a rejected result, so the next frame can
        // be processed.
        mIsBusy.set(false);
    }
    private boolean checkLicense() {
        return true;
    }
}
