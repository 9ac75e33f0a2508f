package com.solsania.dpborderpriofilephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ExifRotatorTest {

    @Test
    public void orientationSixTurnsBy90AndUnreadableFileGivesNull() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File jpeg = TestSupport.writeImage(new File(dir, "turned.jpg"), 0xFF2040C0, 40, 20);
        ExifInterface exif = new ExifInterface(jpeg.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);

        Bitmap upright = ExifRotator.correctOrientation(jpeg, photo);
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        assertNull(ExifRotator.correctOrientation(new File(dir, "missing.jpg"), photo));
    }
}
