/*
 * Builds the fixed list of FilterEffect settings in the order the strip shows them.
 */
package filterpack;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import filters.FilterEffect;

/**
 * The effects offered by the effect strip of Editing_Screen.
 */
public class FilterProvider {

    /**
     * The first effect leaves the photo as it is. The context is not needed by these effects.
     */
    public static List<FilterEffect> getEffects(Context context) {
        // A new list is built on every call, so a caller may change it without affecting later
        // calls.
        List<FilterEffect> effects = new ArrayList<>();
        // Arguments: name, brightness, contrast, saturation, red, green and blue scale, sepia.
        effects.add(new FilterEffect("Normal", 0, 1f, 1f, 1f, 1f, 1f, false));
        effects.add(new FilterEffect("Bright", 45, 1f, 1f, 1f, 1f, 1f, false));
        effects.add(new FilterEffect("Contrast", 0, 1.6f, 1f, 1f, 1f, 1f, false));
        effects.add(new FilterEffect("Vivid", 0, 1.1f, 1.8f, 1f, 1f, 1f, false));
        effects.add(new FilterEffect("Mono", 0, 1f, 0f, 1f, 1f, 1f, false));
        // Sepia is the only entry with the flag set, and all its other values are neutral, so the
        // toning is the only change it makes.
        effects.add(new FilterEffect("Sepia", 0, 1f, 1f, 1f, 1f, 1f, true));
        effects.add(new FilterEffect("Warm", 10, 1f, 1f, 1.2f, 1.05f, 0.8f, false));
        effects.add(new FilterEffect("Cool", 0, 1f, 1f, 0.8f, 1f, 1.2f, false));
        effects.add(new FilterEffect("Fade", 40, 0.7f, 0.6f, 1f, 1f, 1f, false));
        return effects;
    }
}
