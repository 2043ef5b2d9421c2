/*
 * Wraps the interactor's refreshMeta call in a Runnable, so a metadata refresh can be handed to
 * code that runs Runnables later.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollToEndRunnable implements Runnable {
   public final ChatInteractor chatFragment;

   public ScrollToEndRunnable(ChatInteractor chatFragment) {
      this.chatFragment = chatFragment;
   }

   @Override
   public final void run() {
      ChatInteractor interactor = this.chatFragment;
      Intrinsics.checkNotNullParameter(interactor, "this$0");
      interactor.refreshMeta();
   }
}
