package com.solsania.dpborderpriofilephoto;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class ExifRotator {

    static int imageWidth;
    static int imageHeight;

    /**
     * Returns a mutable ARGB_8888 copy turned upright by its EXIF orientation, or null if the EXIF
     * data cannot be read.
     */
    public static Bitmap correctOrientation(File fileScr, Bitmap mBitmap) {
        try {
            ExifInterface exif = new ExifInterface(fileScr.getAbsolutePath());
            int rotate = 0;

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            if (orientation == 3) {
                rotate = 180;
            } else if (orientation == 6) {
                rotate = 90;
            } else if (orientation == 8) {
                rotate = 270;
            } else if (orientation == 1) {
                // 1 marks normal orientation. The check below treats it like 0, so only 90, 180
                // and 270 rotate. Mirrored orientations are left as they are.
                rotate = 1;
            }

            Matrix matrix = new Matrix();
            // These hold the dimensions from before rotation.
            imageWidth = mBitmap.getWidth();
            imageHeight = mBitmap.getHeight();

            if (rotate > 1) {
                matrix.preRotate(rotate);
                mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, imageWidth, imageHeight, matrix, false);
            }
            return mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        } catch (IOException e) {
        }

        return null;
    }

}
