/*
 * Error code and message reported when a picked image can't be read (1) or holds no code (2).
 */
package com.alipay.android.phone.scancode.export.adapter;

public class MPScanError {

    public static final int IMAGE_UNREADABLE = 1;
    public static final int CODE_NOT_FOUND = 2;

    private final int code;
    private final String msg;

    public MPScanError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
