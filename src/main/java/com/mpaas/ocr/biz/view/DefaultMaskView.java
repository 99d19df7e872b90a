/*
 * Draws a translucent dark mask over the camera preview with a clear rectangle centred in it, and
 * reports that rectangle as the scan area. The rectangle is recomputed on each size change and
 * whenever the detect type is updated. getDetectAreaInfo hands out a copy of it together with the
 * view's own width and height.
 */
package com.mpaas.ocr.biz.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.mpaas.ocr.api.DetectAreaInfo;
import com.mpaas.ocr.api.IDetectViewProvider;
import com.mpaas.ocr.biz.presenter.DetectPresenter;

/**
 * 默认界面：半透明遮罩，中间留出扫描框
 */
public class DefaultMaskView extends View implements IDetectViewProvider {
    private static final float SCAN_WIDTH_PERCENT = 0.8f;
    // 银行卡、身份证的高宽比
    private static final float CARD_RATIO = 0.63f;

    private final Rect mScanArea = new Rect();
    private final Paint mMaskPaint = new Paint();
    /**
     * Height-to-width ratio of the box; it starts square until updateDetectType sets the card
     * ratio.
     */
    private float mScanRatio = 1f;

    public DefaultMaskView(Context context) {
        super(context);
        // Semi-transparent black in ARGB, used for the four mask bands.
        mMaskPaint.setColor(0x99000000);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutScanArea();
    }

    private void layoutScanArea() {
        int width = (int) (getWidth() * SCAN_WIDTH_PERCENT);
        // Width is 80% of the view, and height follows the ratio but is capped at the view height;
        // e.g. a 1000-wide view gives an 800-wide box, 800 tall when square or 504 tall at the
        // card ratio.
        int height = Math.min((int) (width * mScanRatio), getHeight());
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        mScanArea.set(left, top, left + width, top + height);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        // Four bands cover the areas above, below, left and right of the box, so the box itself
        // stays unpainted.
        canvas.drawRect(0, 0, w, mScanArea.top, mMaskPaint);
        canvas.drawRect(0, mScanArea.bottom, w, getHeight(), mMaskPaint);
        canvas.drawRect(0, mScanArea.top, mScanArea.left, mScanArea.bottom, mMaskPaint);
        canvas.drawRect(mScanArea.right, mScanArea.top, w, mScanArea.bottom, mMaskPaint);
    }

    @Override
    public void attachDetectContext(Activity activity, DetectPresenter presenter) {
    }

    @Override
    public View getMaskView() {
        return this;
    }

    @Override
    public DetectAreaInfo getDetectAreaInfo() {
        DetectAreaInfo info = new DetectAreaInfo();
        // A copy, so callers cannot move the box this view draws.
        info.mScanArea = new Rect(mScanArea);
        info.mDetectAreaWidth = getWidth();
        info.mDetectAreaHeight = getHeight();
        return info;
    }

    @Override
    public void updateFlashMode(boolean isOn) {
    }

    @Override
    public void updateDetectType(int detectType) {
        // Switches to the card ratio and lays the box out again; layoutScanArea also invalidates,
        // so the mask redraws.
        mScanRatio = CARD_RATIO;
        layoutScanArea();
    }

    @Override
    public void onDetectActivityPause() {
    }
}
