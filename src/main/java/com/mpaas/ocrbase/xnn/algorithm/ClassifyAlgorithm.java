/*
 * Adapts the Classify engine to the IAlgorithm contract and converts its results into label and
 * confidence pairs. init creates and initialises the engine from the first model path. The run
 * methods then feed it either a bitmap's pixels or a frame, and release frees the engine so that
 * later runs return null.
 */
package com.mpaas.ocrbase.xnn.algorithm;

import android.graphics.Bitmap;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.ant.phone.xmedia.algorithm.Classify;
import com.ant.phone.xmedia.params.AFrame;
import com.ant.phone.xmedia.params.ARGBFrame;
import com.mpaas.ocrbase.xnn.result.XnnResult;

import java.util.ArrayList;
import java.util.List;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-ocr-ocrbase")
public class ClassifyAlgorithm implements IAlgorithm<Classify.Options> {
    /**
     * Created by init and cleared by release; the run methods return null while it is null.
     */
    Classify mClassify;

    @Override
    public boolean init(List<String> models, Classify.Options options) {
        // Only models.get(0) is used and extra paths are ignored; a null or empty list fails
        // without creating an engine.
        if (models != null && !models.isEmpty()) {
            if (options == null) {
                // Null options are replaced locally with defaults; the caller's reference is
                // unchanged.
                options = new Classify.Options();
                options.xnnConfig = "common:xnnnextgen=1|xNNSec:enginenames=xInt8$";
            }

            mClassify = new Classify();
            return mClassify.init("mpaas", "classify", models.get(0), options);
        }

        return false;
    }

    @Override
    public List<XnnResult.LabelInfo> run(Bitmap bitmap) {
        if (mClassify != null) {
            // The bitmap must be non-null. Its pixels are copied row by row, with a stride equal
            // to the width, into one ARGB int per pixel, so a 640x480 bitmap needs 307200 ints.
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] argb = new int[width * height];
            bitmap.getPixels(argb, 0, width, 0, 0, width, height);
            ARGBFrame frame = new ARGBFrame(argb, width, height);

            // No transform matrix and orientation 0 are passed, so the engine sees the pixels
            // exactly as copied.
            List<Classify.Result> outputResults = mClassify.run(frame, null, 0);
            // An empty engine result becomes null, so callers never receive an empty list from
            // this class.
            if (outputResults != null && !outputResults.isEmpty()) {
                List<XnnResult.LabelInfo> results = new ArrayList<>();
                for (Classify.Result r : outputResults) {
                    XnnResult.LabelInfo info = new XnnResult.LabelInfo();
                    info.mLabel = r.label;
                    info.mAccuracy = r.conf;
                    results.add(info);
                }
                return results;
            }
        }

        return null;
    }

    @Override
    public List<XnnResult.LabelInfo> run(Bitmap bitmap, float[] matrixTransform, int orientation, boolean isVertically) {
        // Transform, orientation and isVertically are ignored, and the bitmap goes through the
        // plain path.
        return run(bitmap);
    }

    @Override
    public List<XnnResult.LabelInfo> run(AFrame frame, float[] matrixTransform, int orientation, boolean isVertical) {
        if (mClassify != null) {
            // The frame is passed with its transform and orientation; isVertical is not used.
            List<Classify.Result> outputResults = mClassify.run(frame, matrixTransform, orientation);
            if (outputResults != null && !outputResults.isEmpty()) {
                List<XnnResult.LabelInfo> results = new ArrayList<>();
                for (Classify.Result r : outputResults) {
                    XnnResult.LabelInfo info = new XnnResult.LabelInfo();
                    info.mLabel = r.label;
                    info.mAccuracy = r.conf;
                    results.add(info);
                }
                return results;
            }
        }

        return null;
    }

    @Override
    public void release() {
        // Nulling the engine makes every later run return null until init builds a new one.
        if (mClassify != null) {
            mClassify.release();
            mClassify = null;
        }
    }
}
