/*
 * Describes the packaged OCR model: asset zip, unpack folder, inner model folder and version, with
 * 3 passed to the LocalModelParams constructor.
 */
package com.mpaas.ocradapter.api.model;

import com.ant.phone.xmedia.algorithm.OCR;

public class CommonOCRModelParams extends LocalModelParams<OCR.Options> {

    public CommonOCRModelParams() {
        super(3);
    }

    @Override
    public String getAssetModelFileName() {
        return "mp_ocr_common_ocr.zip";
    }

    @Override
    public String getModelDestDir() {
        return "mp_ocr_models";
    }

    @Override
    public String getModelDirName() {
        return "common_ocr";
    }

    @Override
    public String getModelVersion() {
        return "1";
    }
}
