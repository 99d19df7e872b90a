// Stand-in for the media service's camera view: the host feeds it NV21 frames as a camera would.
package com.alipay.android.phone.mobilecommon.multimedia.widget;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;

public class SightCameraView extends View {

    public interface ICameraFrameListener {
        void onFrameData(Object data, int outFormat, Bundle extras);
    }

    private ICameraFrameListener mListener;
    private Camera mCamera;
    private int mCameraId;

    public SightCameraView(Context context, int cameraId) {
        super(context);
        reopenCamera(cameraId);
    }

    public void setCameraFrameListener(ICameraFrameListener listener) {
        mListener = listener;
    }

    public Camera reopenCamera(int index) {
        releaseCamera();
        mCameraId = index;
        try {
            mCamera = Camera.open(index);
        } catch (RuntimeException e) {
            mCamera = null;
        }
        return mCamera;
    }

    public void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    public Camera switchCamera() {
        return reopenCamera(1 - mCameraId);
    }

    public Camera getCamera() {
        return mCamera;
    }

    /** Delivers one preview frame to the listener as {width, height, nv21, rotation}. */
    public void onPreviewFrame(byte[] nv21, int width, int height, int rotation) {
        ICameraFrameListener listener = mListener;
        if (listener != null) {
            listener.onFrameData(new Object[]{width, height, nv21, rotation}, ImageFormat.NV21, null);
        }
    }
}
