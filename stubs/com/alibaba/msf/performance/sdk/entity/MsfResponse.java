// Stand-in for the attendance sign-in SDK's response.
package com.alibaba.msf.performance.sdk.entity;

public class MsfResponse {
    public boolean success;
    public Object result;
    public String errorCode;
    public String errorMsg;

    @Override
    public String toString() {
        return "MsfResponse{success=" + success + ", result=" + result + ", errorCode=" + errorCode
                + ", errorMsg=" + errorMsg + "}";
    }
}
