package com.mpaas.ocrbase.xnn;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-ocr-ocrbase")
public class XnnHandlerFactory {

    /**
     * OCR types (xnn 0 and 3) get the OCR handler, positioning types (xnn 4) the CommonCV handler,
     * detect and classify the plain handler.
     */
    public IXnnHandler getXnnHandler(int modelType) {
        // Handlers get the original modelType, not the converted xnn type.
        int xnnType = Utils.convertModelTypeToXnnDetectType(modelType);
        if (xnnType == 0 || xnnType == 3) {
            return new OCRXnnHandler(modelType);
        } else if (xnnType == 4) {
            return new CommonCVXnnHandler(modelType);
        }
        // Every other xnn type, including detect and classify, gets the plain handler.
        return new IXnnHandler(modelType);
    }
}
