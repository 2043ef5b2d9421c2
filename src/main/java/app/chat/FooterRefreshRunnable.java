/*
 * Wraps a call to the interactor's refreshFooter in a Runnable, so the footer refresh can be
 * handed to code that runs Runnables later.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;

public final class FooterRefreshRunnable implements Runnable {
   public final ChatInteractor chatFragment;

   public FooterRefreshRunnable(ChatInteractor chatFragment) {
      this.chatFragment = chatFragment;
   }

   @Override
   public final void run() {
      ChatInteractor interactor = this.chatFragment;
      Intrinsics.checkNotNullParameter(interactor, "this$0");
      interactor.refreshFooter();
   }
}
