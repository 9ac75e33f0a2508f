/*
 * Shared helpers for the app: a preference store for the rate-us and set-later flags, bitmap flip
 * and rotate transforms, EXIF-based orientation fixing, media-store path lookup and the status bar
 * height. The preference accessors use static fields that only the constructor fills, so a screen
 * must construct AppUtils before any of them is called. A later construction replaces the context
 * and the editor. The bitmap helpers keep no state: fixBitmapOrientation reads the orientation tag
 * and hands off to rotateBitmap or flipBitmap, which each return a new bitmap.
 */
package com.solsania.dpborderpriofilephoto;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class AppUtils {

    /**
     * Set by the constructor and held statically, so the context passed in stays referenced until
     * a later construction replaces it.
     */
    public static Context appContext;

    public static String prefsName = "SAVED_DATA";
    public static SharedPreferences prefs;
    /**
     * Every setter reuses this one editor and commits right after its put.
     */
    public static SharedPreferences.Editor prefsEditor;


    public AppUtils(Context context) {
        appContext = context;
        prefs = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    // random value in the range 15..50
    public static int randomValue() {
        Random r = new Random();
        // nextInt(36) yields 0 to 35, so adding 15 makes both ends inclusive.
        return r.nextInt(36) + 15;
    }

    public static Bitmap flipBitmap(Bitmap bitmap, boolean horizontal, boolean vertical) {
        Matrix matrix = new Matrix();

        // A scale of -1 mirrors that axis.
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);

        // A flip does not change the bounds, so the output keeps the input's width and height; the
        // filter flag smooths the resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);

    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        // Returns the DATA column path, or null when the query gives no cursor, no row or no such
        // column.
        if (cursor != null) {
            String realPath = null;
            int columnIndex = cursor.getColumnIndex(projection[0]);
            if (cursor.moveToFirst() && columnIndex != -1) realPath = cursor.getString(columnIndex);
            cursor.close();
            return realPath;
        }
        return null;
    }

    public static int getSetLaterCount() {
        // Reads 0 until setSetLaterCount has stored a value.
        return prefs.getInt("setLaterCount", 0);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the system has no such dimension, which sends control to
        // the fallback below.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {

            return resources.getDimensionPixelSize(resourceId);
        }

        // Return a default dimension in case the resource is not found.

        int defaultDimension = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24 : 25;
        float density = resources.getDisplayMetrics().density;

        // The fallback is in dp, converted to pixels and rounded up: 24 dp at density 2.625 gives
        // exactly 63, while 25 dp at density 1.5 gives 37.5, which rounds up to 38.
        return (int) Math.ceil(defaultDimension * density);
    }

    public static String getFilePathFromUri(Context context, Uri uri) {

        String[] projection = {MediaStore.Images.Media.DATA};

        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) return null;

        try {
            // Unlike getRealPathFromUri, this throws IllegalArgumentException when the provider
            // lacks the DATA column; the finally block still closes the cursor.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();

            // Get the file path
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    public static boolean isFirstTimeRateUs() {
        return prefs.getBoolean("set_FirstTimeRateUs", false);
    }

    public static boolean isRateUsFinished() {
        return prefs.getBoolean("set_RateUsFinish", false);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();

        // createBitmap sizes the output to the rotated bounds, so 90 or 270 degrees turn a 400x300
        // bitmap into a 300x400 one.
        matrix.postRotate(degrees);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

    }

    public static Bitmap fixBitmapOrientation(Context context, Bitmap bitmap, Uri uri) throws IOException {
        // The stream is read only for EXIF metadata; the bitmap that gets transformed is the one
        // passed in.
        InputStream inputStream = context.getContentResolver().openInputStream(uri);

        ExifInterface exif;
        // androidx's ExifInterface reads the stream on every API level, so content Uris work
        // before API 24 too.
        try {
            exif = new ExifInterface(inputStream);
        } finally {
            inputStream.close();
        }

        // A missing tag counts as normal and reaches the default branch, which returns the input
        // bitmap itself rather than a copy.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateBitmap(bitmap, 90);

            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateBitmap(bitmap, 180);

            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateBitmap(bitmap, 270);

            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return flipBitmap(bitmap, true, false);

            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return flipBitmap(bitmap, false, true);

            // Transpose and transverse orientations also land here and come back unchanged.
            default:
                return bitmap;
        }
    }

    public static void setSetLaterCount(int count) {
        prefsEditor.putInt("setLaterCount", count);
        // commit() writes synchronously, and its success result is ignored.
        prefsEditor.commit();
    }

    public static void setFirstTimeRateUs(boolean shown) {
        prefsEditor.putBoolean("set_FirstTimeRateUs", shown);
        prefsEditor.commit();
    }

    public static void setRateUsFinish(boolean finished) {
        prefsEditor.putBoolean("set_RateUsFinish", finished);
        prefsEditor.commit();
    }

}
