/*
 * Sits between the detect model and the camera view. Activity calls arrive here and are forwarded:
 * flash mode and model type are read from the model, while camera open, reopen and release go to
 * DetectView. The detect callback is kept here and also handed to the model, so model results and
 * a camera permission refusal reach the same listener. initCameraView passes the model's current
 * flash mode to the view when the camera view is built.
 */
package com.mpaas.ocr.biz.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;
import com.mpaas.ocr.api.IDetectViewProvider;
import com.mpaas.ocr.biz.model.detect.IDetectModel;
import com.mpaas.ocr.biz.view.DetectView;
import com.mpaas.ocrbase.xnn.result.XnnResult;

import java.util.List;

/**
 * Detect P层：连接识别模型与相机界面
 */
public class DetectPresenter {

    public interface IDetectCallback {
        void onDetectedFinished(int errorCode, List<XnnResult.LabelInfo> results, Bitmap fullBitmap, Bitmap detectBitmap);
    }

    private final IDetectModel mModel;
    private final DetectView mView;
    private IDetectCallback mDetectCallback;

    public DetectPresenter(IDetectModel model, DetectView view) {
        mModel = model;
        mView = view;
    }

    public void setDetectCallback(IDetectCallback callback) {
        // Also given to the model, so its results and the refusal below share one listener.
        mDetectCallback = callback;
        mModel.setDetectCallback(callback);
    }

    public void setFlashModeChangedCallback(DetectView.IFlashModeCallback callback) {
        mView.setFlashModeCallback(callback);
    }

    public void init(Activity activity, Intent intent) {
        mModel.init(activity, intent);
    }

    public SightCameraView initCameraView(Activity activity) {
        return mView.initCameraView(activity, mModel.getFlashMode());
    }

    public SightCameraView.ICameraFrameListener getCameraListener(SightCameraView cameraView, IDetectViewProvider viewProvider) {
        return mModel.getCameraListener(cameraView, viewProvider);
    }

    public void reopenCamera(int index) {
        mView.reopenCamera(index);
    }

    public void releaseCamera() {
        mView.releaseCamera();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 拒绝相机权限时以打开相机失败结束识别
        if (!mView.onRequestPermissionsResult(requestCode, permissions, grantResults) && mDetectCallback != null) {
            mDetectCallback.onDetectedFinished(3, null, null, null);
        }
    }

    public int getFlashMode() {
        return mModel.getFlashMode();
    }

    public int getModelType() {
        return mModel.getModelType();
    }

    public void onDestroy() {
        mModel.onDestroy();
    }
}
