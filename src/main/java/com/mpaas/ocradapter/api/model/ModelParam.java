/*
 * Holds a model's type code, its list of model file paths, an initialization option of the generic
 * type, and the expected label count, which defaults to 0.
 */
package com.mpaas.ocradapter.api.model;

import android.content.Context;

import java.util.List;

public abstract class ModelParam<T> {

    protected int mModelType;
    protected List<String> mModelPaths;
    protected T mInitOption;
    protected int mExpectLabelCount = 0; //期望识别的label数


    public ModelParam(int modelType) {
        mModelType = modelType;
    }

    public void setModelPaths(List<String> modelPaths) {
        mModelPaths = modelPaths;
    }

    /**
     * Subclasses override this overload to build paths on demand; the base version ignores the
     * context and returns the stored list.
     */
    public List<String> getModelPaths(Context context) {
        return mModelPaths;
    }

    public List<String> getModelPaths() {
        return mModelPaths;
    }

    public void setInitOption(T t) {
        mInitOption = t;
    }

    public T getInitOptions() {
        return mInitOption;
    }

    public void setExpectLabelCount(int labelCount) {
        mExpectLabelCount = labelCount;
    }

    public int getExpectLabelCount() {
        return mExpectLabelCount;
    }
}
