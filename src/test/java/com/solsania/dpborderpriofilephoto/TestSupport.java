/*
 * Helpers shared by the screen tests: writing solid pictures to disk, pointing external storage
 * and media folders at test paths, starting Main_Screen with its background work done, serving
 * file paths through a content provider, and reading the latest dialog. Everything here is static,
 * so the storage root and the registered provider hold across the tests of a run. Only pictures()
 * fixes the storage root, while each mediaDir() call adds another folder.
 */
package com.solsania.dpborderpriofilephoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Test pictures, a media store stand-in and the main looper, shared by the screen tests. */
final class TestSupport {
    /**
     * Authority for MediaProvider; mediaUri registers the provider under it and builds its Uris
     * with it.
     */
    static final String MEDIA = "test.media";

    private TestSupport() {
    }

    static void idle() {
        // Runs every task already due on the main looper without moving the clock; delayed work
        // needs idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A solid picture, JPEG or PNG by the file's extension. */
    static File writeImage(File file, int color, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The mkdirs result is ignored, so a folder that cannot be made shows up as an exception
        // from the stream.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Any name not ending in ".png" is written as JPEG, including names with no extension.
            // Quality 100 keeps the JPEG colours close to the fill.
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG
                    : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * The public Pictures folder under the external storage root, as on a device. Every test gets
     * the same root, since FileProvider keeps the first root it sees.
     */
    static File pictures() {
        // A fixed folder under java.io.tmpdir, so files from earlier runs can still be there.
        Path root = Paths.get(System.getProperty("java.io.tmpdir"), "dp-border-storage");
        ShadowEnvironment.setExternalStorageDirectory(root);
        // Public directories are pointed at the same root, so the Pictures folder lies under it
        // too.
        ShadowEnvironment.setExternalStoragePublicDirectory(root);
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    /** Gives the app a new, empty external media folder. */
    static void mediaDir() {
        // System.nanoTime gives a new folder name on each call.
        ShadowEnvironment.addExternalDir("media" + System.nanoTime());
    }

    /** Starts Main_Screen with its AsyncTask work run in place, so the frame data is extracted. */
    static Main_Screen startMain() {
        // AsyncTask work then runs on the calling thread as soon as it is executed, and idle()
        // afterwards runs whatever it posted back to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Main_Screen main = Robolectric.buildActivity(Main_Screen.class).setup().get();
        idle();
        return main;
    }

    /** A content Uri served by MediaProvider; name "none" makes it answer no row. */
    static Uri mediaUri(File file, String name) {
        Robolectric.setupContentProvider(MediaProvider.class, MEDIA);
        // The file path becomes the Uri path, which MediaProvider turns back into a File. A name
        // adds a query parameter that replaces the shown file name.
        Uri.Builder builder = new Uri.Builder().scheme("content").authority(MEDIA).path(file.getPath());
        return name == null ? builder.build() : builder.appendQueryParameter("name", name).build();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static boolean isRed(int pixel) {
        // Above 200 in one channel and below 60 in the other two, which leaves room for JPEG loss.
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    static boolean isBlue(int pixel) {
        return Color.blue(pixel) > 200 && Color.red(pixel) < 60 && Color.green(pixel) < 60;
    }

    /** Stands for the system's media store: the file's path, name, type and bytes. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(
                    new String[] {MediaStore.Images.Media.DATA, OpenableColumns.DISPLAY_NAME});
            String name = uri.getQueryParameter("name");
            if (!"none".equals(name)) {
                cursor.addRow(new Object[] {uri.getPath(), name == null ? new File(uri.getPath()).getName() : name});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The type comes only from the extension: ".png" gives image/png and anything else
            // image/jpeg.
            return uri.getPath().endsWith(".png") ? "image/png" : "image/jpeg";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Always opened read only, whatever mode is asked. A missing file throws
            // FileNotFoundException, which reaches the reader as an unreadable picture.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * Inserting, deleting and updating change nothing: insert returns null and the others
         * report 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
