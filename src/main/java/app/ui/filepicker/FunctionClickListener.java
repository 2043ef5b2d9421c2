/*
 * Click listener that hands each clicked view to the supplied function; the function's result is
 * ignored.
 */
package app.ui.filepicker;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class FunctionClickListener implements View.OnClickListener {
  public final Function1 action;

  public FunctionClickListener(Function1 function1) {
    this.action = function1;
  }

  @Override
  public final void onClick(View view) {
    Function1 function1 = this.action;
    function1.invoke(view);
  }
}
