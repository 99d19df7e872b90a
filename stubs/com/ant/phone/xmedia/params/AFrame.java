// Stand-in for the xNN engine's frame holder: pixel data with its size.
package com.ant.phone.xmedia.params;

public abstract class AFrame {
    public Object data;
    public int width;
    public int height;

    public abstract int argb(int x, int y);
}
