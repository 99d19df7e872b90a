// Stand-in for the media core's NV21 camera frame.
package com.alipay.android.phone.multimedia.xmediacorebiz.api.params;

public class XCameraFrame {
    public byte[] data;
    public int width;
    public int height;

    public static XCameraFrame obtain(byte[] nv21, int width, int height) {
        XCameraFrame frame = new XCameraFrame();
        frame.data = nv21;
        frame.width = width;
        frame.height = height;
        return frame;
    }
}
