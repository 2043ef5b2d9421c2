/*
 * Chip model holding a name and an id. Its title is the name, it has no avatar or subtitle, and
 * its filterability is fixed at construction unless a subclass overrides isFilterable, as
 * FilterableItem does.
 */
package app.ui.list;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public class NamedItem extends lib.chips.model.Chip {
    
    public final String name;
    public final long id;
    public final boolean isFilterable;

    // Bit 4 of defaultsMask makes the item filterable regardless of isFilterable
    public NamedItem(String name, long id, boolean isFilterable, int defaultsMask) {
        // Any mask with the 4 bit set, such as 4 or 5, forces true; a mask of 0 or 2 keeps the
        // argument.
        boolean filterable = (defaultsMask & 4) != 0 ? true : isFilterable;
        this.name = name;
        this.id = id;
        this.isFilterable = filterable;
    }
    
    public NamedItem(String name, long id, boolean isFilterable) {
        
        this.name = name;
        this.id = id;
        this.isFilterable = isFilterable;
    }

    @Override public Drawable getAvatarDrawable() { return null; }
    @Override public Uri getAvatarUri() { return null; }
    @Override public String getSubtitle() { return null; }
    @Override public String getTitle() { return this.name; }
    /**
     * Boxes the primitive id into a Long for the Chip contract.
     */
    @Override public Long getId() { return id; }
    @Override public boolean isFilterable() { return isFilterable; }
}
