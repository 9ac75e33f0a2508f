/*
 * Checks that MyTextViewRegular, used for tv_nativeexit on Main_Screen, and MyTextView both load a
 * typeface other than the default. It also checks that the two typefaces differ: at size 20, the
 * word Poppins measures more than 0.5 apart in each.
 */
package com.solsania.dpborderpriofilephoto;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: the layouts' texts load their Poppins fonts from the assets. */
@RunWith(RobolectricTestRunner.class)
public class FontsTest {

    @Test
    public void textViewsUseTheirOwnFontFromAssets() {
        Main_Screen main = TestSupport.startMain();
        TextView regular = main.findViewById(R.id.tv_nativeexit);
        assertTrue(regular instanceof MyTextViewRegular);
        // MyTextView is built directly with null attributes, so its font comes from its own
        // constructor, not from a layout.
        TextView medium = new MyTextView(main, null);
        assertNotEquals(Typeface.DEFAULT, regular.getTypeface());
        assertNotEquals(Typeface.DEFAULT, medium.getTypeface());
        regular.setTextSize(20);
        medium.setTextSize(20);
        assertNotEquals(regular.getPaint().measureText("Poppins"), medium.getPaint().measureText("Poppins"), 0.5f);
    }
}
