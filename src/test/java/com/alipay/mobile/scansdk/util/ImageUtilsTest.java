/*
 * Checks ImageUtils thumbnails and point mapping, and ImmersionUtils, using blank bitmaps of
 * chosen sizes written to temporary PNG or JPEG files.
 */
package com.alipay.mobile.scansdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    /**
     * Writes a blank bitmap of the given size at quality 90, with a file extension that matches
     * the format.
     */
    private static File image(int width, int height, Bitmap.CompressFormat format) throws Exception {
        File file = File.createTempFile("image", format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
        return file;
    }

    @Test
    public void thumbnailsUseLongSideAndExifRotation() throws Exception {
        // The long side sets the sampling: 3000 pixels wide with sampleSize 4 gives a thumbnail
        // 750 pixels wide.
        ImageUtils.Thumbnail landscape = ImageUtils.createThumbFromFile(image(3000, 1000, Bitmap.CompressFormat.PNG));
        assertEquals(4, landscape.sampleSize);
        assertEquals(750, landscape.width);
        // Under Robolectric a descriptor yields only its EXIF-less bounds, so it is checked on sampling.
        try (FileInputStream in = new FileInputStream(image(1000, 3000, Bitmap.CompressFormat.PNG))) {
            ImageUtils.Thumbnail portrait = ImageUtils.createThumbFromFd(in.getFD());
            assertEquals(4, portrait.sampleSize);
            // originalHeight keeps the unsampled 3000, even though the portrait image is sampled
            // by 4.
            assertEquals(3000, portrait.originalHeight);
        }

        File jpeg = image(400, 200, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(jpeg.getAbsolutePath());
        // A 90-degree EXIF orientation must swap the thumbnail's sides, so 400x200 becomes 200
        // wide and 400 tall, while originalWidth stays the stored 400.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        ImageUtils.Thumbnail rotated = ImageUtils.createThumbFromFile(jpeg);
        assertEquals(90, rotated.rotation);
        assertEquals(200, rotated.width);
        assertEquals(400, rotated.height);
        assertEquals(400, rotated.originalWidth);
    }

    @Test
    public void mapPointScalesAndRotates() {
        // With rotation 0, the 400x200 image scales by 2 into the 800x400 view, so (100, 50)
        // becomes (200, 100).
        Point same = ImageUtils.mapPoint(100, 50, 400, 200, 0, 800, 400);
        assertEquals(new Point(200, 100), same);
        // The top-left corner of a 400x200 image turned a quarter lands at the top-right of the view.
        Point turned = ImageUtils.mapPoint(0, 0, 400, 200, 90, 200, 400);
        assertEquals(new Point(200, 0), turned);
    }

    @Test
    public void statusBarHeightAndImmersionFlag() {
        // At least 3 pixels, the same bound ScanActivityRouterTest places on the fragment's top
        // padding.
        assertTrue(ImmersionUtils.getStatusBarHeight(RuntimeEnvironment.getApplication()) >= 3);
        // enableImmersion runs first, so isImmersionEnabled must then report true.
        assertTrue(ImmersionUtils.enableImmersion());
        assertTrue(ImmersionUtils.isImmersionEnabled());
    }
}
