/*
 * Click listener for a file row that toggles the row's selection in the adapter.
 */
package app.ui.filepicker;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
  public final FileSelectionAdapter.FileViewHolder holder;
  public final FileSelectionAdapter adapter;

  public ItemClickListener(FileSelectionAdapter.FileViewHolder fileViewHolder, FileSelectionAdapter fileSelectionAdapter) {
    this.holder = fileViewHolder;
    this.adapter = fileSelectionAdapter;
  }

  @Override
  public final void onClick(View view) {
    FileSelectionAdapter.FileViewHolder fileViewHolder = this.holder;
    FileSelectionAdapter fileSelectionAdapter = this.adapter;
    // A row with no file ignores the click, so only rows bound to a file can change the selection.
    if (fileViewHolder.file != null) {
      fileSelectionAdapter.toggleSelection(fileViewHolder);
    }
  }
}
