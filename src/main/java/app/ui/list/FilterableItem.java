package app.ui.list;

import kotlin.jvm.internal.Intrinsics;

/**
 * An item whose filterability is decided by a checker each time isFilterable() is called.
 */
public final class FilterableItem extends NamedItem {
    
    public final FilterChecker filterChecker;

    public FilterableItem(String name, long id, FilterChecker isFilterableChecker) {
        // A mask of 4 forces the stored isFilterable to true, but isFilterable() ignores it.
        super(name, id, false, 4);
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(isFilterableChecker, "isFilterableChecker");
        
        this.filterChecker = isFilterableChecker;
    }

    @Override
    public boolean isFilterable() {
        return filterChecker.check(super.getId());
    }

    // Decides whether the item with the given id is filterable
    public interface FilterChecker {
        default boolean check(long id) { return accepts(id); }

        /** The name the member presenters implement. */
        boolean accepts(long id);
    }
}
