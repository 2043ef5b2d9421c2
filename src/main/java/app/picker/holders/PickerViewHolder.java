/*
 * Base for picker cells: subclasses must implement bind, while the attach, detach and recycle
 * hooks do nothing unless overridden.
 */
package app.picker.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.media.model.MediaFile;

public abstract class PickerViewHolder extends RecyclerView.ViewHolder {
    public PickerViewHolder(View itemView) {
        super(itemView);
    }

    public void onViewAttached() {
    }

    public void onViewDetached() {
    }

    public void onViewRecycled() {
    }

    public abstract void bind(MediaFile item, int position);
}
