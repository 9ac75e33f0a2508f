/*
 * Robolectric tests of Editing_Screen that cover the effect strip, dragging and flipping the
 * photo, swapping the frame, replacing the photo from the camera, and saving. startEditor builds a
 * 64 by 64 photo with PHOTO in columns 0 to 31 and RIGHT in columns 32 to 63. It also builds a 64
 * by 64 frame whose border is 8 px wide and whose middle, from 8 to 55, is clear. It stores both
 * in the static Main_Screen.selectedBitmap and Frame_Screen.frameBitmap, then starts the editor on
 * the first category. The tests read pixels back, so known colors at known places show what the
 * screen did.
 */
package com.solsania.dpborderpriofilephoto;

import static com.solsania.dpborderpriofilephoto.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** Jobs 9 and 10: editing the photo under the frame, and saving the framed square. */
@RunWith(RobolectricTestRunner.class)
public class EditingScreenTest {
    static final int PHOTO = 0xFF50648C;
    static final int RIGHT = 0xFFC83C28;

    /** A photo whose left half is PHOTO, under a frame with a red ring and a clear middle. */
    private static Editing_Screen startEditor() {
        TestSupport.mediaDir();
        Main_Screen main = TestSupport.startMain();
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        for (int x = 32; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                photo.setPixel(x, y, RIGHT);
            }
        }
        Main_Screen.selectedBitmap = photo;
        Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFFFF0000);
        for (int x = 8; x < 56; x++) {
            for (int y = 8; y < 56; y++) {
                // Alpha 0 makes the middle clear, so the photo shows through there in the saved
                // picture.
                frame.setPixel(x, y, 0);
            }
        }
        Frame_Screen.frameBitmap = frame;
        Intent intent = new Intent(main, Editing_Screen.class)
                .putExtra("Frame_NAME", main.getResources().getStringArray(R.array.catarray)[0])
                .putExtra("Frame_Position", 0);
        Editing_Screen editor = Robolectric.buildActivity(Editing_Screen.class, intent).setup().get();
        idle();
        return editor;
    }

    private static int shownPixel(ImageView view, int x, int y) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, y);
    }

    @Test
    public void effectStripShowsEachEffectAndAppliesItToPhoto() {
        Editing_Screen editor = startEditor();
        editor.findViewById(R.id.effectBtn).performClick();
        idle();
        RecyclerView strip = editor.findViewById(R.id.filterRecyclerView);
        RecyclerView.Adapter adapter = strip.getAdapter();
        Set<Integer> looks = new HashSet<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(strip, 0);
            adapter.bindViewHolder(holder, i);
            looks.add(shownPixel(holder.itemView.findViewById(R.id.thumbnail), 10, 10));
        }
        assertTrue(adapter.getItemCount() > 3);
        // Equal sizes mean no two effects gave the same color at (10, 10) of their thumbnail.
        assertEquals(adapter.getItemCount(), looks.size());
        // (10, 10) of a 100 px thumbnail maps to about x 6 of the 64 px photo, in the PHOTO half,
        // so the untouched effect shows PHOTO exactly.
        assertTrue(looks.contains(PHOTO));

        ImageView photo = editor.findViewById(R.id.image2);
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.thumbnail).performClick();
        // Running the looper for 100 ms lets the work posted by the tap finish before the photo is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotEquals(PHOTO, shownPixel(photo, 5, 5));
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Position 0 brings back exactly PHOTO after position 1 was applied, which shows that
        // effects start from the original photo and are not stacked.
        assertEquals(PHOTO, shownPixel(photo, 5, 5));
    }

    @Test
    public void dragMovesFlipMirrorsAndFrameStripSwapsFrame() {
        Editing_Screen editor = startEditor();
        ImageView photo = editor.findViewById(R.id.image2);
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 30, 40, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 30, 40, 0));
        // The photo moves by the raw difference: (30, 40) minus (10, 10) gives 20 and 30.
        assertEquals(20f, photo.getTranslationX(), 0.01f);
        assertEquals(30f, photo.getTranslationY(), 0.01f);

        editor.findViewById(R.id.flipBtn).performClick();
        assertEquals(RIGHT, shownPixel(photo, 5, 5));

        editor.findViewById(R.id.frameBtn).performClick();
        idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.framelayout).getVisibility());
        RecyclerView frames = editor.findViewById(R.id.fcatRecyclerView);
        Bitmap before = Frame_Screen.frameBitmap;
        frames.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.emainview).performClick();
        // Position 1 is a different frame, so the static frameBitmap is replaced, and image1 shows
        // that same bitmap.
        assertNotEquals(before, Frame_Screen.frameBitmap);
        assertEquals(Frame_Screen.frameBitmap,
                ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image1)).getDrawable()).getBitmap());
    }

    @Test
    public void photoButtonReplacesPhotoWithCameraShot() throws Exception {
        File pictures = TestSupport.pictures();
        Editing_Screen editor = startEditor();
        editor.findViewById(R.id.photoBtn).performClick();
        TestSupport.latestDialog().findViewById(R.id.cameraBtn).performClick();
        Intent capture = shadowOf(editor).getNextStartedActivity();
        // The camera is faked by writing an 80 by 60 blue JPEG under the file name the editor
        // chose, before the result is delivered.
        TestSupport.writeImage(new File(pictures, "temp" + editor.tempPhotoName + ".jpg"), 0xFF0000FF, 80, 60);
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        // A width of 40 from an 80 px file means the editor halves the picture it loads.
        assertEquals(40, Main_Screen.selectedBitmap.getWidth());
        assertTrue(TestSupport.isBlue(shownPixel(editor.findViewById(R.id.image2), 20, 15)));
    }

    @Test
    public void saveWritesFramedPngOnceAndOpensPreview() {
        Editing_Screen editor = startEditor();
        View save = editor.findViewById(R.id.seSave);
        // Two clicks in a row must still give one file and one Preview_Screen start, which the
        // listFiles check below proves.
        save.performClick();
        save.performClick();
        idle();

        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(Preview_Screen.class.getName(), preview.getComponent().getClassName());
        File folder = new File(editor.getExternalMediaDirs()[0], editor.getString(R.string.folder_name));
        File saved = new File(preview.getStringExtra("uri"));
        assertEquals(folder, saved.getParentFile());
        assertEquals(1, folder.listFiles().length);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap png = BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/png", options.outMimeType);
        assertEquals(png.getWidth(), png.getHeight());
        // x = width / 40 lies inside the 8-in-64 border, which starts at 1/8 of the width, so the
        // pixel must be red.
        assertTrue(TestSupport.isRed(png.getPixel(png.getWidth() / 40, png.getHeight() / 2)));
        // x = 3/8 of the width is 24 of 64. That lies inside the clear middle, which starts at 8,
        // and on the photo's left half, which ends at 32, so the pixel is exactly PHOTO.
        assertEquals(PHOTO, png.getPixel(png.getWidth() * 3 / 8, png.getHeight() / 2));
        assertTrue(editor.isFinishing());
    }
}
