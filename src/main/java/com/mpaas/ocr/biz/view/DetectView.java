/*
 * Owns the camera preview and its flash. initCameraView builds the camera view from the media
 * service, then either applies the flash mode at once or, without camera permission, releases the
 * camera and asks for the permission. When the result arrives, a grant for this request code
 * reopens camera 0, and each reopen applies the flash mode again. Flash changes and torch failures
 * are reported through IFlashModeCallback.
 */
package com.mpaas.ocr.biz.view;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alipay.android.phone.mobilecommon.multimedia.api.interf.APMultimediaVideoServiceProtocol;
import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.NoAlipayFrameworkUtils;

import java.util.List;

/**
 * Detect V层：相机预览与闪光灯
 */
public class DetectView {
    /**
     * Request code matched in onRequestPermissionsResult to tell this camera request apart from
     * others.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 1;

    public interface IFlashModeCallback {
        void onFlashModeChanged(int flashMode);

        void onFlashError();
    }

    private SightCameraView mCameraView;
    private IFlashModeCallback mFlashModeCallback;
    /**
     * A value of 1 turns the torch on; any other value is applied as flash off.
     */
    private int mFlashMode;

    public void setFlashModeCallback(IFlashModeCallback callback) {
        mFlashModeCallback = callback;
    }

    public SightCameraView initCameraView(Activity activity, int flashMode) {
        mFlashMode = flashMode;
        APMultimediaVideoServiceProtocol service = NoAlipayFrameworkUtils.getMediaService(APMultimediaVideoServiceProtocol.class);
        mCameraView = service.createCameraView(activity, activity, new CameraParams());
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            applyFlashMode();
        } else {
            // 授权后再打开相机
            mCameraView.releaseCamera();
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
        return mCameraView;
    }

    public void reopenCamera(int index) {
        if (mCameraView != null) {
            mCameraView.reopenCamera(index);
            applyFlashMode();
        }
    }

    public void releaseCamera() {
        if (mCameraView != null) {
            mCameraView.releaseCamera();
        }
    }

    /**
     * 返回相机权限是否已授予，授予时重新打开相机
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, since only the camera permission is requested.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_CAMERA_PERMISSION && granted) {
            reopenCamera(0);
        }
        return granted;
    }

    private void applyFlashMode() {
        Camera camera = mCameraView.getCamera();
        // With no camera, nothing is applied and no callback fires.
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        List<String> modes = params.getSupportedFlashModes();
        // If the torch is requested but not supported, an error is reported and the camera
        // parameters are left unchanged.
        if (mFlashMode == 1 && (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH))) {
            mFlashModeCallback.onFlashError();
            return;
        }
        // If the device lists no flash modes, the parameters are left alone but the mode is still
        // reported, so mode 0 on a camera with no flash counts as a success.
        if (modes != null) {
            params.setFlashMode(mFlashMode == 1 ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
        }
        mFlashModeCallback.onFlashModeChanged(mFlashMode);
    }
}
