/*
 * Recognition outcome; labels and accuracies are parallel arrays, filled index by index in
 * XnnResult.toOCRResult.
 */
package com.mpaas.ocr.api;

import android.graphics.Bitmap;

public class OCRResult {
    public int code;
    public String errMsg;
    public String[] labels;
    public float[] accuracies;
    public Bitmap fullBitmap;
    public Bitmap detectBitmap;
}
