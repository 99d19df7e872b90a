// Stand-in for the media service's video service interface.
package com.alipay.android.phone.mobilecommon.multimedia.api.interf;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;
import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;

public interface APMultimediaVideoServiceProtocol {
    SightCameraView createCameraView(Object caller, Context context, CameraParams params);
}
