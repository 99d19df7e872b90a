/*
 * Describes the packaged classify model: its asset zip, the folder it unpacks to, the model folder
 * inside and its version, and passes 4 to the LocalModelParams constructor.
 */
package com.mpaas.ocradapter.api.model;

import com.ant.phone.xmedia.algorithm.Classify;

public class CommonClassifyModelParams extends LocalModelParams<Classify.Options> {

    public CommonClassifyModelParams() {
        super(4);
    }

    @Override
    public String getAssetModelFileName() {
        return "mp_ocr_common_classify.zip";
    }

    @Override
    public String getModelDestDir() {
        return "mp_ocr_models";
    }

    @Override
    public String getModelDirName() {
        return "common_classify";
    }

    @Override
    public String getModelVersion() {
        return "1";
    }
}
