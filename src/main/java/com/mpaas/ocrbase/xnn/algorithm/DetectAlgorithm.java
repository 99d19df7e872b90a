/*
 * Adapts the Detect engine to the IAlgorithm contract by mapping each detection to a label and
 * confidence pair. init builds the engine from the first model path. The bitmap and frame run
 * methods share the same result conversion, and release frees the engine so that later runs return
 * null.
 */
package com.mpaas.ocrbase.xnn.algorithm;

import android.graphics.Bitmap;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.ant.phone.xmedia.algorithm.Detect;
import com.ant.phone.xmedia.params.AFrame;
import com.ant.phone.xmedia.params.ARGBFrame;
import com.mpaas.ocrbase.xnn.result.XnnResult;

import java.util.ArrayList;
import java.util.List;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-ocr-ocrbase")
public class DetectAlgorithm implements IAlgorithm<Detect.Options> {
    /**
     * Set by init and cleared by release; the run methods return null while it is null.
     */
    Detect mDetect;

    @Override
    public boolean init(List<String> models, Detect.Options options) {
        // Only the first model path reaches the engine; a null or empty list returns false and
        // leaves mDetect unchanged.
        if (models != null && !models.isEmpty()) {
            if (options == null) {
                // When options are null, a local default with a fixed engine config string is
                // used.
                options = new Detect.Options();
                options.xnnConfig = "common:xnnnextgen=1|xNNSec:enginenames=xInt8$";
            }

            mDetect = new Detect();
            return mDetect.init("mpaas", "detect", models.get(0), options);
        }

        return false;
    }

    @Override
    public List<XnnResult.LabelInfo> run(Bitmap bitmap) {
        if (mDetect != null) {
            // A non-null bitmap is required. It is flattened to one int per pixel with a row
            // stride of width, so a 100x50 bitmap gives a 5000-entry array.
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] argb = new int[width * height];
            bitmap.getPixels(argb, 0, width, 0, 0, width, height);
            ARGBFrame frame = new ARGBFrame(argb, width, height);

            // Passing a null matrix and orientation 0 runs detection on the pixels as copied.
            List<Detect.Result> outputResults = mDetect.run(frame, null, 0);
            // A null or empty engine result is reported as null rather than as an empty list.
            if (outputResults != null && !outputResults.isEmpty()) {
                List<XnnResult.LabelInfo> results = new ArrayList<>();
                for (Detect.Result r : outputResults) {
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
        // The transform arguments are dropped and the call goes through the plain bitmap path.
        return run(bitmap);
    }

    @Override
    public List<XnnResult.LabelInfo> run(AFrame frame, float[] matrixTransform, int orientation, boolean isVertical) {
        if (mDetect != null) {
            // The frame's transform and orientation go to the engine, while isVertical is ignored.
            List<Detect.Result> outputResults = mDetect.run(frame, matrixTransform, orientation);
            if (outputResults != null && !outputResults.isEmpty()) {
                List<XnnResult.LabelInfo> results = new ArrayList<>();
                for (Detect.Result r : outputResults) {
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
        // After this, run returns null until a new init creates another engine.
        if (mDetect != null) {
            mDetect.release();
            mDetect = null;
        }
    }
}
