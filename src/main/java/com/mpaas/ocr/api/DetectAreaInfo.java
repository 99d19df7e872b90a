/*
 * Plain data carrier; DefaultMaskView fills it with a copy of its box and its view size.
 */
package com.mpaas.ocr.api;

import android.graphics.Rect;

/**
 * 识别区域：扫描框在检测区域(宽高)中的位置
 */
public class DetectAreaInfo {
    public Rect mScanArea;
    public int mDetectAreaWidth;
    public int mDetectAreaHeight;
}
