/*
 * Recognition result in list form; toOCRResult copies the code and message and flattens the labels
 * into the parallel label and accuracy arrays of OCRResult.
 */
package com.mpaas.ocrbase.xnn.result;

import android.graphics.Bitmap;

import com.mpaas.ocr.api.OCRResult;

import java.util.List;

public class XnnResult {
    public int code;
    public String errMsg;
    public List<LabelInfo> labels;
    public Bitmap fullBitmap;
    public Bitmap detectBitmap;

    /**
     * Bitmaps are not copied; the caller sets them on the OCRResult.
     */
    public OCRResult toOCRResult() {
        OCRResult result = new OCRResult();
        result.code = code;
        result.errMsg = errMsg;
        // Null labels leave both arrays null, while an empty list gives two empty arrays.
        if (labels != null) {
            result.labels = new String[labels.size()];
            result.accuracies = new float[labels.size()];
            for (int i = 0; i < labels.size(); i++) {
                result.labels[i] = labels.get(i).mLabel;
                result.accuracies[i] = labels.get(i).mAccuracy;
            }
        }
        return result;
    }

    public static class LabelInfo {
        public String mLabel;
        public float mAccuracy;

        @Override
        public String toString() {
            // Prints as label:accuracy, e.g. a label text with 0.87 prints as text:0.87.
            return mLabel + ":" + mAccuracy;
        }
    }
}
