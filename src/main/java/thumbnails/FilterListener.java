/*
 * A single-method callback that receives the chosen FilterEffect.
 */
package thumbnails;

import filters.FilterEffect;

/**
 * Told when an effect is chosen in the effect strip.
 */
public interface FilterListener {
    void onFilterSelected(FilterEffect filterEffect);
}
