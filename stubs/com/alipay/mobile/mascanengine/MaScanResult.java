// Stand-in for the code-scan engine's result: the code's type and text.
package com.alipay.mobile.mascanengine;

public class MaScanResult {
    public MaScanType type;
    public String text;
}
