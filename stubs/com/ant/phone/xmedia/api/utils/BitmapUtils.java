// Stand-in for the xNN engine's bitmap helpers: crops a frame's ROI {x, y, w, h} (fractions of the
// frame) into a Bitmap turned upright by the rotation.
package com.ant.phone.xmedia.api.utils;

import android.graphics.Bitmap;

import com.ant.phone.xmedia.params.AFrame;
import com.ant.phone.xmedia.params.ARGBFrame;
import com.ant.phone.xmedia.params.NV21Frame;

public class BitmapUtils {

    public static Bitmap createBitmap(byte[] nv21, int width, int height, float[] roi, int rotation) {
        NV21Frame frame = new NV21Frame();
        frame.data = nv21;
        frame.width = width;
        frame.height = height;
        return createBitmap(frame, roi, rotation);
    }

    public static Bitmap createBitmap(int[] argb, int width, int height, float[] roi, int rotation) {
        return createBitmap(new ARGBFrame(argb, width, height), roi, rotation);
    }

    public static Bitmap createBitmap(AFrame frame, float[] roi, int rotation) {
        int[] r = roiRect(frame, roi);
        int cw = r[2] - r[0], ch = r[3] - r[1];
        if (cw <= 0 || ch <= 0) {
            return null;
        }
        rotation = (rotation % 360 + 360) % 360;
        int w = rotation % 180 == 0 ? cw : ch, h = rotation % 180 == 0 ? ch : cw;
        int[] pixels = new int[w * h];
        for (int dy = 0; dy < h; dy++) {
            for (int dx = 0; dx < w; dx++) {
                int sx = dx, sy = dy;
                if (rotation == 90) {
                    sx = dy;
                    sy = ch - 1 - dx;
                } else if (rotation == 180) {
                    sx = cw - 1 - dx;
                    sy = ch - 1 - dy;
                } else if (rotation == 270) {
                    sx = cw - 1 - dy;
                    sy = dx;
                }
                pixels[dy * w + dx] = frame.argb(r[0] + sx, r[1] + sy);
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * The ROI in pixels as {left, top, right, bottom}, clamped to the frame; null means the whole frame.
     */
    public static int[] roiRect(AFrame frame, float[] roi) {
        if (roi == null) {
            return new int[] {0, 0, frame.width, frame.height};
        }
        int left = clamp(roi[0] * frame.width, frame.width), top = clamp(roi[1] * frame.height, frame.height);
        return new int[] {left, top, clamp((roi[0] + roi[2]) * frame.width, frame.width),
                clamp((roi[1] + roi[3]) * frame.height, frame.height)};
    }

    private static int clamp(float v, int max) {
        return Math.max(0, Math.min(max, Math.round(v)));
    }
}
