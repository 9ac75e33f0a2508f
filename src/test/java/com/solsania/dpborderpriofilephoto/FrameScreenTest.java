/*
 * Robolectric tests of Frame_Screen. They cover receiving an image sent with ACTION_SEND, keeping
 * the category strip and the pager in step, opening Editing_Screen from a frame tap, asking before
 * going back, and naming a shared file. startFrameScreen gives the screen a 30 by 30 photo through
 * the static Main_Screen.selectedBitmap and builds it with no intent extras.
 */
package com.solsania.dpborderpriofilephoto;

import static com.solsania.dpborderpriofilephoto.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 7 and 8: a shared-in image, and choosing a frame on Frame_Screen. */
@RunWith(RobolectricTestRunner.class)
public class FrameScreenTest {

    private static Frame_Screen startFrameScreen() {
        TestSupport.startMain();
        Main_Screen.selectedBitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        Frame_Screen screen = Robolectric.buildActivity(Frame_Screen.class).setup().get();
        idle();
        return screen;
    }

    private static View stripMark(RecyclerView strip, int position) {
        // slectedpatti is the view whose visibility marks the strip's selected category.
        return strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.slectedpatti);
    }

    @Test
    public void sharedImageIsCopiedToCacheAndDecodedAsPhoto() throws Exception {
        File photo = TestSupport.writeImage(
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "sent.png"),
                0xFF0000FF, 50, 30);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, TestSupport.mediaUri(photo, null));
        // selectedBitmap is cleared, so the non-null check below shows that the screen decoded the
        // sent image itself.
        Main_Screen.selectedBitmap = null;
        // The executor runs AsyncTask work at once on the calling thread, so the copy and the
        // decode finish during setup and idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Frame_Screen screen = Robolectric.buildActivity(Frame_Screen.class, send).setup().get();
        idle();

        // The copy lands in the external cache under the sent file's name, with the same byte
        // length as the source.
        assertEquals(new File(screen.getExternalCacheDir(), "sent.png"), screen.imageFile);
        assertTrue(screen.imageFile.length() == photo.length());
        assertNotNull(Main_Screen.selectedBitmap);

        Intent unreadable = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM,
                TestSupport.mediaUri(new File(screen.getCacheDir(), "gone.png"), null));
        Frame_Screen failed = Robolectric.buildActivity(Frame_Screen.class, unreadable).setup().get();
        idle();
        // On failure, imageFile stays null, a toast explains, and the screen finishes.
        assertNull(failed.imageFile);
        assertEquals("Image is not valid, try another", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());
    }

    @Test
    public void stripMovesPagerSwipeMovesMarkAndFrameTapOpensEditor() {
        Frame_Screen screen = startFrameScreen();
        String[] categories = screen.getResources().getStringArray(R.array.catarray);
        RecyclerView strip = screen.findViewById(R.id.sctRecyclerView);
        ViewPager pager = screen.findViewById(R.id.fviewpager);
        assertEquals(categories.length, strip.getAdapter().getItemCount());
        assertEquals(categories.length, pager.getAdapter().getCount());

        // Tapping a strip item moves the pager and the mark; setting the pager below must move the
        // mark back, so the link works in both directions.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.maincatview).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, stripMark(strip, 1).getVisibility());
        assertEquals(View.GONE, stripMark(strip, 0).getVisibility());

        pager.setCurrentItem(0);
        idle();
        assertEquals(View.VISIBLE, stripMark(strip, 0).getVisibility());
        assertEquals(View.GONE, stripMark(strip, 1).getVisibility());

        // More than one FrameListFragment page can be alive at once, so the page for the first
        // category is picked by its categoryName.
        FrameListFragment page = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FrameListFragment
                    && categories[0].equals(((FrameListFragment) fragment).categoryName)) {
                page = (FrameListFragment) fragment;
            }
        }
        // Position 1 is the second frame of the first category; this position travels as
        // Frame_Position, and frameBitmap is filled before the editor starts.
        page.frameRecyclerView.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.mainimageview).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(Editing_Screen.class.getName(), edit.getComponent().getClassName());
        assertEquals(categories[0], edit.getStringExtra("Frame_NAME"));
        assertEquals(1, edit.getIntExtra("Frame_Position", -1));
        assertNotNull(Frame_Screen.frameBitmap);
    }

    @Test
    public void backAsksAndOnlyYesReturnsToMain() {
        Frame_Screen screen = startFrameScreen();
        screen.findViewById(R.id.fBack).performClick();
        AlertDialog dialog = (AlertDialog) TestSupport.latestDialog();
        assertEquals("Do you want to go back without selecting frame?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button only closes the dialog, and the screen keeps running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());

        // The system back press opens the same question as fBack, and only the positive button
        // starts Main_Screen and finishes the screen.
        screen.onBackPressed();
        ((AlertDialog) TestSupport.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Main_Screen.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fileNameAndPathComeFromProviderRowOrType() {
        Frame_Screen screen = startFrameScreen();
        // Robolectric's MimeTypeMap knows no types until one is added, so png is mapped to
        // image/png for the extension lookups below.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        File file = new File(screen.getCacheDir(), "x.png");
        // The name comes from the provider row. "photo" has no extension and gets .png from the
        // mapped type, and "pic.jpg" is kept as it is. With "none" the name becomes temp_file.png,
        // and getRealPathFromUri gives null for that same Uri.
        assertEquals("photo.png", screen.getFileName(TestSupport.mediaUri(file, "photo")));
        assertEquals("pic.jpg", screen.getFileName(TestSupport.mediaUri(file, "pic.jpg")));
        assertEquals("temp_file.png", screen.getFileName(TestSupport.mediaUri(file, "none")));
        assertNull(AppUtils.getRealPathFromUri(screen, TestSupport.mediaUri(file, "none")));
    }
}
