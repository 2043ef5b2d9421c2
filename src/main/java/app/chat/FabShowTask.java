/*
 * Runnable that shows the scroll button once the list's first visible item is past position 2. The
 * fade-in animation starts only if the button is not already shown. It then re-runs the
 * controller's scroll handling.
 */
package app.chat;

import android.view.View;
import android.view.animation.Animation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class FabShowTask implements Runnable {
  public final ScrollFabController owner;

  public FabShowTask(ScrollFabController scrollFabController) {
    this.owner = scrollFabController;
  }

  @Override
  public final void run() {
    ScrollFabController scrollFabController = this.owner;
    Intrinsics.checkNotNullParameter(scrollFabController, "this$0");
    LinearLayoutManager layoutManager = scrollFabController.getLayoutManager();
    // findFirstVisibleItemPosition returns -1 for an empty list, so the button is not shown then;
    // position 3 is the first that qualifies.
    if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() > 2) {
      scrollFabController.animating = false;
      scrollFabController.hiding = true;
      if (!scrollFabController.isShown()) {
        scrollFabController.show();
        View view = scrollFabController.fab;
        Animation animation = scrollFabController.showAnimation;
        if (animation == null) {
          Intrinsics.throwUninitializedPropertyAccessException("animFabIn");
          throw null;
        }
        view.startAnimation(animation);
      }
      // hiding stays true until ResetScrollFlagTask clears it 300 ms later.
      scrollFabController.handler.postDelayed(new ResetScrollFlagTask(scrollFabController), 300);
    }
    RecyclerView recyclerView = scrollFabController.adapter.recyclerView;
    if (recyclerView != null) {
      // dy 0 lets onScrolled run against the current position even though nothing moved.
      scrollFabController.onScrolled(recyclerView, 0);
    }
  }
}
