// Stand-in for the xNN engine's NV21 camera frame.
package com.ant.phone.xmedia.params;

public class NV21Frame extends AFrame {

    @Override
    public int argb(int x, int y) {
        byte[] nv21 = (byte[]) data;
        int l = nv21[y * width + x] & 0xff;
        int vu = width * height + (y >> 1) * width + (x & ~1);
        int v = (nv21[vu] & 0xff) - 128;
        int u = (nv21[vu + 1] & 0xff) - 128;
        return 0xff000000 | clamp(l + 1.402f * v) << 16 | clamp(l - 0.344f * u - 0.714f * v) << 8 | clamp(l + 1.772f * u);
    }

    private static int clamp(float c) {
        return Math.max(0, Math.min(255, Math.round(c)));
    }
}
