/*
 * Long-click listener that sends every long press on a file row to the adapter's onItemLongClick
 * and returns true, which marks the press as consumed.
 */
package app.ui.filepicker;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {
  public final FileSelectionAdapter adapter;
  public final FileSelectionAdapter.FileViewHolder holder;

  public ItemLongClickListener(FileSelectionAdapter fileSelectionAdapter, FileSelectionAdapter.FileViewHolder fileViewHolder) {
    this.adapter = fileSelectionAdapter;
    this.holder = fileViewHolder;
  }

  @Override
  public final boolean onLongClick(View view) {
    this.adapter.onItemLongClick(this.holder);
    return true;
  }
}
