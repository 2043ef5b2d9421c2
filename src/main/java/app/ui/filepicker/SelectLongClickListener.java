/*
 * Long-click listener that forwards each long press on its row to the adapter's onItemLongClick,
 * with no file check, and always reports the press as consumed.
 */
package app.ui.filepicker;

import android.view.View;

public final class SelectLongClickListener implements View.OnLongClickListener {
  public final FileSelectionAdapter adapter;
  public final FileSelectionAdapter.FileViewHolder holder;

  public SelectLongClickListener(FileSelectionAdapter fileSelectionAdapter, FileSelectionAdapter.FileViewHolder fileViewHolder) {
    this.adapter = fileSelectionAdapter;
    this.holder = fileViewHolder;
  }

  @Override
  public final boolean onLongClick(View view) {
    this.adapter.onItemLongClick(this.holder);
    return true;
  }
}
