/*
 * Wraps the algorithm that the base handler's init creates, so that each frame or bitmap run with
 * a transform is checked against the model's expected label count before its labels reach the
 * caller. Both run paths delegate to mAlgorithm, log the outcome, and return null when the
 * algorithm is absent or the count check fails. After release drops the algorithm, the run methods
 * and both bitmap getters return null.
 */
package com.mpaas.ocrbase.xnn;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.ant.phone.xmedia.algorithm.CommonCV;
import com.ant.phone.xmedia.params.AFrame;
import com.mpaas.ocrbase.xnn.algorithm.CommonCVAlgorithm;
import com.mpaas.ocrbase.xnn.result.XnnResult;

import java.util.List;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-ocr-ocrbase")
public class CommonCVXnnHandler extends IXnnHandler<CommonCV.Options> {

    public CommonCVXnnHandler(int modelType) {
        super(modelType);
    }

    @Override
    public List<XnnResult.LabelInfo> run(AFrame frame, float[] matrixTransform, int orientation, boolean isVertical) {
        if (mAlgorithm != null) {
            List<XnnResult.LabelInfo> result = mAlgorithm.run(frame, matrixTransform, orientation, isVertical);
            // An expected count of zero or less accepts any result, even null. Otherwise the list
            // must exist and match exactly, so with an expected count of 2 a three-label result
            // yields null.
            boolean isCorrect = mModelParams.getExpectLabelCount() <= 0 || (result != null && result.size() == mModelParams.getExpectLabelCount());
            // Logging happens before the check, so rejected results are logged as well.
            LoggerFactory.getTraceLogger().debug("mpaas_ocr", "CommonCVXnnHandler.run result:" + JSON.toJSONString(result));
            if (isCorrect) {
                return result;
            }
        }
        return null;
    }

    @Override
    public List<XnnResult.LabelInfo> run(Bitmap bitmap, float[] matrixTransform, int orientation, boolean isVertical) {
        if (mAlgorithm != null) {
            List<XnnResult.LabelInfo> result = mAlgorithm.run(bitmap, matrixTransform, orientation, isVertical);
            // Same count rule as the frame path. The single-argument run(Bitmap) is inherited and
            // returns results without this check.
            boolean isCorrect = mModelParams.getExpectLabelCount() <= 0 || (result != null && result.size() == mModelParams.getExpectLabelCount());
            LoggerFactory.getTraceLogger().debug("mpaas_ocr", "CommonCVXnnHandler.run result:" + JSON.toJSONString(result));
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
            // The cast relies on the factory having produced a CommonCVAlgorithm for this
            // handler's model type; any other algorithm type throws ClassCastException here.
            return ((CommonCVAlgorithm) mAlgorithm).getRoiBitmap();
        }
        return null;
    }

    @Override
    public Bitmap getResultBitmap() {
        if (mAlgorithm != null) {
            return ((CommonCVAlgorithm) mAlgorithm).getResultBitmap();
        }
        return null;
    }
}
