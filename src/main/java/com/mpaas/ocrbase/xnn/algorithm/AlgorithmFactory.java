/*
 * Maps an xnn type code to a new algorithm wrapper: 1 gives detect, 2 classify, 4 CommonCV, and
 * any other code, 0 and 3 included, gives OCR.
 */
package com.mpaas.ocrbase.xnn.algorithm;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-ocr-ocrbase")
public class AlgorithmFactory {

    public IAlgorithm getAlgorithm(int xnnType) {
        switch (xnnType) {
            case 1:
                return new DetectAlgorithm();
            case 2:
                return new ClassifyAlgorithm();
            case 4:
                return new CommonCVAlgorithm();
            default:
                return new OCRAlgorithm();
        }
    }
}
