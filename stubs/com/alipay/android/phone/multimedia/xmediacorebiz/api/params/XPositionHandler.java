// Stand-in for the media core's mapping between frame and view coordinates.
package com.alipay.android.phone.multimedia.xmediacorebiz.api.params;

import android.graphics.PointF;
import android.graphics.RectF;

public interface XPositionHandler {
    RectF frameRectToViewRect(RectF frameRect, int frameRotation, int frameWidth, int frameHeight, boolean facingFront);

    RectF viewRectToFrameRect(RectF viewRect, int frameRotation, int frameWidth, int frameHeight, boolean facingFront);

    PointF framePointToViewPoint(PointF framePoint, int frameRotation, int frameWidth, int frameHeight, boolean facingFront);

    PointF viewPointToFramePoint(PointF viewPoint, int frameRotation, int frameWidth, int frameHeight, boolean facingFront);
}
