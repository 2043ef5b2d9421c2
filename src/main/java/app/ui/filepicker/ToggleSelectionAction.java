/*
 * Wraps one file row as a Kotlin one-argument function for click listeners. The clicked View is
 * only null-checked, then the adapter's toggleSelection runs for the stored holder and Unit is
 * returned. FileSelectionAdapter uses it for rows in the uploading state.
 */
package app.ui.filepicker;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ToggleSelectionAction extends Lambda implements Function1 {
   public final FileSelectionAdapter adapter;
   public final FileSelectionAdapter.FileViewHolder holder;

   @Override
   public Object invoke(Object it) {
      Intrinsics.checkNotNullParameter((View)it, "it");
      this.adapter.toggleSelection(this.holder);
      return Unit.INSTANCE;
   }

   public ToggleSelectionAction(FileSelectionAdapter adapter, FileSelectionAdapter.FileViewHolder holder) {
      super(1);
      this.adapter = adapter;
      this.holder = holder;
   }
}
