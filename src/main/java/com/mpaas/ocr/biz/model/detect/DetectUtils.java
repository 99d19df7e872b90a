/*
 * Decides whether a recognition result counts as valid by comparing label confidences with a
 * threshold.
 */
package com.mpaas.ocr.biz.model.detect;

import com.mpaas.ocrbase.xnn.result.XnnResult;

import java.util.List;

public class DetectUtils {

    /**
     * 结果中至少有一个标签的置信度不低于 lowestConfidence 才算有效
     */
    public static boolean validResult(List<XnnResult.LabelInfo> labels, int modelType, float lowestConfidence) {
        if (labels == null) {
            return false;
        }
        for (XnnResult.LabelInfo label : labels) {
            // E.g. confidences 0.4 and 0.7 with threshold 0.6 pass at the second label; an equal
            // value also passes.
            if (label.mAccuracy >= lowestConfidence) {
                return true;
            }
        }
        return false;
    }
}
