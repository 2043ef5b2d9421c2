package app.ui.filepicker;

import android.view.View;

public final class SelectionClickListener implements View.OnClickListener {
  public final FileSelectionAdapter.FileViewHolder holder;
  public final FileSelectionAdapter adapter;

  public SelectionClickListener(FileSelectionAdapter.FileViewHolder fileViewHolder, FileSelectionAdapter fileSelectionAdapter) {
    this.holder = fileViewHolder;
    this.adapter = fileSelectionAdapter;
  }

  @Override
  public final void onClick(View view) {
    FileSelectionAdapter.FileViewHolder fileViewHolder = this.holder;
    FileSelectionAdapter fileSelectionAdapter = this.adapter;
    s.k.a.d.c_2 file = fileViewHolder.file;
    // Does nothing for a holder without a file. When file.b() is true, the click takes the
    // long-click path instead of toggling selection.
    if (file != null) {
      if (file.b()) {
        fileSelectionAdapter.onItemLongClick(fileViewHolder);
      } else {
        fileSelectionAdapter.toggleSelection(fileViewHolder);
      }
    }
  }
}
