/*
 * Holds one fixed set of color settings and applies them to a whole bitmap. apply copies every
 * pixel into an int array, passes the array and the settings to the native processPixels, and
 * writes the array back into the same bitmap. The fields are final, so one effect object can serve
 * both the strip's thumbnails and the full photo.
 */
package filters;

import android.graphics.Bitmap;

/**
 * One photo effect. The pixel work is done in the native library NativeImageProcessor
 * (src/main/c/NativeImageProcessor.c), which Editing_Screen loads.
 */
public class FilterEffect {
    private final String name;
    private final int brightness;
    private final float contrast;
    private final float saturation;
    private final float redScale;
    private final float greenScale;
    private final float blueScale;
    private final boolean sepia;

    /**
     * brightness is added to each channel (0 keeps it), contrast stretches around the middle value
     * (1 keeps it), saturation 0 gives gray and 1 keeps the colors, the scales multiply each
     * channel (1 keeps it), and sepia tones the result brown.
     */
    public FilterEffect(String name, int brightness, float contrast, float saturation,
                        float redScale, float greenScale, float blueScale, boolean sepia) {
        this.name = name;
        this.brightness = brightness;
        this.contrast = contrast;
        this.saturation = saturation;
        this.redScale = redScale;
        this.greenScale = greenScale;
        this.blueScale = blueScale;
        this.sepia = sepia;
    }

    /**
     * Changes the pixels of the given mutable bitmap and returns it.
     */
    public Bitmap apply(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // width * height ints are allocated at once; a 4000 by 3000 photo needs 12,000,000 ints,
        // about 48 MB.
        int[] pixels = new int[width * height];
        // The stride equals the width, so row y starts at index y * width, which is the layout
        // processPixels is told about through width and height.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        processPixels(pixels, width, height, brightness, contrast, saturation,
                redScale, greenScale, blueScale, sepia);
        // setPixels needs a mutable bitmap; FilterManager hands apply a mutable ARGB_8888 copy for
        // this reason.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Changes the ARGB pixels (width * height of them) in place, keeping alpha.
     */
    private static native void processPixels(int[] pixels, int width, int height, int brightness,
                                             float contrast, float saturation, float redScale,
                                             float greenScale, float blueScale, boolean sepia);
}
