// Stand-in for the media core's request.
package com.alipay.android.phone.multimedia.xmediacorebiz.api.service;

import com.alipay.android.phone.multimedia.xmediacorebiz.api.params.XCameraFrame;
import com.alipay.android.phone.multimedia.xmediacorebiz.api.params.XPositionHandler;

import java.util.Map;

public class XRequest {
    XServiceConfig config;
    XPositionHandler positionHandler;
    XCameraFrame data;
    Map<String, Object> extraData;

    public void setServiceConfig(XServiceConfig config) {
        this.config = config;
    }

    public void setPositionHandler(XPositionHandler positionHandler) {
        this.positionHandler = positionHandler;
    }

    public void setData(XCameraFrame data) {
        this.data = data;
    }

    public void setExtraData(Map<String, Object> extraData) {
        this.extraData = extraData;
    }
}
