// Stand-in for the xNN engine's ARGB frame.
package com.ant.phone.xmedia.params;

public class ARGBFrame extends AFrame {

    public ARGBFrame(int[] argb, int width, int height) {
        this.data = argb;
        this.width = width;
        this.height = height;
    }

    @Override
    public int argb(int x, int y) {
        return ((int[]) data)[y * width + x];
    }
}
