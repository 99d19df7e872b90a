// Stand-in for the media service's entry point outside the app framework.
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.service;

import android.content.Context;
import android.hardware.Camera;

import com.alipay.android.phone.mobilecommon.multimedia.api.interf.APMultimediaVideoServiceProtocol;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;

public class NoAlipayFrameworkUtils {
    private static Context sContext;

    public static void initEnv(Context context) {
        sContext = context;
    }

    /** Answers null until initEnv has run, and for services other than the video one. */
    public static <T> T getMediaService(Class<T> clazz) {
        if (sContext == null || clazz != APMultimediaVideoServiceProtocol.class) {
            return null;
        }
        APMultimediaVideoServiceProtocol service = (caller, context, params) -> new SightCameraView(context,
                params != null && params.isDefaultCameraFront() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        return clazz.cast(service);
    }
}
