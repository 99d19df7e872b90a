/*
 * Maps an integer model type to the name of a ModelParams class and instantiates that class by
 * reflection through its public no-argument constructor. Types 0 to 16 each have a class name. Any
 * other value, a class absent from the app, or a failing constructor yields null, so callers must
 * check the result.
 */
package com.mpaas.ocradapter.api.model;

import android.text.TextUtils;

public class ModelParamFactory {

    public static ModelParam getModelParams(int modelType) {
        // Stays null for unlisted types, which skips the reflection below.
        String className = null;
        switch (modelType) {
            case 3:
                className = "com.mpaas.ocradapter.api.model.CommonOCRModelParams";

                break;
            case 0:
                className = "com.mpaas.ocr.model.bankcard.api.OCRBankCardModelParams";
                break;
            case 1:
                className = "com.mpaas.ocr.model.idcard.api.OCRIdCardRenXiangModelParams";
                break;
            case 2:
                className = "com.mpaas.ocr.model.idcard.api.OCRIdCardGuoHuiModelParams";
                break;
            case 4:
                className = "com.mpaas.ocradapter.api.model.CommonClassifyModelParams";
                break;
            case 5:
                className = "com.mpaas.ocradapter.api.model.CommonDetectModelParams";
                break;

            //OCR产品
            case 8:
                className = "com.mpaas.ocr.model.api.DrivingLicenseFrontModelParams";
                break;
            case 9:
                className = "com.mpaas.ocr.model.api.DrivingLicenseBackModelParams";
                break;
            case 10:
                className = "com.mpaas.ocr.model.api.DriverLicenseFrontModelParams";
                break;
            case 11:
                className = "com.mpaas.ocr.model.api.DriverLicenseBackModelParams";
                break;
            case 12:
                className = "com.mpaas.ocr.model.api.PassPortModelParams";
                break;
            case 6:
                className = "com.mpaas.ocr.model.api.CarLicenseModelParams";
                break;
            case 7:
                className = "com.mpaas.ocr.model.api.VinCodeModelParams";
                break;
            case 13:
                className = "com.mpaas.ocr.model.api.GasMeterModelParams";
                break;

            //定位产品
            case 14:
                className = "com.mpaas.ocr.model.idcardframe.api.OCRIdCardRenXiangFrameModelParams";
                break;
            case 15:
                className = "com.mpaas.ocr.model.idcardframe.api.OCRIdCardGuoHuiFrameModelParams";
                break;
            case 16:
                className = "com.mpaas.ocr.model.bankframe.api.OCRBankFrameModelParams";
                break;

        }
        try {
            if (!TextUtils.isEmpty(className)) {
                Class<?> cls = Class.forName(className);
                // For example, type 16 loads OCRBankFrameModelParams. The class needs a public
                // no-argument constructor, while LocalModelParams only offers one taking a model
                // type, so subclasses must supply their own. A missing class or one that is not a
                // ModelParam is caught below.
                return (ModelParam) cls.getConstructor().newInstance();
            }
        } catch (Throwable e) {

        }
        // Reached for unknown types and for every failure in the block above.
        return null;
    }
}
