/*
 * Click listener that toggles its holder's selection in the adapter on every click. Unlike the row
 * listeners that check for a file first, it has no guard and accepts any PickerViewHolder.
 */
package app.ui.filepicker;

import android.view.View;

import app.picker.holders.PickerViewHolder;

public final class HolderClickListener implements View.OnClickListener {
  public final FileSelectionAdapter adapter;
  public final PickerViewHolder holder;

  public HolderClickListener(FileSelectionAdapter fileSelectionAdapter, PickerViewHolder pickerViewHolder) {
    this.adapter = fileSelectionAdapter;
    this.holder = pickerViewHolder;
  }

  @Override
  public final void onClick(View view) {
    this.adapter.toggleSelection(this.holder);
  }
}
