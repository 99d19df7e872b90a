// Stand-in for the attendance sign-in SDK's response callback.
package com.alibaba.msf.performance.sdk.interfaces;

import com.alibaba.msf.performance.sdk.entity.MsfResponse;

public interface IPerformanceCallback {
    void onResponse(MsfResponse msfResponse);
}
