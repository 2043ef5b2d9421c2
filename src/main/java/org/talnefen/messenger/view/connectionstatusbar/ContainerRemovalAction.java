/*
 * Function object posted by showContainer: when run it ignores the context it receives and
 * schedules an ExpandViewOnUiThread task for the owner's container through UiThreads.runOnUiThread
 * again, using the owner view's own context, so the work is queued in two hops.
 */
package org.talnefen.messenger.view.connectionstatusbar;

import android.content.Context;
import android.widget.RelativeLayout;

import app.async.UiThreads;
import app.ui.connection.ExpandViewOnUiThread;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ContainerRemovalAction extends Lambda implements Function1 {
  public final EmailConfirmationStatusBarView owner;

  public Object invoke(Object arg) {
    this.invoke((Context) arg);
    return Unit.INSTANCE;
  }

  public final void invoke(Context uiContext) {
    EmailConfirmationStatusBarView view = this.owner;
    RelativeLayout v = view.getContainer();
    Context context = view.getContext();
    UiThreads.runOnUiThread(context, new ExpandViewOnUiThread(v));
  }

  public ContainerRemovalAction(EmailConfirmationStatusBarView owner) {
    super(1);
    this.owner = owner;
  }
}
