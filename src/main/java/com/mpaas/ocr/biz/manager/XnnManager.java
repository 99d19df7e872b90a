/*
 * Holds the one pending detection request in a process-wide singleton. startXnn stores the request
 * and launches DetectActivity; the activity and DetectModel read it through getRequest. When the
 * activity is destroyed it calls notifyCallback and then release, which clears the request. A new
 * startXnn replaces any earlier request, so only one detection is tracked at a time.
 */
package com.mpaas.ocr.biz.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ant.phone.xmedia.XMediaEngine;
import com.mpaas.ocr.api.IBaseDetectCallback;
import com.mpaas.ocr.api.IDetectCallback;
import com.mpaas.ocr.api.IDetectViewProvider;
import com.mpaas.ocr.api.IMPXnnDetectCallback;
import com.mpaas.ocr.api.OCRResult;
import com.mpaas.ocr.biz.activity.DetectActivity;
import com.mpaas.ocrbase.xnn.result.XnnResult;

import java.util.List;

/**
 * XnnManager(单例)
 */
public class XnnManager {
    private static final String TAG = "mpaas_ocr";
    private static XnnManager mInstance = null;
    private XnnRequest mXnnRequest;

    /**
     * Double-checked creation: the lock is taken only while mInstance is still null.
     */
    public static XnnManager getInstance() {
        if (mInstance == null) {
            synchronized (XnnManager.class) {
                if (mInstance == null) {
                    mInstance = new XnnManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 是否支持OCR
     */
    public boolean supportOCR(int modelType) {
      return XMediaEngine.getInstance().supportOCR();
    }

    /**
     * 发起卷积神经网络图像识别
     *
     * @param activity activity
     * @param xnnRequest xnnRequest
     * @param detectCallback callback
     * @param detectViewProvider viewProvider
     * @param extension extension
     */
    public void startXnn(Activity activity, XnnRequest xnnRequest, IBaseDetectCallback detectCallback, IDetectViewProvider detectViewProvider, Bundle extension) {
        // 设置callback
        if(detectCallback != null){
            // A null detectCallback keeps whatever callback the request already carries rather
            // than clearing it.
            xnnRequest.callback = detectCallback;
        }
        // 设置自定义界面
        xnnRequest.mDetectViewProvider = detectViewProvider;
        // 设置xnnRequest
        mXnnRequest = xnnRequest;

        // The request must be stored before the activity starts, because DetectActivity.onCreate
        // finishes at once when getRequest returns null.
        Intent intent = new Intent(activity, DetectActivity.class);
        // 设置扩展参数
        intent.putExtra(DetectActivity.EXTRA_EXTENSION, extension);
        activity.startActivity(intent);
    }

    public void release() {
        synchronized (XnnManager.class) {
            // Called from DetectActivity.onDestroy after notifyCallback; getRequest then returns
            // null until the next startXnn.
            mXnnRequest = null;
        }
    }

    public XnnRequest getRequest() {
        return mXnnRequest;
    }

    public void notifyCallback(XnnResult result) {
        XnnRequest request = getRequest();

        // With no request or no callback the result is dropped, and a callback that is neither
        // IDetectCallback nor IMPXnnDetectCallback receives nothing.
        if (request != null && request.callback != null) {
            if (request.callback instanceof IDetectCallback) {
                // IDetectCallback receives the converted OCRResult, with both bitmaps assigned
                // onto it after toOCRResult; IMPXnnDetectCallback receives the XnnResult as is.
                OCRResult ocrResult = result.toOCRResult();
                ocrResult.fullBitmap = result.fullBitmap;
                ocrResult.detectBitmap = result.detectBitmap;
                ((IDetectCallback)request.callback).onResult(ocrResult);
            } else if (request.callback instanceof IMPXnnDetectCallback) {
                ((IMPXnnDetectCallback)request.callback).onResult(result);
            }
        }
    }

    /**
     * xnn请求参数
     */
    public static class XnnRequest {
        // 识别模型类型
        public int modelType;
        // 检测到目标物体的置信度的最低分数
        public float lowestConfidence;
        // 识别时对应的模型文件的路径
        public List<String> modelFilePaths;
        // detect callback
        public IBaseDetectCallback callback;
        // detect logic provider
        public IDetectViewProvider mDetectViewProvider;
        // 是否扩大ROI图片
        public boolean broadenROIImage;

        @Override
        public String toString() {
            // Only modelType and callback appear in the string; model paths, confidence, provider
            // and broadenROIImage are left out.
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            builder.append("modelType:" + modelType);
            builder.append(",callback:"  +callback );
            builder.append("}");
            return builder.toString();
        }
    }

    public static class SubmitResult {
        public String submitStr;

        @Override
        public String toString() {
            // Prints submitStr inside braces, for example {submitStr:abc}.
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            builder.append("submitStr:" + submitStr);
            builder.append("}");
            return builder.toString();
        }
    }
}
