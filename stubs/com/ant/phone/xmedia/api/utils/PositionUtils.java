// Stand-in for the xNN engine's position helpers: maps a rectangle in view fractions to frame fractions,
// for a frame shown rotated clockwise by rotation and scaled to fill the view (centre crop).
package com.ant.phone.xmedia.api.utils;

import android.graphics.RectF;

public class PositionUtils {

    public static RectF viewRectToFrameRect(RectF viewRect, int viewWidth, int viewHeight, int frameWidth,
                                            int frameHeight, int rotation, boolean mirror) {
        rotation = (rotation % 360 + 360) % 360;
        float shownWidth = rotation % 180 == 0 ? frameWidth : frameHeight;
        float shownHeight = rotation % 180 == 0 ? frameHeight : frameWidth;
        float kx = 1, ky = 1;
        if (viewWidth > 0 && viewHeight > 0 && shownWidth > 0 && shownHeight > 0) {
            float scale = Math.max(viewWidth / shownWidth, viewHeight / shownHeight);
            kx = viewWidth / (shownWidth * scale);
            ky = viewHeight / (shownHeight * scale);
        }
        float[] a = toFrame(viewRect.left, viewRect.top, kx, ky, rotation, mirror);
        float[] b = toFrame(viewRect.right, viewRect.bottom, kx, ky, rotation, mirror);
        return new RectF(clamp(Math.min(a[0], b[0])), clamp(Math.min(a[1], b[1])),
                clamp(Math.max(a[0], b[0])), clamp(Math.max(a[1], b[1])));
    }

    private static float[] toFrame(float vx, float vy, float kx, float ky, int rotation, boolean mirror) {
        float u = 0.5f + (vx - 0.5f) * kx, v = 0.5f + (vy - 0.5f) * ky;
        if (mirror) {
            u = 1 - u;
        }
        switch (rotation) {
            case 90:
                return new float[] {v, 1 - u};
            case 180:
                return new float[] {1 - u, 1 - v};
            case 270:
                return new float[] {1 - v, u};
            default:
                return new float[] {u, v};
        }
    }

    private static float clamp(float f) {
        return Math.max(0, Math.min(1, f));
    }
}
