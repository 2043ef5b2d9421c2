package lib.chips.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chips widget's list data source. {@code selectedChips} holds the selected chips in the
 * order they were added; {@code listeners} stays null until a caller creates it.
 */
public class ChipModel implements ChipDataSource {

    public final List<Chip> selectedChips = new ArrayList<>();
    public List<ChipDataSource.SelectionObserver> listeners;

    @Override
    public List<Chip> getSelectedChips() {
        return selectedChips;
    }

    @Override
    public void addSelectedChip(Chip chip) {
        selectedChips.add(chip);
        if (listeners != null) {
            for (ChipDataSource.SelectionObserver listener : new ArrayList<>(listeners)) listener.onChipAdded(chip);
        }
    }

    @Override
    public void removeSelectedChip(Chip chip) {
        if (!selectedChips.remove(chip)) return;
        if (listeners != null) {
            for (ChipDataSource.SelectionObserver listener : new ArrayList<>(listeners)) listener.onChipRemoved(chip);
        }
    }

    @Override
    public void tapChip(Chip chip) {
        if (listeners != null) {
            for (ChipDataSource.SelectionObserver listener : new ArrayList<>(listeners)) listener.onChipTapped(chip);
        }
    }
}
