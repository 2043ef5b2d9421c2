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
    app.media.model.MediaFile file = fileViewHolder.file;
    // Does nothing for a holder without a file. For an image, the click takes the
    // long-click path instead of toggling selection.
    if (file != null) {
      if (file.isImage()) {
        fileSelectionAdapter.onItemLongClick(fileViewHolder);
      } else {
        fileSelectionAdapter.toggleSelection(fileViewHolder);
      }
    }
  }
}
