/*
 * Receives a finished recognition as a raw XnnResult instead of an OCRResult.
 */
package com.mpaas.ocr.api;

import com.mpaas.ocrbase.xnn.result.XnnResult;

public interface IMPXnnDetectCallback extends IBaseDetectCallback {
    void onResult(XnnResult result);
}
