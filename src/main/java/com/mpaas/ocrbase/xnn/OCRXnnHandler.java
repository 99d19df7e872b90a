/*
 * Handles OCR-style models by filtering frame results before returning them and by exposing the
 * OCR algorithm's ROI and result images. The frame run applies a rule chosen by model type and
 * logs the raw result. It returns null when the algorithm is missing or the rule fails.
 */
package com.mpaas.ocrbase.xnn;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.ant.phone.xmedia.algorithm.OCR;
import com.ant.phone.xmedia.params.AFrame;
import com.mpaas.ocrbase.xnn.algorithm.OCRAlgorithm;
import com.mpaas.ocrbase.xnn.result.XnnResult;

import java.util.List;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-ocr-ocrbase")
public class OCRXnnHandler extends IXnnHandler<OCR.Options> {

    public OCRXnnHandler(int modelType) {
        super(modelType);
    }

    /**
     * Only this frame path is filtered; both bitmap run methods come from the base class and
     * return results unchecked.
     */
    @Override
    public List<XnnResult.LabelInfo> run(AFrame frame, float[] matrixTransform, int orientation, boolean isVertical) {
        if (mAlgorithm != null) {
            List<XnnResult.LabelInfo> result = mAlgorithm.run(frame, matrixTransform, orientation, isVertical);
            boolean isCorrect;
            // model type 3 only needs a non-empty result
            if (mModelType == 3) {
                // Model type 3 ignores the expected label count and rejects null and empty lists
                // alike.
                isCorrect = result != null && !result.isEmpty();
            } else {
                // Other types use the expected-count rule: a count of zero or less accepts
                // anything, otherwise the size must match, so expecting 1 rejects a two-label
                // result.
                isCorrect = mModelParams.getExpectLabelCount() <= 0 || (result != null && result.size() == mModelParams.getExpectLabelCount());
            }
            LoggerFactory.getTraceLogger().debug("mpaas_ocr", "OCRXnnHandler.run result:" + JSON.toJSONString(result));
            if (isCorrect) {
                return result;
            }
        }
        return null;
    }

    @Override
    public void release() {
        if (mAlgorithm != null) {
            mAlgorithm.release();
            mAlgorithm = null;
        }
    }

    @Override
    public Bitmap getRoiBitmap() {
        if (mAlgorithm != null) {
            // Requires the factory to have returned an OCRAlgorithm; another algorithm type throws
            // ClassCastException.
            return ((OCRAlgorithm) mAlgorithm).getRoiBitmap();
        }
        return null;
    }

    @Override
    public Bitmap getResultBitmap() {
        if (mAlgorithm != null) {
            return ((OCRAlgorithm) mAlgorithm).getResultBitmap();
        }
        return null;
    }
}
