/*
 * A custom recognition UI implements this: it supplies the mask view and the scan area, and is
 * told about flash changes, detect type changes and pause.
 */
package com.mpaas.ocr.api;

import android.app.Activity;
import android.view.View;

import com.mpaas.ocr.biz.presenter.DetectPresenter;

/**
 * 识别页面的自定义界面
 */
public interface IDetectViewProvider {
    void attachDetectContext(Activity activity, DetectPresenter presenter);

    View getMaskView();

    DetectAreaInfo getDetectAreaInfo();

    void updateFlashMode(boolean isOn);

    void updateDetectType(int detectType);

    void onDetectActivityPause();
}
