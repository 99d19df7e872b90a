// Stand-in for the media core's response handler.
package com.alipay.android.phone.multimedia.xmediacorebiz.api.service;

public interface XHandler {
    void onResponse(XResponse response);
}
