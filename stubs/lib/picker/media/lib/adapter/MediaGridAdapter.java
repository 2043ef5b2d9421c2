package picker.media.lib.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.model.Attachment2;
import app.media.model.MediaFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the file picker library's multi-selection grid adapter (the library is not served):
 * it holds the listed files and the selected ones, the selection switches, and the listeners that
 * the picker's adapters answer. Rows are bound so that a tap goes to onItemClick and a long tap to
 * onItemLongClick; subclasses decide what these do.
 */
public abstract class MediaGridAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** Taps on a row by position, as the picker screen handles them. */
    public interface MediaClickListener {
        void onItemDetached(int position);

        boolean onItemClick(int position);

        boolean isItemActive(int position);
    }

    /** Selection events of a row, and the refusals of the selection. */
    public interface MediaSelectionListener<VH> {
        void onItemSelected(VH holder, int position);

        void onItemDeselected(VH holder, int position);

        /** Listeners that keep no state of their own may ignore it. */
        default void onSelectionCleared() {
        }

        void onSelectionLimitReached();

        void onSelectionBlocked();

        void onFileOpened(MediaFile file);
    }

    public ArrayList<MediaFile> items;
    public final ArrayList<MediaFile> selectedItems = new ArrayList<>();
    public boolean selectionEnabled = true;
    public boolean canSelect = true;
    /** When the limit is reached, the oldest selected file makes room for the new one. */
    public boolean replaceOnLimit;
    /** 0 or less means no limit. */
    public int maxSelection;
    public MediaSelectionListener<VH> pickerCallbacks;
    /** Row display settings handed on from the picker's configuration. */
    public boolean showFileDetails;
    public boolean iconScale;

    public MediaGridAdapter(ArrayList<MediaFile> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.itemView.setOnClickListener(view -> onItemClick(holder, view));
        holder.itemView.setOnLongClickListener(view -> onItemLongClick(holder, view));
    }

    public boolean onItemClick(VH holder, View view) {
        return false;
    }

    /** A long tap toggles the row's selection. */
    public boolean onItemLongClick(VH holder, View view) {
        int position = holder.getAdapterPosition();
        if (position < 0) {
            return false;
        }
        if (isSelected(position)) {
            deselect(position);
        } else {
            select(position);
        }
        return true;
    }

    public boolean onItemLongClick(VH holder) {
        return onItemLongClick(holder, holder.itemView);
    }

    public boolean isSelectable() {
        return selectionEnabled;
    }

    public void setSelectable(boolean selectable) {
        selectionEnabled = selectable;
    }

    public ArrayList<MediaFile> getSelectedFiles() {
        return selectedItems;
    }

    /** Marks the listed files whose ids are among the given files as selected, and redraws the rows. */
    public void setSelectedFiles(List<? extends Attachment2> files) {
        selectedItems.clear();
        if (files != null) {
            for (MediaFile item : items) {
                for (Attachment2 file : files) {
                    if (item != null && file != null && item.getId() == file.getId()) {
                        selectedItems.add(item);
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public boolean isSelected(int position) {
        return selectedItems.contains(items.get(position));
    }

    /** Selects the file at the position unless selection is off or the limit is reached. */
    public boolean select(int position) {
        if (!selectionEnabled || !canSelect) {
            return false;
        }
        if (maxSelection > 0 && selectedItems.size() >= maxSelection) {
            if (pickerCallbacks != null) {
                pickerCallbacks.onSelectionLimitReached();
            }
            return false;
        }
        selectedItems.add(items.get(position));
        notifyItemChanged(position);
        return true;
    }

    public void deselect(int position) {
        selectedItems.remove(items.get(position));
        notifyItemChanged(position);
        if (selectedItems.isEmpty() && pickerCallbacks != null) {
            pickerCallbacks.onSelectionCleared();
        }
    }
}
