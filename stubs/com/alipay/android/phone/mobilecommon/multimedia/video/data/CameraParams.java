// Stand-in for the media service's camera options.
package com.alipay.android.phone.mobilecommon.multimedia.video.data;

public class CameraParams {
    private boolean mDefaultCameraFront;

    public boolean isDefaultCameraFront() {
        return mDefaultCameraFront;
    }

    public void setDefaultCameraFront(boolean front) {
        mDefaultCameraFront = front;
    }
}
