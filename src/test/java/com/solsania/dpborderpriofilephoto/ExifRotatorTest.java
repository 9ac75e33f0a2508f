/*
 * Checks that a JPEG whose EXIF orientation tag is 6 comes out turned. The first test uses
 * ExifRotator.correctOrientation with a file; the second uses AppUtils.fixBitmapOrientation with a
 * content Uri while SDK_INT reads 23.
 */
package com.solsania.dpborderpriofilephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ExifRotatorTest {

    @Test
    public void orientationSixTurnsBy90AndUnreadableFileGivesNull() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File jpeg = TestSupport.writeImage(new File(dir, "turned.jpg"), 0xFF2040C0, 40, 20);
        ExifInterface exif = new ExifInterface(jpeg.getAbsolutePath());
        // EXIF orientation 6 means the picture must turn 90 degrees clockwise, which swaps width
        // and height, so 40 by 20 becomes 20 by 40.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        // The bitmap passed in is blank and the size of the file, so only the tag read from the
        // file decides the turn.
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);

        Bitmap upright = ExifRotator.correctOrientation(jpeg, photo);
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        // A file that does not exist gives null instead of the unturned bitmap.
        assertNull(ExifRotator.correctOrientation(new File(dir, "missing.jpg"), photo));
    }

    @Test
    public void contentUriPhotoIsTurnedOnApi23Too() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File jpeg = TestSupport.writeImage(new File(TestSupport.pictures(), "picked.jpg"), 0xFF2040C0, 40, 20);
        ExifInterface exif = new ExifInterface(jpeg.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", jpeg);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set by reflection so the API 23 path runs, and the finally block restores the
        // real value for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            Bitmap upright = AppUtils.fixBitmapOrientation(app, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), uri);
            assertEquals(20, upright.getWidth());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
