/*
 * Runs the model type 3, 4 and 5 handlers from XnnHandlerFactory on a synthetic NV21 frame and
 * checks their labels, scores and bitmaps. Each score is the dark block's share of the pixels
 * examined, or the light pixels' share.
 */
package com.mpaas.ocrbase.xnn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.ant.phone.xmedia.params.NV21Frame;
import com.mpaas.ocr.api.OCRResult;
import com.mpaas.ocrbase.xnn.result.XnnResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XnnHandlerTest {
    /**
     * The last two values halve the frame's sides, which gives the 24x32 and 32x24 regions checked
     * below.
     */
    private static final float[] ROI = {0.25f, 0.25f, 0.5f, 0.5f};

    // a light 64x48 frame with a dark 16x12 block at 16,12
    private static NV21Frame frame(boolean withBlock) {
        NV21Frame frame = new NV21Frame();
        frame.width = 64;
        frame.height = 48;
        byte[] data = new byte[64 * 48 * 3 / 2];
        // The 3072 luma bytes are overwritten below, so 128 is left only in the chroma bytes that
        // follow them.
        Arrays.fill(data, (byte) 128);
        for (int i = 0; i < 64 * 48; i++) {
            // Index i is pixel (i % 64, i / 64); dark pixels have luma 30 and light ones 230.
            data[i] = (byte) (withBlock && i % 64 >= 16 && i % 64 < 32 && i / 64 >= 12 && i / 64 < 24 ? 30 : 230);
        }
        frame.data = data;
        return frame;
    }

    @Test
    public void ocrHandlerReadsTheRoi() {
        IXnnHandler handler = new XnnHandlerFactory().getXnnHandler(3);
        assertEquals(0, handler.init(RuntimeEnvironment.getApplication(), null));
        List<XnnResult.LabelInfo> labels = handler.run(frame(true), ROI, 90, false);
        // The 16x12 block, 192 pixels, falls wholly inside the 768-pixel ROI, a share of 0.25.
        assertEquals("[text:0.25]", String.valueOf(labels));
        Bitmap roi = handler.getRoiBitmap();
        assertEquals(24, roi.getWidth());
        assertEquals(32, roi.getHeight());
        Bitmap block = handler.getResultBitmap();
        // The result bitmap is the block turned 90 degrees, 12 wide and 16 tall, and 0x1e is the
        // block's luma of 30 as grey.
        assertEquals(12, block.getWidth());
        assertEquals(16, block.getHeight());
        assertEquals(0xff1e1e1e, block.getPixel(5, 5));

        XnnResult result = new XnnResult();
        result.labels = labels;
        // toOCRResult splits the labels into a name array and a matching accuracy array.
        OCRResult ocrResult = result.toOCRResult();
        assertArrayEquals(new String[] {"text"}, ocrResult.labels);
        assertEquals(0.25f, ocrResult.accuracies[0], 0f);

        // type 3 wants at least one label
        assertNull(handler.run(frame(false), ROI, 90, false));
        handler.release();
        // After release, run returns null even for the frame that gave a label before.
        assertNull(handler.run(frame(true), ROI, 90, false));
    }

    @Test
    public void detectAndClassifyHandlers() {
        IXnnHandler detect = new XnnHandlerFactory().getXnnHandler(5);
        assertEquals(0, detect.init(RuntimeEnvironment.getApplication(), null));
        // At rotation 0 the ROI is 32x24 = 768 pixels and contains the whole block, so object gets
        // 192/768 = 0.25 and background the remaining 0.75.
        assertEquals("[background:0.75, object:0.25]", String.valueOf(detect.run(frame(true), ROI, 0, false)));
        // The detect handler has no ROI bitmap to return.
        assertNull(detect.getRoiBitmap());

        IXnnHandler classify = new XnnHandlerFactory().getXnnHandler(4);
        assertEquals(0, classify.init(RuntimeEnvironment.getApplication(), null));
        // With a null ROI, the whole 3072-pixel frame is classified: 192/3072 = 0.0625 dark and
        // 0.9375 light.
        assertEquals("[light:0.9375, dark:0.0625]", String.valueOf(classify.run(frame(true), null, 0, false)));
    }
}
