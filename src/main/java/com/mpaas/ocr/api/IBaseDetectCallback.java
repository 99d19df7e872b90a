package com.mpaas.ocr.api;

/**
 * 识别回调的基类型，XnnManager 按实际类型分发结果
 */
public interface IBaseDetectCallback {
}
