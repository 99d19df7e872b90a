// Stand-in for the media core's response.
package com.alipay.android.phone.multimedia.xmediacorebiz.api.service;

import com.alibaba.fastjson.JSONObject;

public class XResponse {
    private final int mErrorCode;
    private final JSONObject mResult;

    XResponse(int errorCode, JSONObject result) {
        mErrorCode = errorCode;
        mResult = result;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public JSONObject getXResult() {
        return mResult;
    }
}
