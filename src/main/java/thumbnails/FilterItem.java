/*
 * A plain holder with public fields; FilterManager fills both fields for each thumbnail it makes.
 */
package thumbnails;

import android.graphics.Bitmap;

import filters.FilterEffect;

/**
 * One entry of the effect strip: a picture and the effect it shows.
 */
public class FilterItem {
    public Bitmap bitmap;
    public FilterEffect effect;
}
