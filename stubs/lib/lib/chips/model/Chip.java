package lib.chips.model;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Stand-in for the chips widget's chip (the widget is shipped repackaged and no registry serves
 * it). One selected item of a chips input: its avatar drawable or uri, id, subtitle and title,
 * and whether it may be filtered (listed as a suggestion).
 */
public abstract class Chip {

    public abstract Drawable getAvatarDrawable();

    public abstract Uri getAvatarUri();

    public abstract Object getId();

    public abstract String getSubtitle();

    public abstract String getTitle();

    public abstract boolean isFilterable();
}
