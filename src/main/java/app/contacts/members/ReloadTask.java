/*
 * A task that finishes the members screen through the presenter's view, or does nothing when the
 * view is null; onAddClicked posts it after sending its requests.
 */
package app.contacts.members;

import app.ui.chat.Finishable;

public final class ReloadTask implements Runnable {
  public final MembersPresenter owner;

  public final void run() {
    MembersPresenter owner = this.owner;
    Finishable finishable = (Finishable) owner.membersView;
    if (finishable == null) {
      return;
    }
    finishable.finishScreen();
  }

  public ReloadTask(MembersPresenter owner) {
    this.owner = owner;
    
  }
}
