/*
 * Receives a finished recognition as an OCRResult with labels, scores and bitmaps.
 */
package com.mpaas.ocr.api;

public interface IDetectCallback extends IBaseDetectCallback {
    void onResult(OCRResult result);
}
