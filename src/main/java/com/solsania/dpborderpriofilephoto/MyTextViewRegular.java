/*
 * TextView that sets its typeface from the regular font asset when inflated from XML; only the
 * two-argument constructor exists.
 */
package com.solsania.dpborderpriofilephoto;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that uses Poppins Regular font.
 */
public class MyTextViewRegular extends TextView {

    public MyTextViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyPoppinsRegular();
    }

    private void applyPoppinsRegular() {
        setTypeface(Typeface.createFromAsset(
                getContext().getAssets(), "Poppins-Regular.otf"));
    }
}
