/*
 * Handles the result code of one removal request sent by onAddClicked, turns the code into user
 * feedback, then drops the user id from the presenter's in-flight ids. Code 3 posts a
 * deleted-ticket error once per request through the shared flag. Code 5001 shows the
 * one-person-required dialog, 5006 the not-granted dialog and 5003 nothing. Any other code gives a
 * toast naming the user.
 */
package app.contacts.members;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import org.talnefen.messenger.database.database.Contact;

public final class DeleteResultHandler extends Lambda implements Function1 {
  public final Ref.BooleanRef shown;
  public final MembersPresenter owner;
  public final long userId;

  public final Object invoke(Object code) {
    int intValue = ((Number) code).intValue();
    if (intValue != 3) {
      if (intValue != 5001) {
        if (intValue != 5003) {
          if (intValue != 5006) {
            StringBuilder builder = new StringBuilder().append(owner.translate("deleteFail")).append(' ');
            TicketMembersView model = owner.model;
            Contact profileById;
            if (model == null) {
              profileById = null;
            } else {
              profileById = model.findContact(userId);
            }
            String m = null;
            if (profileById != null) {
              m = profileById.getUserName();
            }
            // With no model or no such contact the name is empty, which leaves two spaces between
            // the translated parts.
            if (m == null) {
              m = "";
            }
            String message = builder.append(m + ' ').append(owner.translate("fromTicket")).toString();
            MembersPresenter.postErrorMessage(owner, message);
          } else {
            owner.showDeletionNotGranted();
          }
        }
      } else {
        owner.showOnePersonRequired();
      }
    } else {
      // The flag is shared with every other callback of the same request, so several
      // deleted-ticket results still yield one message.
      Ref.BooleanRef flag = shown;
      if (!flag.element) {
        flag.element = true;
        MembersPresenter presenter = owner;
        MembersPresenter.postErrorMessage(presenter, presenter.translate("deleteUserFailAsDeletedTicket"));
      }
    }
    // Reached for every code, so the id leaves selectedUsers whether or not anything was shown.
    owner.selectedUsers.removeId(userId);
    return Unit.INSTANCE;
  }

  public DeleteResultHandler(Ref.BooleanRef shown, MembersPresenter owner, long userId) {
    super(1);
    this.shown = shown;
    this.owner = owner;
    this.userId = userId;
  }
}
