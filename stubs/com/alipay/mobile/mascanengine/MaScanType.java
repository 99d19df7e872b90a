// Stand-in for the code-scan engine's code types.
package com.alipay.mobile.mascanengine;

public enum MaScanType {
    PRODUCT,
    MEDICINE,
    EXPRESS,
    QR,
    TB_ANTI_FAKE
}
