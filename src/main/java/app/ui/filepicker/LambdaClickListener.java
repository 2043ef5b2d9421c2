/*
 * Click listener that passes each clicked view to the stored function, whatever the row holds.
 */
package app.ui.filepicker;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class LambdaClickListener implements View.OnClickListener {
  public final Function1 deleteOnCancel;

  public LambdaClickListener(Function1 function1) {
    this.deleteOnCancel = function1;
  }

  @Override
  public final void onClick(View view) {
    Function1 function1 = this.deleteOnCancel;
    function1.invoke(view);
  }
}
