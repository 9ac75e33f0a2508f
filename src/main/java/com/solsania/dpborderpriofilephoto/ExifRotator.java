/*
 * Reads the EXIF orientation of an image file and returns a mutable ARGB_8888 copy of the bitmap,
 * rotated by 90, 180 or 270 degrees when the tag calls for it. An IOException while reading the
 * tag makes it return null. The static width and height hold the size of the last bitmap passed
 * in.
 */
package com.solsania.dpborderpriofilephoto;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class ExifRotator {

    static int imageWidth;
    static int imageHeight;

    public static Bitmap correctOrientation(File sourceFile, Bitmap bitmap) {
        try {
            ExifInterface exif = new ExifInterface(sourceFile.getAbsolutePath());
            int rotate = 0;

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            } else if (orientation == ExifInterface.ORIENTATION_NORMAL) {
                rotate = 1;
            }

            Matrix matrix = new Matrix();
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();

            // rotate stays 0 for undefined or flip tags and is 1 for normal; both skip the
            // rotation, so only the copy is made.
            if (rotate > 1) {
                matrix.preRotate(rotate);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight, matrix, false);
            }
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        } catch (IOException e) {
        }

        return null;
    }

}
