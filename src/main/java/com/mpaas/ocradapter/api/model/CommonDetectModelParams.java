/*
 * Describes the packaged detect model: asset zip, unpack folder, inner model folder and version,
 * with 5 passed to the LocalModelParams constructor.
 */
package com.mpaas.ocradapter.api.model;

import com.ant.phone.xmedia.algorithm.Detect;

public class CommonDetectModelParams extends LocalModelParams<Detect.Options> {

    public CommonDetectModelParams() {
        super(5);
    }

    @Override
    public String getAssetModelFileName() {
        return "mp_ocr_common_detect.zip";
    }

    @Override
    public String getModelDestDir() {
        // The same folder as the classify and OCR params, so all three models unpack side by side.
        return "mp_ocr_models";
    }

    @Override
    public String getModelDirName() {
        return "common_detect";
    }

    @Override
    public String getModelVersion() {
        return "1";
    }
}
