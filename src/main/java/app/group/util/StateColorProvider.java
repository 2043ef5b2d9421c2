/*
 * Builds a ColorStateList in which every listed view state maps to the same color, resolved from
 * the theme for one attribute id. A view using it looks the same whether it is pressed, focused,
 * checked or in any other listed state. INSTANCE is the single shared object, and theme lookups go
 * through the global Koin container.
 */
package app.group.util;

import android.content.res.ColorStateList;
import org.koin.java.KoinJavaComponent;

import app.theme.api.ThemeResolver;


import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import kotlin.jvm.internal.Reflection;

public final class StateColorProvider implements KoinComponent {
    public static final StateColorProvider INSTANCE = new StateColorProvider();

    public final ColorStateList createColorStateList(int themedAttrId) {
        // ColorStateList pairs states[i] with colors[i], so this array and colors must stay the
        // same length.
        int[][] states = {
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_above_anchor},
                new int[]{android.R.attr.state_accelerated},
                new int[]{android.R.attr.state_activated},
                new int[]{android.R.attr.state_active},
                new int[]{android.R.attr.state_checkable},
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_drag_can_accept},
                new int[]{android.R.attr.state_drag_hovered},
                new int[]{android.R.attr.state_empty},
                new int[]{android.R.attr.state_enabled},
                new int[]{android.R.attr.state_expanded},
                new int[]{android.R.attr.state_first},
                new int[]{android.R.attr.state_hovered},
                new int[]{android.R.attr.state_last},
                new int[]{android.R.attr.state_long_pressable},
                new int[]{android.R.attr.state_middle},
                new int[]{android.R.attr.state_multiline},
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_single}
        };
        // every state resolves to the same themed color
        int[] colors = new int[22];
        // The 22 here must match both the colors array and the number of state specs above.
        for (int i = 0; i < 22; i++) {
            // The resolver is fetched from Koin on each pass and asked for the same attribute, so
            // all 22 entries receive the color it returns.
            ThemeResolver resolver =
                    (ThemeResolver) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null);
            colors[i] = resolver.getThemeData(themedAttrId);
        }
        return new ColorStateList(states, colors);
    }

    /**
     * Koin lookups made through this object use the same container as KoinJavaComponent.getKoin().
     */
    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
