/*
 * A task posted by onAddClicked when fewer than two members would remain; it shows the translated
 * two-members text as a toast, or nothing without a view.
 */
package app.contacts.members;

import app.ui.contract.ViewHost;

public final class ShowTwoMembersTask implements Runnable {
  public final MembersPresenter owner;

  public final void run() {
    MembersPresenter owner = this.owner;
    ViewHost host = (ViewHost) owner.membersView;
    if (host == null) {
      return;
    }
    host.showToast(owner.translate("twoMembersCantDeleteUser"), 1);
  }

  public ShowTwoMembersTask(MembersPresenter owner) {
    this.owner = owner;
    
  }
}
