/*
 * Clears the controller's hiding flag. FabShowTask posts it 300 ms after setting the flag, so the
 * flag covers that window.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;

public final class ResetScrollFlagTask implements Runnable {
  public final ScrollFabController owner;

  public ResetScrollFlagTask(ScrollFabController scrollFabController) {
    this.owner = scrollFabController;
  }

  @Override
  public final void run() {
    ScrollFabController scrollFabController = this.owner;
    Intrinsics.checkNotNullParameter(scrollFabController, "this$0");
    scrollFabController.hiding = false;
  }
}
