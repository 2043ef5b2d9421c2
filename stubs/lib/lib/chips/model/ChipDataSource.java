package lib.chips.model;

import java.util.List;

/**
 * Stand-in for the chips widget's data source: the chips selected in one chips input, and the
 * observers told when one is removed, added or tapped.
 */
public interface ChipDataSource {

    /** Told about changes of the selected chips. */
    interface SelectionObserver {
        void onChipRemoved(Chip chip);

        void onChipAdded(Chip chip);

        void onChipTapped(Chip chip);
    }

    List<Chip> getSelectedChips();

    void addSelectedChip(Chip chip);

    void removeSelectedChip(Chip chip);

    void tapChip(Chip chip);
}
