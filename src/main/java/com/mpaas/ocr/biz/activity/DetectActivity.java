/*
 * Runs a full-screen camera detection screen. It reads the pending request from XnnManager, wires
 * a DetectPresenter and a view provider, and adds the camera view the first time the window gains
 * focus. The screen finishes when a detection result arrives, when the back key is pressed or when
 * it stops. onDetectedFinished only stores the result; onDestroy delivers it by building an
 * XnnResult from the stored fields, notifying XnnManager and then releasing the request, so the
 * caller is told how the screen ended whichever way it closed.
 */
package com.mpaas.ocr.biz.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alipay.android.phone.mobilecommon.multimedia.widget.SightCameraView;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.NoAlipayFrameworkUtils;
import com.velsatro.fqmsfmodule.R;
import com.mpaas.ocr.api.IDetectViewProvider;
import com.mpaas.ocr.biz.manager.XnnManager;
import com.mpaas.ocr.biz.model.detect.DetectModel;
import com.mpaas.ocr.biz.presenter.DetectPresenter;
import com.mpaas.ocr.biz.view.DefaultMaskView;
import com.mpaas.ocr.biz.view.DetectView;
import com.mpaas.ocrbase.xnn.result.XnnResult;

import java.util.List;

/**
 * xnnActivity
 */
public class DetectActivity extends Activity implements DetectPresenter.IDetectCallback, DetectView.IFlashModeCallback {
    /**
     * Intent extra key under which XnnManager.startXnn passes the caller's extension Bundle; the
     * presenter receives the whole intent in init.
     */
    public static final String EXTRA_EXTENSION = "extra_extension_param";
    /**
     * detect provider
     */
    private IDetectViewProvider mDetectViewProvider;
    /**
     * detect presenter
     */
    private DetectPresenter mPresenter;

    /**
     * Found in initViews and filled once, in onWindowFocusChanged, with the SightCameraView built
     * by the presenter.
     */
    private FrameLayout mCameraViewContainer;

    private boolean mShouldReopenCamera = false;
    /**
     * Focus can be regained many times, so this flag keeps the camera view from being created and
     * added more than once.
     */
    private boolean mHasInitCameraView = false;

    // 默认为用户取消
    private int mDetectErrorCode = 4;
    /**
     * Result fields set on the UI thread by onDetectedFinished and read in onDestroy; they stay
     * null when the screen closes without a detection.
     */
    private List<XnnResult.LabelInfo> mLabels;
    private Bitmap mFullBitmap;
    private Bitmap mDetectBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews looks up cameraContainer and root_view.
        setContentView(R.layout.mp_ocr_activity_detect);
        NoAlipayFrameworkUtils.initEnv(getApplicationContext());

        // XnnManager.startXnn stores the request before launching this screen; null here means
        // nothing is pending (for example after release), so the screen closes at once.
        XnnManager.XnnRequest request = XnnManager.getInstance().getRequest();

        // init param
        DetectModel model = new DetectModel();
        // The presenter is created before the null check, so onDestroy, which still runs after an
        // early finish, has a presenter to call.
        mPresenter = new DetectPresenter(model, new DetectView());

        if (request == null) {
            finish();
            return;
        }

        mDetectViewProvider = request.mDetectViewProvider;
        // When set, the model enlarges the returned ROI crop by 20% in width and height (see
        // DetectModel.broadenRoiImage).
        model.setNeedExtraSpaceImage(request.broadenROIImage);
        mPresenter.setDetectCallback(this);
        mPresenter.setFlashModeChangedCallback(this);

