/*
 * Opens Preview_Screen on a picture saved in the app's media folder, passed as a plain path in the
 * "uri" extra. It checks sharing, setting the picture as a WhatsApp profile picture, deleting and
 * going back. savedPicture is also used by the My Creation tests to place pictures where that
 * screen reads them: the folder_name folder inside the first external media dir.
 */
package com.solsania.dpborderpriofilephoto;

import static com.solsania.dpborderpriofilephoto.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Job 11: Preview_Screen shares, hands the picture to WhatsApp, deletes and goes back. */
@RunWith(RobolectricTestRunner.class)
public class PreviewScreenTest {

    /**
     * Writes a 20 by 20 picture whose format follows the name's extension, so the ".png" names
     * used by callers give PNG files.
     */
    static File savedPicture(String name) throws Exception {
        TestSupport.mediaDir();
        Application app = RuntimeEnvironment.getApplication();
        File folder = new File(app.getExternalMediaDirs()[0], app.getString(R.string.folder_name));
        return TestSupport.writeImage(new File(folder, name), 0xFF50648C, 20, 20);
    }

    private static Preview_Screen startPreview(File saved) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Preview_Screen.class)
                .putExtra("uri", saved.getPath());
        Preview_Screen preview = Robolectric.buildActivity(Preview_Screen.class, intent).setup().get();
        // idle runs what the screen posted during setup before any click.
        idle();
        return preview;
    }

    @Test
    public void sharesSetsDpThroughWhatsappAndDeletesAfterAsking() throws Exception {
        File saved = savedPicture("Dp Border1.png");
        Preview_Screen preview = startPreview(saved);
        preview.findViewById(R.id.shareBtn).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a share intent whose stream is a file Uri of the saved path.
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // checkActivities(true) makes startActivity fail when nothing can handle the intent, so
        // with no WhatsApp activity registered the button shows a toast instead.
        shadowOf(preview.getApplication()).checkActivities(true);
        preview.findViewById(R.id.wpsBtn).performClick();
        assertEquals("Install Whatsapp to set DP", ShadowToast.getTextOfLatestToast());
        // Registering an activity in the com.whatsapp.w4b package that accepts ACTION_ATTACH_DATA
        // for images lets the second click resolve. The intent must name that package and carry
        // the file Uri as its data.
        ComponentName business = new ComponentName("com.whatsapp.w4b", "com.whatsapp.w4b.SetPicture");
        IntentFilter filter = new IntentFilter(Intent.ACTION_ATTACH_DATA);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(preview.getPackageManager()).addActivityIfNotPresent(business);
        shadowOf(preview.getPackageManager()).addIntentFilterForActivity(business, filter);
        preview.findViewById(R.id.wpsBtn).performClick();
        Intent dp = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_ATTACH_DATA, dp.getAction());
        assertEquals("com.whatsapp.w4b", dp.getPackage());
        assertEquals(Uri.fromFile(saved), dp.getData());

        // Deleting asks first. Only the positive button removes the file, after which My Creation
        // opens and the preview finishes.
        preview.findViewById(R.id.deleteBtn).performClick();
        ((AlertDialog) TestSupport.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(saved.exists());
        assertEquals(MyCreation_Screen.class.getName(),
                shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void backReturnsToMyCreation() throws Exception {
        Preview_Screen preview = startPreview(savedPicture("Dp Border2.png"));
        preview.findViewById(R.id.pBack).performClick();
        assertEquals(MyCreation_Screen.class.getName(),
                shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preview.isFinishing());
    }
}
