/*
 * Drives MyCreation_Screen, reached the way a user reaches it through Main_Screen's creation
 * button. It checks the empty text, the picture grid, select mode with its deletearr marks,
 * deleting behind a confirm dialog, and the back paths. Pictures are written by
 * PreviewScreenTest.savedPicture into the app's media folder. Both that helper and startFromMain
 * call TestSupport.mediaDir, which adds a newly named external folder.
 */
package com.solsania.dpborderpriofilephoto;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static com.solsania.dpborderpriofilephoto.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** Job 12: My Creation's grid, preview, select mode and deleting the marked pictures. */
@RunWith(RobolectricTestRunner.class)
public class MyCreationScreenTest {

    /**
     * Grants both permissions, taps the creation button and builds the screen from the intent it
     * started; Main_Screen must finish on the way. The final idle runs what the screen posted
     * during setup before the grid is read.
     */
    private static MyCreation_Screen startFromMain() {
        TestSupport.mediaDir();
        Main_Screen main = TestSupport.startMain();
        shadowOf(main.getApplication()).grantPermissions(POST_NOTIFICATIONS, READ_MEDIA_IMAGES);
        main.findViewById(R.id.creationBtn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertTrue(main.isFinishing());
        MyCreation_Screen screen = Robolectric.buildActivity(MyCreation_Screen.class, intent).setup().get();
        idle();
        return screen;
    }

    /**
     * Clicks a view, then runs 100 ms of looper time so that work the click posts within that time
     * has run before the checks.
     */
    private static void tap(MyCreation_Screen screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void showsEmptyTextOrNewestFirstGridWhoseTapOpensPreview() throws Exception {
        // With no pictures saved, the empty text shows and the grid is gone.
        MyCreation_Screen empty = startFromMain();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txempty).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.cgridview).getVisibility());

        PreviewScreenTest.savedPicture("Dp Border1.png");
        File newest = PreviewScreenTest.savedPicture("Dp Border2.png");
        MyCreation_Screen screen = startFromMain();
        GridView grid = screen.findViewById(R.id.cgridview);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.txempty).getVisibility());
        // Child 0 is Dp Border2.png, the picture saved last, so the grid lists the newest first.
        // Tapping it passes that file's path to Preview_Screen in the "uri" extra.
        grid.getChildAt(0).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(Preview_Screen.class.getName(), preview.getComponent().getClassName());
        assertEquals(newest.getPath(), preview.getStringExtra("uri"));
    }

    @Test
    public void selectAllOrNoneAndDeleteOnlyMarkedPictures() throws Exception {
        File first = PreviewScreenTest.savedPicture("Dp Border1.png");
        File second = PreviewScreenTest.savedPicture("Dp Border2.png");
        MyCreation_Screen screen = startFromMain();
        GridView grid = screen.findViewById(R.id.cgridview);
        tap(screen, R.id.select_img);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_delsel).getVisibility());
        tap(screen, R.id.imgSelAll);
        // deletearr holds one flag per grid item, in grid order. Select-all turns them all on, and
        // a second tap turns them all off.
        assertEquals(Arrays.asList(true, true), screen.deletearr);
        tap(screen, R.id.imgSelAll);
        assertEquals(Arrays.asList(false, false), screen.deletearr);
        tap(screen, R.id.img_delsel);
        // Deleting with nothing marked gives only a toast.
        assertEquals("Image not selected", ShadowToast.getTextOfLatestToast());

        // Child 1 is the older Dp Border1.png, so marking it gives [false, true]. After the
        // dialog's positive button, only that first file is gone and the screen starts itself
        // again.
        grid.getChildAt(1).performClick();
        assertEquals(Arrays.asList(false, true), screen.deletearr);
        tap(screen, R.id.img_delsel);
        ((AlertDialog) TestSupport.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertEquals(MyCreation_Screen.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backLeavesSelectModeThenReturnsToMain() throws Exception {
        PreviewScreenTest.savedPicture("Dp Border1.png");
        MyCreation_Screen screen = startFromMain();
        tap(screen, R.id.select_img);
        // In select mode, back only leaves select mode: the select icon returns, the delete icon
        // hides and the screen stays open.
        screen.onBackPressed();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.select_img).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.img_delsel).getVisibility());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.cBack).performClick();
        assertEquals(Main_Screen.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
