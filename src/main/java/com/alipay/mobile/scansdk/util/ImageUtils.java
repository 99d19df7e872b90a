/*
 * Decodes an image from a file descriptor or a file into a downsampled bitmap, turns it upright
 * according to its EXIF orientation, and maps points from image space into a target view. Both
 * create methods follow the same path: read the EXIF orientation, decode only the bounds, pick a
 * sample size from the longer side, decode the pixels, then pass the result through
 * rotateThumbnail. The returned Thumbnail keeps the unrotated source size together with the size
 * of the final bitmap. Any failure along the way yields null rather than an exception, except
 * where noted.
 */
package com.alipay.mobile.scansdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.system.Os;
import android.system.OsConstants;

import com.alipay.mobile.bqcscanservice.Logger;

import java.io.File;
import java.io.FileDescriptor;

public class ImageUtils {

    private static final String TAG = "ImageUtils_SCAN";

    /**
     * Cap for the longer side, passed to computeInitialSampleSize; for example, a 4000x3000 source
     * gets a sample size of 4 and decodes at about 1000x750.
     */
    private static final int MAX_LONG_SIDE = 1500;

    /**
     * Create Bitmap thumbnail for an image read from a file descriptor.
     */
    public static final Thumbnail createThumbFromFd(FileDescriptor fd) {

        // A null descriptor returns null. The image is read from the descriptor's current
        // position, not from the start of the file.
        if (fd == null) {
            return null;
        }

        Thumbnail thumbnail = null;
        int rotation = 0;
        long offset = 0;
        try {
            // If this lseek or the EXIF read throws, offset stays 0 and rotation stays 0.
            offset = Os.lseek(fd, 0, OsConstants.SEEK_CUR);
            ExifInterface ei = new ExifInterface(fd);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            // Only the three pure rotations are mapped; undefined, normal and mirrored
            // orientations all leave rotation at 0.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation = 270;
            }
        } catch (Exception e) {
            // ignore
        }

        try {
            // Reading EXIF moves the descriptor's offset; both decodes start where the image does.
            Os.lseek(fd, offset, OsConstants.SEEK_SET);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // Bounds-only pass: no pixels are allocated, and outWidth/outHeight are set to -1 if
            // the data cannot be decoded.
            BitmapFactory.decodeFileDescriptor(fd, null, o);
            int width = o.outWidth;
            int height = o.outHeight;
            o.inSampleSize = computeInitialSampleSize(o, MAX_LONG_SIDE);
            o.inJustDecodeBounds = false;
            o.inInputShareable = true;
            o.inPurgeable = true;
            Bitmap decodeFile = BitmapFactory.decodeFileDescriptor(fd, null, o);
            if (decodeFile == null) {
                Logger.d(TAG, "createThumbBitmapFromFd: decodeFile=null");
                return null;
            } else {
                Logger.d(TAG, "createThumbBitmapFromFd, Width= ",
                        width, ", Height=", height, ", rotation=", rotation, ",longSide=", MAX_LONG_SIDE,
                        ", type=", decodeFile.getConfig().name());
            }

            if (decodeFile != null) {
                thumbnail = new Thumbnail();
                thumbnail.bitmap = decodeFile;
                thumbnail.rotation = rotation;
                // The divisor between the source size and the decoded size, e.g. 4 for 4000
                // decoded to 1000.
                thumbnail.sampleSize = o.inSampleSize;
                Thumbnail rotateThumbnail = rotateThumbnail(thumbnail);
                // The original sizes stay unrotated, while width and height come from the rotated
                // bitmap, so for 90 or 270 they swap relative to the original.
                rotateThumbnail.originalWidth = width;
                rotateThumbnail.originalHeight = height;
                rotateThumbnail.height = rotateThumbnail.bitmap.getHeight();
                rotateThumbnail.width = rotateThumbnail.bitmap.getWidth();
                return rotateThumbnail;
            }
        } catch (Throwable e) {
            // Throwable also catches an OutOfMemoryError from the full decode; the error is logged
            // and null is returned.
            Logger.e(TAG, "createThumbnail error:", e.getMessage());
        }