        // init presenter
        mPresenter.init(this, getIntent());
        // Runs after presenter init, because updateViewsWithConfig reads the flash mode and model
        // type that init fills in from the intent and request.
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mPresenter.releaseCamera();
        // Lets the view provider react to the pause after the camera is released.
        mDetectViewProvider.onDetectActivityPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mShouldReopenCamera) {
            mPresenter.reopenCamera(0);
            mShouldReopenCamera = false;
        }

    }

   @Override
    protected void onStop() {
        super.onStop();
        mPresenter.releaseCamera();
        // Finishing on stop means the screen never returns from the background; leaving it ends
        // detection and reports through onDestroy with the current error code, which is user
        // cancel unless a result arrived.
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The Runnable checks mHasInitCameraView on the UI thread, so later focus gains add
        // nothing.
        if (hasFocus) {
            // 初始化cameraView, 只需要初始化一次
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mHasInitCameraView) {
                        return;
                    }

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    SightCameraView cameraView = mPresenter.initCameraView(DetectActivity.this);
                    // The view provider is handed to the listener so the model can read the scan
                    // area from it on the first frame.
                    cameraView.setCameraFrameListener(mPresenter.getCameraListener(cameraView, mDetectViewProvider));
                    mCameraViewContainer.addView(cameraView, params);
                    mHasInitCameraView = true;
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded unchanged to the presenter.
        mPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 回调识别结果
        XnnResult xnnResult = new XnnResult();
        // Stays at 4 when no result came, so a back press or stop reports "User cancel".
        xnnResult.code = mDetectErrorCode;

        // Codes other than 4, 3 and 2, including 0 from a successful detection, get no errMsg
        // here.
        if (mDetectErrorCode == 4) {
            xnnResult.errMsg = "User cancel";
        } else if (mDetectErrorCode == 3) {
            xnnResult.errMsg = "Open camera failed";
        } else if (mDetectErrorCode == 2) {
            xnnResult.errMsg = "Model unzip failed";
        }
        xnnResult.labels = mLabels;
        xnnResult.fullBitmap = mFullBitmap;
        xnnResult.detectBitmap = mDetectBitmap;

        // notifyCallback reads the request from XnnManager, so it must run before release clears
        // it.
        XnnManager.getInstance().notifyCallback(xnnResult);
        XnnManager.getInstance().release();

        mPresenter.onDestroy();
    }

    private void initViews() {
        mCameraViewContainer = findViewById(R.id.cameraContainer);

        // A request without a provider falls back to DefaultMaskView, so mDetectViewProvider is
        // non-null from here on.
        if (mDetectViewProvider == null) {
            mDetectViewProvider = new DefaultMaskView(this);
        }
        mDetectViewProvider.attachDetectContext(this, mPresenter);

        // 添加预览层
        View rootView = mDetectViewProvider.getMaskView();
        RelativeLayout topContainer = findViewById(R.id.root_view);
        topContainer.addView(rootView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        updateViewsWithConfig();
    }

    // 根据配置，初始化一些控件状态
    private void updateViewsWithConfig() {
        // Flash mode 1 is shown as on; any other value is shown as off.
        mDetectViewProvider.updateFlashMode(mPresenter.getFlashMode() == 1);
        int modelType = mPresenter.getModelType();

        // Only model types 0, 1 and 2 are forwarded; any other value leaves the provider's detect
        // type unchanged.
        if (modelType == 0) {
            mDetectViewProvider.updateDetectType(0);
        } else if (modelType == 2) {
            mDetectViewProvider.updateDetectType(2);
        } else if (modelType == 1) {
            mDetectViewProvider.updateDetectType(1);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts on any non-UP action of the back key, and the event is still passed to super
        // afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            // 返回键直接结束页面
            finish();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDetectedFinished(final int errorCode, final List<XnnResult.LabelInfo> results, final Bitmap fullBitmap, final Bitmap detectBitmap) {
        // 识别结束，保存结果并关闭页面
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDetectErrorCode = errorCode;
                mLabels = results;
                mFullBitmap = fullBitmap;
                mDetectBitmap = detectBitmap;
                finish();
            }
        });
    }

    @Override
    public void onFlashModeChanged(final int flashMode) {
        // Posted to the UI thread because the provider updates its views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDetectViewProvider.updateFlashMode(flashMode == 1);
            }
        });
    }

    @Override
    public void onFlashError() {
        // Shows a toast and resets the provider's flash indicator to off.
        Toast.makeText(this, this.getString(R.string.mp_ocr_tips_unable_to_flush), Toast.LENGTH_SHORT).show();
        mDetectViewProvider.updateFlashMode(false);
    }
}
