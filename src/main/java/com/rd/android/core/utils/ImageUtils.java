/*
 * Loads and shrinks photos from file paths. resizeBitmap and resizeToNearestBitmap each decode
 * twice: a bounds-only pass fills outWidth and outHeight, then a real decode runs with
 * inSampleSize set, which calculateSampleSize computes for the nearest variant. resizeFile instead
 * decodes at full size, rotates by the EXIF orientation, scales images larger than 480x640, and
 * writes the result as JPEG. The only shared values are the constant fields.
 */
package com.rd.android.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.FileOutputStream;

public class ImageUtils {

    public static final String TAG = ImageUtils.class.getSimpleName();
    public static final int SAMPLE_SIZE = 2;
    public static final int IMAGE_WIDTH = 480;
    public static final int IMAGE_HEIGHT = 640;

    public static Bitmap resizeBitmap(String imagepath, boolean shouldUseRGB565) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads dimensions into options and allocates no pixels, so its
        // decodeFile result is discarded.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = shouldUseRGB565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;

        BitmapFactory.decodeFile(imagepath, options);
        int size = options.outWidth * options.outHeight;
        // The log estimate assumes 2 bytes per pixel, e.g. 1000x1000 gives 2000000/1024 = 1953 KB.
        Log.d(TAG, "Bitmap size: " + options.outWidth + "x" + options.outHeight + " Pixels (Memory used ~" + (size * 2) / (1024) + " KB)"); //RGB565 two bytes per pixel)
        // The fixed sample size halves each side whatever the source size, so 1000x1000 decodes at
        // 500x500.
        options.inSampleSize = SAMPLE_SIZE;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagepath, options);
    }

    public static boolean resizeFile(String imagepath, String newImagePath) {

        try {
            Matrix matrix = new Matrix();
            Bitmap bitmap = null;
            boolean invalidate = false;
            int rotation = 0;

            // A null target means the source file is overwritten.
            if (newImagePath == null)
                newImagePath = imagepath;

            ExifInterface exif = new ExifInterface(imagepath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the four pure rotation tags set a non-zero angle. Flips, transpose, transverse,
            // undefined and any other value leave rotation at 0, so no mirroring is applied.
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    rotation = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                case ExifInterface.ORIENTATION_TRANSPOSE:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                case ExifInterface.ORIENTATION_UNDEFINED:
                    rotation = 0;
                    break;
            }

            bitmap = BitmapFactory.decodeFile(imagepath);
            int quality = 100;
            float alto = bitmap.getHeight();
            float ancho = bitmap.getWidth();
            float aspecto = ancho / alto;

            if (rotation > 0) {
                matrix.postRotate(rotation);
                invalidate = true;
            }

            // Scaling happens only when both sides exceed the limits, and quality then drops to
            // 90. Portrait scales the width to 480, e.g. 960x1280 gives 0.5, so 480x640. Landscape
            // scales the height to 640, e.g. 1280x960 gives 0.667, so 853x640. Square images are
            // never scaled. The aspect ratio is taken before rotation.
            if (alto > IMAGE_HEIGHT && ancho > IMAGE_WIDTH) {
                quality = 90;
                if (aspecto < 1) {
                    float scalar = IMAGE_WIDTH / ancho;
                    matrix.postScale(scalar, scalar);
                    invalidate = true;
                } else if (aspecto > 1) {
                    float scalar = IMAGE_HEIGHT / alto;
                    matrix.postScale(scalar, scalar);
                    invalidate = true;
                }
            }

            if (invalidate) {
                // One createBitmap applies the rotation and then the scale, since postScale was
                // appended after postRotate; filtering smooths the result.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                Log.d(TAG, "Rotating Bitmap Matrix...");
            }

            FileOutputStream fos = new FileOutputStream(newImagePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.close();
            bitmap.recycle();
            return true;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return false;
        }
    }

    public static Bitmap resizeToNearestBitmap(String imagepath, int reqWidth, int reqHeight, boolean shouldUseRGB565) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = shouldUseRGB565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;

        BitmapFactory.decodeFile(imagepath, options);
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagepath, options);
    }

    /**
     * Doubles the size until either side would drop to or below the request. For 4000x3000 with a
     * request of 800x600: 2 gives 2000x1500, 4 gives 1000x750, and 8 stops with 500x375, so the
     * output can be smaller than requested.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            while ((height / inSampleSize) > reqHeight && (width / inSampleSize) > reqWidth) {
                inSampleSize = inSampleSize * 2;
            }
        }
        return inSampleSize;
    }
}