        return null;
    }

    /**
     * Create Bitmap thumbnail for an image file.
     */
    public static final Thumbnail createThumbFromFile(File file) {

        // A null or missing file returns null.
        if (file == null || !file.exists()) {
            return null;
        }

        int rotation = 0;
        try {
            ExifInterface ei = new ExifInterface(file.getAbsolutePath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation = 270;
            }
        } catch (Exception e) {
            // ignore
        }

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // This bounds decode sits outside the try block; on unreadable data it leaves -1 sizes,
        // and the later full decode returns null.
        BitmapFactory.decodeFile(file.getPath(), o);
        int originalWidth = o.outWidth;
        int originalHeight = o.outHeight;
        o.inSampleSize = computeInitialSampleSize(o, MAX_LONG_SIDE);
        o.inJustDecodeBounds = false;
        o.inInputShareable = true;
        o.inPurgeable = true;
        Bitmap decodeFile = null;
        try {
            decodeFile = BitmapFactory.decodeFile(file.getPath(), o);
            if (decodeFile == null) {
                Logger.d(TAG, "createThumbBitmapFromFile: decodeFile=null");
                return null;
            } else {
                Logger.d(TAG, "createThumbBitmapFromFile, Width=",
                        originalWidth, ", Height=", originalHeight, ", rotation=", rotation, ",longSide=", MAX_LONG_SIDE,
                        ", type=", decodeFile.getConfig().name());
            }
        } catch (Throwable e) {
            // A decode failure is logged at debug level, and the method falls through to the null
            // return below.
            Logger.d(TAG, "createThumbBitmapFromFile", e.getLocalizedMessage());
        }

        if (decodeFile != null) {
            Thumbnail thumbnail = new Thumbnail();
            thumbnail.bitmap = decodeFile;
            thumbnail.rotation = rotation;
            thumbnail.sampleSize = o.inSampleSize;
            Thumbnail rotateThumbnail = rotateThumbnail(thumbnail);
            rotateThumbnail.originalWidth = originalWidth;
            rotateThumbnail.originalHeight = originalHeight;
            rotateThumbnail.height = rotateThumbnail.bitmap.getHeight();
            rotateThumbnail.width = rotateThumbnail.bitmap.getWidth();
            return rotateThumbnail;
        }

        return null;
    }

    /**
     * Rotate thumbnail.
     */
    private static Thumbnail rotateThumbnail(Thumbnail thumbnail) {
        // With no rotation, the same object comes back with its bitmap untouched.
        if (thumbnail == null || thumbnail.rotation == 0) {
            return thumbnail;
        }

        final Matrix matrix = new Matrix();
        // The bitmap turns about its centre, and createBitmap sizes the output to the rotated
        // bounds, so a 1000x750 bitmap turned 90 degrees becomes 750x1000.
        matrix.postRotate(thumbnail.rotation, thumbnail.bitmap.getWidth() / 2, thumbnail.bitmap.getHeight() / 2);
        Bitmap rotatedBitmap = Bitmap.createBitmap(thumbnail.bitmap, 0, 0, thumbnail.bitmap.getWidth(), thumbnail.bitmap
                .getHeight(), matrix, true);
        // The source bitmap is recycled as soon as the copy exists; the Thumbnail passed in is
        // changed in place and returned.
        thumbnail.bitmap.recycle();
        if (rotatedBitmap != null) {
            thumbnail.bitmap = rotatedBitmap;
            return thumbnail;
        } else {
            return null;
        }
    }

    private static final int computeInitialSampleSize(BitmapFactory.Options options, int longSide) {
        Logger.d(TAG, "computeInitialSampleSize w=", options.outWidth, ",h=", options.outHeight);
        // Only the longer side counts; for a square image either side is used.
        int w = options.outWidth >= options.outHeight ? options.outWidth : options.outHeight;
        // 取长边
        if (w < longSide) {
            // Images below the cap decode at full size; this also covers the -1 sizes from a
            // failed bounds decode.
            return 1;
        }
        // Example: 4000 / 1500 = 2, and the loop then gives 4. A side of exactly 1500 gives 1 here
        // and 2 after the loop.
        int valueToReturn = w <= longSide ? 1 : w / longSide;
        if (valueToReturn <= 8) {
            // smallest power of two greater than valueToReturn
            int sizeToReturn = 1;
            while (sizeToReturn <= valueToReturn) {
                sizeToReturn <<= 1;
            }
            return sizeToReturn;
        }
        // Past 8, the ratio rounds up to a multiple of 8: 13 becomes 16 and 20 becomes 24.
        return 8 * ((valueToReturn + 7) / 8);
    }

    public static class Thumbnail {
        /**
         * Rotation (0, 90, 180, 270).
         */
        public int rotation;

        /**
         * Bitmap object.
         */
        public Bitmap bitmap;

        /**
         * Bitmap sample size.
         */
        public int sampleSize;

        /**
         * Original width.
         */
        public int originalWidth;

        /**
         * Original height.
         */
        public int originalHeight;

        /**
         * Width and height of the final bitmap after rotation, as set by the create methods.
         */
        public int width;

        public int height;
    }

    /**
     * Map a point from the image to the target view.
     */
    public static final Point mapPoint(int x, int y, int originWidth, int originHeight, int rotation, int targetWidth,
                                       int targetHeight) {
        float scaleX = 1;
        float scaleY = 1;

        // A quarter turn swaps the source axes, so target width is scaled against the original
        // height.
        if (rotation == 90 || rotation == 270) {
            scaleX = ((1.0f * targetWidth) / originHeight);
            scaleY = ((1.0f * targetHeight) / originWidth);
        } else {
            scaleX = ((1.0f * targetWidth) / originWidth);
            scaleY = ((1.0f * targetHeight) / originHeight);
        }

        Matrix matrix = new Matrix();
        // Steps: move the image centre to the origin, rotate, scale, then move to the target
        // centre. Example: 400x300 at 90 into 300x400 with scale 1 gives (0,0) -> (-200,-150) ->
        // (150,-200) -> (300,0), the target's top-right corner.
        matrix.postTranslate(-originWidth / 2, -originHeight / 2);
        matrix.postRotate(rotation);
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(targetWidth / 2, targetHeight / 2);

        float[] pts = new float[]{x, y};
        matrix.mapPoints(pts);

        final Point p = new Point();
        // The int casts truncate toward zero.
        p.x = (int) pts[0];
        p.y = (int) pts[1];
        return p;
    }
}
