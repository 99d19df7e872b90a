/*
 * Maps handler model types onto the engine type that IXnnHandler passes to AlgorithmFactory.
 */
package com.mpaas.ocrbase.xnn;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-ocr-ocrbase")
public class Utils {
    public static int convertModelTypeToXnnDetectType(int modelType) {
        int xnnType;

        // For example, model type 4 yields 2, 5 yields 1, 15 yields 4 and 9 yields 0.
        switch (modelType) {
            case 0:
            case 1:
            case 2:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                xnnType = 0;
                break;
            case 4:
                xnnType = 2;
                break;
            case 5:
                xnnType = 1;
                break;
            case 14:
            case 15:
            case 16:
                xnnType = 4;
                break;
            default:
                // Any type not listed, such as 3 or a negative value, falls through to 3.
                xnnType = 3;
        }

        return xnnType;
    }
}
