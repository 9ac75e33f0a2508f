/*
 * Keeps one static list of source items, filled with add, and getItems turns each item into a
 * small filtered copy. The list is shared by every caller in the process. clear must run before a
 * new set is added, or the old entries are thumbnailed again.
 */
package thumbnails;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the effect strip's items and makes their filtered thumbnails.
 */
public class FilterManager {
    private static final int THUMBNAIL_WIDTH = 100;
    private static final List<FilterItem> items = new ArrayList<>();

    public static void clear() {
        items.clear();
    }

    public static void add(FilterItem item) {
        items.add(item);
    }

    /**
     * Returns one new item per added item, in order, holding a thumbnail 100 px wide (keeping the
     * aspect) with the item's effect applied. The added items and their bitmaps are not changed,
     * and the returned list is not cleared by clear(). The context is not needed.
     */
    public static List<FilterItem> getItems(Context context) {
        List<FilterItem> thumbnails = new ArrayList<>();
        for (FilterItem item : items) {
            Bitmap source = item.bitmap;
            // The height keeps the aspect: a 64 by 64 source gives 64 * 100 / 64 = 100, and a 4000
            // by 3000 source gives 75. max(1, ...) keeps a very wide source at least 1 px high.
            int height = Math.max(1, Math.round((float) source.getHeight() * THUMBNAIL_WIDTH / source.getWidth()));
            Bitmap scaled = Bitmap.createScaledBitmap(source, THUMBNAIL_WIDTH, height, true);
            // The copy is mutable, so the effect can change its pixels.
            Bitmap thumbnail = scaled.copy(Bitmap.Config.ARGB_8888, true);

            FilterItem thumbnailItem = new FilterItem();
            thumbnailItem.effect = item.effect;
            thumbnailItem.bitmap = item.effect.apply(thumbnail);
            thumbnails.add(thumbnailItem);
        }
        return thumbnails;
    }
}
