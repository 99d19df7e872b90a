/*
 * Shared contract for the native algorithm wrappers: init with model paths and engine-specific
 * options of type T, run on a bitmap or a camera frame with optional transform and orientation,
 * then release.
 */
package com.mpaas.ocrbase.xnn.algorithm;

import android.graphics.Bitmap;

import com.ant.phone.xmedia.params.AFrame;
import com.mpaas.ocrbase.xnn.result.XnnResult;

import java.util.List;

public interface IAlgorithm<T> {

    boolean init(List<String> models, T options);

    List<XnnResult.LabelInfo> run(Bitmap bitmap);

    List<XnnResult.LabelInfo> run(Bitmap bitmap, float[] matrixTransform, int orientation, boolean isVertically);

    List<XnnResult.LabelInfo> run(AFrame frame, float[] matrixTransform, int orientation, boolean isVertical);

    void release();
}
