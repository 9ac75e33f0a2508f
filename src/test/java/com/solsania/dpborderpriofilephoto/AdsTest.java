/*
 * A Robolectric test that opens Main_Screen, Frame_Screen, MyCreation_Screen and Preview_Screen
 * while no ad fills, and checks that each screen's ad areas stay empty without breaking it. It
 * also checks that the application object is MyApplication and that a back press finishes
 * Preview_Screen.
 */
package com.solsania.dpborderpriofilephoto;

import static com.solsania.dpborderpriofilephoto.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 15: every screen with an ad opens and works while the ads stand-in answers no fill. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * An empty banner is exactly one AdView inside ad_view_container, and that AdView holds no
     * child views.
     */
    private static void assertEmptyBanner(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.ad_view_container);
        assertEquals(1, container.getChildCount());
        assertEquals(0, ((AdView) container.getChildAt(0)).getChildCount());
    }

    @Test
    public void screensWithAdsWorkWhenNoAdFills() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Main_Screen main = TestSupport.startMain();
        // The exit text is visible while fl_adplaceholder holds no view, so Main_Screen still
        // works without a native ad.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_nativeexit).getVisibility());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.fl_adplaceholder)).getChildCount());

        // Set before Frame_Screen is built, the same way startFrameScreen in FrameScreenTest does
        // it.
        Main_Screen.selectedBitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        assertEmptyBanner(Robolectric.buildActivity(Frame_Screen.class).setup().get());
        Intent preview = new Intent(main, Preview_Screen.class)
                .putExtra("uri", PreviewScreenTest.savedPicture("Dp Border1.png").getPath());
        assertEmptyBanner(Robolectric.buildActivity(MyCreation_Screen.class).setup().get());
        Preview_Screen screen = Robolectric.buildActivity(Preview_Screen.class, preview).setup().get();
        // Pending work is run before the banner is checked.
        idle();
        assertEmptyBanner(screen);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
