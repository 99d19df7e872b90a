/*
 * Base handler that turns a model type into a ready inference algorithm and forwards run calls to
 * it. The constructor derives the engine type from the model type. init must then load the model
 * params, check the first model path on disk, release any earlier algorithm and get a fresh one
 * from AlgorithmFactory. Only after that do run calls reach an algorithm instead of returning
 * null. Subclasses use mModelParams and mAlgorithm to add result checks and bitmap getters, and
 * release returns the handler to the not-ready state.
 */
package com.mpaas.ocrbase.xnn;

import android.content.Context;
import android.graphics.Bitmap;

import com.alipay.mobile.common.utils.load.LibraryLoadUtils;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.ant.phone.xmedia.params.AFrame;
import com.mpaas.ocradapter.api.model.ModelParam;
import com.mpaas.ocradapter.api.model.ModelParamFactory;
import com.mpaas.ocrbase.xnn.algorithm.AlgorithmFactory;
import com.mpaas.ocrbase.xnn.algorithm.IAlgorithm;
import com.mpaas.ocrbase.xnn.result.XnnResult;

import java.io.File;
import java.util.Iterator;
import java.util.List;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-ocr-ocrbase")
public class IXnnHandler<T> {
    static {
        // Runs once when the class is first initialised, so the shared C++ runtime is loaded
        // before any handler instance exists.
        LibraryLoadUtils.loadLibrary("c++_shared", false);
    }

    int mModelType;
    /**
     * Engine type, derived once from mModelType in the constructor and used by init to pick the
     * algorithm.
     */
    int mXnnType;
    /**
     * Null before init reaches the factory and again after release; every run method returns null
     * while it is null.
     */
    IAlgorithm mAlgorithm;
    /**
     * Set by init, and left null when no params exist for the model type.
     */
    ModelParam mModelParams;

    public IXnnHandler(int modelType) {
        mModelType = modelType;
        mXnnType = Utils.convertModelTypeToXnnDetectType(mModelType);
    }

    /**
     * Returns 0 on success, 7 if no model params exist for the model type,
     * 6 if the model file is missing and 5 if the algorithm failed to initialise.
     */
    public int init(Context context, List<String> models) {
        mModelParams = ModelParamFactory.getModelParams(mModelType);
        if (mModelParams == null) {
            return 7;
        }

        if (models != null && !models.isEmpty()) {
            // A non-empty caller list replaces the default model paths; a null or empty list keeps
            // the ones from the factory.
            mModelParams.setModelPaths(models);
        }

        if (!hasValidModels(mModelParams.getModelPaths(context))) {
            return 6;
        }

        AlgorithmFactory factory = new AlgorithmFactory();
        // An algorithm from an earlier init is released before it is replaced.
        release();
        mAlgorithm = factory.getAlgorithm(mXnnType);
        // A false return maps to code 5, and the new instance stays assigned to mAlgorithm.
        boolean isSuccess = mAlgorithm.init(mModelParams.getModelPaths(context), mModelParams.getInitOptions());

        return isSuccess ? 0 : 5;
    }

    public List<XnnResult.LabelInfo> run(final Bitmap bitmap) {
        if (mAlgorithm != null) {
            // CommonCVXnnHandler and OCRXnnHandler do not override this path, so results from it
            // skip their label-count checks.
            return mAlgorithm.run(bitmap);
        }
        return null;
    }

    public List<XnnResult.LabelInfo> run(final AFrame frame, float[] matrixTransform, int orientation, boolean isVertical) {
        if (mAlgorithm != null) {
            return mAlgorithm.run(frame, matrixTransform, orientation, isVertical);
        }
        return null;
    }

    public List<XnnResult.LabelInfo> run(final Bitmap bitmap, float[] matrixTransform, int orientation, boolean isVertical) {
        if (mAlgorithm != null) {
            return mAlgorithm.run(bitmap, matrixTransform, orientation, isVertical);
        }
        return null;
    }

    public void release() {
        if (mAlgorithm != null) {
            mAlgorithm.release();
            mAlgorithm = null;
        }
    }

    /**
     * Only the first path is checked. A null or empty list gives false, and with paths [a, b] the
     * result depends only on whether file a exists.
     */
    private boolean hasValidModels(List<String> modelPaths) {
        if (modelPaths != null) {
            Iterator<String> iterator = modelPaths.iterator();
            if (iterator.hasNext()) {
                String item = iterator.next();
                File file = new File(item);
                if (!file.exists()) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    public Bitmap getResultBitmap() {
        // Base handlers have no ROI or result image; subclasses whose algorithms produce images
        // override both getters.
        return null;
    }

    public Bitmap getRoiBitmap() {
        return null;
    }
}
