/*
 * Model side of the detect screen: DetectPresenter forwards init, start, destroy, flash and model
 * type calls here, hands over its callback, and obtains the camera frame listener bound to a
 * camera view and view provider.
 */
package com.mpaas.ocr.biz.model.detect;

import android.app.Activity;
import android.content.Intent;

import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;
import com.mpaas.ocr.api.IDetectViewProvider;
import com.mpaas.ocr.biz.presenter.DetectPresenter;

public interface IDetectModel {
    void init(Activity activity, Intent intent);

    void onStart();

    void onDestroy();

    int getFlashMode();

    void setFlashMode(int lightType);

    int getModelType();

    SightCameraView.ICameraFrameListener getCameraListener(SightCameraView cameraView, IDetectViewProvider viewProvider);

    void setDetectCallback(DetectPresenter.IDetectCallback callback);
}
