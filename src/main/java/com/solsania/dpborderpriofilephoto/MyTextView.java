/*
 * TextView that sets its typeface from the medium font asset when inflated from XML; only the
 * two-argument constructor exists.
 */
package com.solsania.dpborderpriofilephoto;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that uses Poppins Medium font.
 */
public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyPoppinsMedium();
    }

    private void applyPoppinsMedium() {
        setTypeface(Typeface.createFromAsset(
                getContext().getAssets(), "Poppins-Medium_0.otf"));
    }
}
