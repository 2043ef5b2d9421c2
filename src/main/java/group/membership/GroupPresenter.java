/*
 * Drives the group members screen: actions from the contact list go to a GroupMembershipController
 * built around this presenter, which calls the server and reports back to this presenter as its
 * host. The same controller object serves as group view and resource provider, while the GroupView
 * passed to the constructor is the screen. A deletion waits for the screen's confirmation before
 * the controller is asked to remove the member.
 */
package group.membership;

import android.content.Intent;
import android.util.LongSparseArray;

import app.contacts.chips.AbstractContactsPresenter;
import app.contacts.chips.ContactsScreen;
import app.contacts.chips.GroupContactsView;
import app.ui.contacts.ContactActionListener;
import app.ui.contract.ResourceProvider;

import org.talnefen.messenger.database.database.Contact;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public class GroupPresenter extends AbstractContactsPresenter implements GroupHost, ContactActionListener {
  public AbstractContactsPresenter.AdapterParams defaultOptions;
  public final GroupMembershipActions membershipController;
  public final LongSparseArray<Boolean> selectionById;
  public final GroupView screen;

  public GroupPresenter(GroupView view) {
    super(view);
    this.screen = view;
    // Passing this makes the presenter the controller's host, so the controller's loading, offline
    // and contact updates land here.
    membershipController = new GroupMembershipController(this);
    defaultOptions = new AbstractContactsPresenter.AdapterParams(false, true, false, true, true, 4);
    // Returned by getSelectionMap as the shared selection state; nothing in this class writes to
    // it.
    selectionById = new LongSparseArray<>();
  }

  @Override
  public GroupContactsView getGroupView() {
    return membershipController;
  }

  @Override
  public ContactsScreen getView() {
    return screen;
  }

  @Override
  public AbstractContactsPresenter.AdapterParams getAdapterParams() {
    return defaultOptions;
  }

  @Override
  public ResourceProvider getResourceProvider() {
    return membershipController;
  }

  @Override
  public LongSparseArray<Boolean> getSelectionMap() {
    return selectionById;
  }

  @Override
  public void onContactAdded(Contact contact) {
    Intrinsics.checkNotNullParameter(contact, "contact");
        GroupMembershipActions actions = membershipController;
        if (actions != null) {
            actions.addMember(contact);
        }

        // showLoading runs after addMember has started the request, not before it.
        showLoading();
  }

  @Override
  public void onContactDeleted(final Contact contact) {
    Intrinsics.checkNotNullParameter(contact, "contact");
        GroupView view = screen;
        if (view != null) {
            // Removal happens only after the user confirms it
            final class RemoveCallback extends Lambda implements Function1 {
                RemoveCallback() {
                    super(1);
                }

                @Override
                public Object invoke(Object p1) {
                    // The confirmed contact passed in is only null-checked; removal uses the
                    // contact captured by onContactDeleted.
                    Intrinsics.checkNotNullParameter((Contact) p1, "it");
                    GroupMembershipActions actions = GroupPresenter.this.membershipController;
                    if (actions != null) {
                        actions.removeMember(contact);
                    }
                    showLoading();
                    return Unit.INSTANCE;
                }
            }
            view.showConfirmation(contact, new RemoveCallback());
        }
  }

  @Override
  public void onContactSelected(Contact contact) {
    // Selecting a contact does nothing beyond the null check.
    Intrinsics.checkNotNullParameter(contact, "contact");
  }

  /**
   * Add clicks and activity results are ignored by this presenter.
   */
  @Override
  public void onAddClicked() {
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  @Override
  public void resetGroup() {
        GroupContactsView actions = membershipController;
        if (actions != null) {
            // Resetting is left to the controller's clearGroup.
            actions.clearGroup();
        }
  }

  @Override
  public void refreshScreen() {
        GroupView view = screen;
        Boolean hasInput = null;
        if (view != null) {
            CharSequence inputText = view.getInputText();
            if (inputText != null) {
                // Example: input "ab" has length 2, so hasInput is true; null or empty text keeps
                // the default refresh.
                hasInput = inputText.length() > 0;
            }
        }
        // With input present, only progress is shown and the parent refresh is skipped.
        if (Intrinsics.areEqual(hasInput, Boolean.TRUE)) {
            ContactsScreen view2 = screen;
            if (view2 != null) {
                view2.showProgress();
            }
            return;
        }
        super.refreshScreen();
  }
}
