/*
 * A frame layout whose children never draw past its own rectangle. Each constructor turns on child
 * clipping, and dispatchDraw also clips the canvas to the layout's width and height before the
 * children draw.
 */
package com.solsania.dpborderpriofilephoto;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the photo and the frame in Editing_Screen. Its children are clipped to its bounds, so a
 * photo moved or scaled past the frame square is cut off on screen and in the saved picture.
 */
public class MaskableFrameLayout extends FrameLayout {

    public MaskableFrameLayout(Context context) {
        super(context);
        setClipChildren(true);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(true);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // save and restore bracket the clip, so the clip ends once the children are drawn and does
        // not reach later drawing on the same canvas.
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
