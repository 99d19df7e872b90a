// Stand-in for the media core's coordinate helpers: the frame is rotated, mirrored for the front camera
// and scaled to fill the view, cropping the overflow evenly.
package com.alipay.android.phone.multimedia.xmediacorebiz.utils;

import android.graphics.PointF;
import android.graphics.RectF;

public class XPositionUtils {

    public static PointF framePointToViewPoint(PointF p, int viewWidth, int viewHeight, int rotation, int frameWidth, int frameHeight, boolean facingFront) {
        PointF r = rotate(p, rotation, frameWidth, frameHeight);
        float w = rotation % 180 == 0 ? frameWidth : frameHeight;
        float h = rotation % 180 == 0 ? frameHeight : frameWidth;
        float s = Math.max(viewWidth / w, viewHeight / h);
        float x = facingFront ? w - r.x : r.x;
        return new PointF(x * s - (w * s - viewWidth) / 2, r.y * s - (h * s - viewHeight) / 2);
    }

    public static PointF viewPointToFramePoint(PointF p, int viewWidth, int viewHeight, int rotation, int frameWidth, int frameHeight, boolean facingFront) {
        float w = rotation % 180 == 0 ? frameWidth : frameHeight;
        float h = rotation % 180 == 0 ? frameHeight : frameWidth;
        float s = Math.max(viewWidth / w, viewHeight / h);
        float x = (p.x + (w * s - viewWidth) / 2) / s;
        PointF r = new PointF(facingFront ? w - x : x, (p.y + (h * s - viewHeight) / 2) / s);
        return rotate(r, (360 - rotation) % 360, (int) w, (int) h);
    }

    public static RectF frameRectToViewRect(RectF rect, int viewWidth, int viewHeight, int rotation, int frameWidth, int frameHeight, boolean facingFront) {
        PointF a = framePointToViewPoint(new PointF(rect.left, rect.top), viewWidth, viewHeight, rotation, frameWidth, frameHeight, facingFront);
        PointF b = framePointToViewPoint(new PointF(rect.right, rect.bottom), viewWidth, viewHeight, rotation, frameWidth, frameHeight, facingFront);
        return bounds(a, b);
    }

    public static RectF viewRectToFrameRect(RectF rect, int viewWidth, int viewHeight, int rotation, int frameWidth, int frameHeight, boolean facingFront) {
        PointF a = viewPointToFramePoint(new PointF(rect.left, rect.top), viewWidth, viewHeight, rotation, frameWidth, frameHeight, facingFront);
        PointF b = viewPointToFramePoint(new PointF(rect.right, rect.bottom), viewWidth, viewHeight, rotation, frameWidth, frameHeight, facingFront);
        return bounds(a, b);
    }

    /** Turns a point clockwise by 0, 90, 180 or 270 degrees inside a width x height image. */
    private static PointF rotate(PointF p, int rotation, int width, int height) {
        switch (rotation) {
            case 90:
                return new PointF(height - p.y, p.x);
            case 180:
                return new PointF(width - p.x, height - p.y);
            case 270:
                return new PointF(p.y, width - p.x);
            default:
                return new PointF(p.x, p.y);
        }
    }

    private static RectF bounds(PointF a, PointF b) {
        return new RectF(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y));
    }
}
