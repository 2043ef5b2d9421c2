package lib.chips.model;

import java.util.List;

/**
 * Stand-in for the chips widget's data source: the chips selected in one chips input, and the
 * observers told when one is removed ({@code a}), added ({@code b}) or tapped ({@code c}).
 */
public interface ChipDataSource {

    /** Told about changes of the selected chips. */
    interface SelectionObserver {
        void a(Chip chip);

        void b(Chip chip);

        void c(Chip chip);
    }

    List<Chip> getSelectedChips();

    void addSelectedChip(Chip chip);

    void removeSelectedChip(Chip chip);

    void tapChip(Chip chip);
}
