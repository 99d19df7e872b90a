/*
 * Adapts the native OCR engine to IAlgorithm. init takes the first model path and falls back to a
 * default engine configuration when options are null. The bitmap overloads read the pixels into an
 * ARGB frame and delegate to the frame overload, which converts each engine result into a label
 * and confidence pair. Only a frame with results replaces the crops that the two getters return.
 * Once release has run, mOCR is null and every run returns null.
 */
package com.mpaas.ocrbase.xnn.algorithm;

import android.graphics.Bitmap;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.ant.phone.xmedia.algorithm.OCR;
import com.ant.phone.xmedia.api.utils.BitmapUtils;
import com.ant.phone.xmedia.params.AFrame;
import com.ant.phone.xmedia.params.ARGBFrame;
import com.mpaas.ocrbase.xnn.result.XnnResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the native ocr engine; keeps the ROI crop and the best result's crop of the last frame
 * that gave results.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-ocr-ocrbase")
public class OCRAlgorithm implements IAlgorithm<OCR.Options> {
    /**
     * Set by init and cleared by release; run returns null while it is null.
     */
    OCR mOCR;
    private Bitmap mRoiBitmap;
    private Bitmap mResultBitmap;

    @Override
    public boolean init(List<String> models, OCR.Options options) {
        // A null or empty model list fails init without creating an engine.
        if (models != null && !models.isEmpty()) {
            if (options == null) {
                options = new OCR.Options();
                // Default engine configuration, used only when the caller supplies no options.
                options.xnnConfig = "common:xnnnextgen=1|xNNSec:enginenames=xInt8$";
            }

            mOCR = new OCR();
            return mOCR.init("mpaas", "ocr", models.get(0), options);
        }

        return false;
    }

    @Override
    public List<XnnResult.LabelInfo> run(Bitmap bitmap) {
        return run(bitmap, null, 0, false);
    }

    @Override
    public List<XnnResult.LabelInfo> run(Bitmap bitmap, float[] matrixTransform, int orientation, boolean isVertically) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The pixel buffer is width times height ints; e.g. a 1280x720 bitmap gives 921,600
        // entries.
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        return run(new ARGBFrame(argb, width, height), matrixTransform, orientation, isVertically);
    }

    @Override
    public List<XnnResult.LabelInfo> run(AFrame frame, float[] matrixTransform, int orientation, boolean isVertical) {
        if (mOCR != null) {
            List<OCR.Result> outputResults = mOCR.run(frame, matrixTransform, orientation);
            if (outputResults != null && !outputResults.isEmpty()) {
                // These crops are only refreshed on a frame with results, so an empty frame leaves
                // the previous crops readable.
                mRoiBitmap = BitmapUtils.createBitmap(frame, matrixTransform, orientation);
                // The result crop comes from the first engine result's rect.
                mResultBitmap = BitmapUtils.createBitmap(frame, outputResults.get(0).rect, orientation);
                List<XnnResult.LabelInfo> results = new ArrayList<>();
                for (OCR.Result r : outputResults) {
                    XnnResult.LabelInfo info = new XnnResult.LabelInfo();
                    info.mLabel = r.label;
                    info.mAccuracy = r.conf;
                    results.add(info);
                }
                return results;
            }
        }

        // Null signals no engine or no result, and DetectUtils.validResult rejects null.
        return null;
    }

    public Bitmap getRoiBitmap() {
        return mRoiBitmap;
    }

    public Bitmap getResultBitmap() {
        return mResultBitmap;
    }

    @Override
    public void release() {
        if (mOCR != null) {
            mOCR.release();
            mOCR = null;
        }
    }
}
