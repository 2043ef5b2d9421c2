/*
 * Long-click handler that passes the pressed view to a supplied function, but only for rows that
 * hold a file.
 */
package app.ui.filepicker;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class DeleteOnCancelLongClickListener implements View.OnLongClickListener {
  public final FileSelectionAdapter.FileViewHolder holder;
  public final Function1 deleteOnCancel;

  public DeleteOnCancelLongClickListener(FileSelectionAdapter.FileViewHolder fileViewHolder, Function1 function1) {
    this.holder = fileViewHolder;
    this.deleteOnCancel = function1;
  }

  @Override
  public final boolean onLongClick(View view) {
    FileSelectionAdapter.FileViewHolder fileViewHolder = this.holder;
    Function1 function1 = this.deleteOnCancel;
    boolean handled;
    // Returning false for a row without a file leaves the long press unconsumed, and the function
    // is not called for it.
    if (fileViewHolder.file == null) {
      handled = false;
    } else {
      function1.invoke(view);
      handled = true;
    }
    return handled;
  }
}
