/*
 * Touch handler for the delete area of a swipe row that asks for confirmation before removing a
 * contact. The adapter's canSwipe flag acts as a gate: the first touch event that finds it open
 * closes it. The gate is reopened by the connectivity block, by a missing contact, by the Yes
 * action (RemoveContactAction), by the Cancel action (ClearDeleteFlagAction), or by the dialog's
 * cancel and dismiss listeners. While it is closed, further touches do nothing, so this listener
 * opens at most one dialog at a time.
 */
package app.contact.members;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import app.dialog.DialogBuilder;
import app.core.ThemeStyleResolver;
import app.chat.display.ContactNameFactory;
import app.navigation.guard.ConnectivityChecker;
import app.theme.api.ThemeResolver;
import app.ui.contacts2.ContactViewHolder;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.thirdparty.com.daimajia.swipe.SwipeLayout;

public final class ContactDeleteTouchListener implements View.OnTouchListener {

    public final ContactSelectionAdapter owner;
    public final ContactViewHolder viewHolder;

    public ContactDeleteTouchListener(ContactSelectionAdapter owner, ContactViewHolder viewHolder) {
        this.owner = owner;
        this.viewHolder = viewHolder;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        ContactSelectionAdapter adapter = this.owner;
        ContactViewHolder viewHolderContactMembers = this.viewHolder;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adapter, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewHolderContactMembers, "$viewHolderContactMembers");

        // Every motion event type reaches this check, because the action is not filtered. The gate
        // is what stops one gesture from opening several dialogs.
        if (adapter.canSwipe) {
            adapter.canSwipe = false;

            // When isBlocked returns true, no dialog is shown. The gate reopens at once and the
            // row closes.
            if (ConnectivityChecker.INSTANCE.isBlocked(adapter.activity)) {
                adapter.canSwipe = true;
                SwipeLayout swipeLayout = viewHolderContactMembers.swipeLayout;
                swipeLayout.close(true, true);
            } else {
                Contact contact = null;
                Contact contact2;
                ContactSelectionAdapter owner = adapter;
                // The lookup yields null for a negative position such as NO_POSITION, and for any
                // exception from get, for example an index past the end of a list that has become
                // shorter.
                int position = viewHolderContactMembers.getAdapterPosition();
                if (position >= 0) {
                    try {
                        contact2 = owner.contacts.get(position);
                    } catch (Throwable error) {
                        contact2 = null;
                    }
                } else {
                    contact2 = null;
                }
                contact = contact2;
                if (contact != null) {
                    ContactSelectionAdapter owner2 = adapter;
                    String text = ((ThemeResolver) owner2.getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                            .getString("delete");
                    Contact c = contact;
                    ContactNameFactory contactNameFactory = ContactNameFactory.INSTANCE;
                    String message = ContactNameFactory.create(c).displayName();
                    // Example: a "delete" string of Delete and a display name of Ann Lee give the
                    // message Delete Ann Lee?
                    String message2 = text + " " + message + "?";

                    Activity context = owner2.activity;
                    ThemeStyleResolver themeStyleResolver = ThemeStyleResolver.INSTANCE;
                    DialogBuilder dialog = new DialogBuilder(context, themeStyleResolver.getThemeResId());

                    dialog.message = message2;

                    String displayName = ((ThemeResolver) owner2.getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                            .getString("yes");

                    DialogBuilder.withPositiveButton(dialog, displayName, null,
                            new RemoveContactAction(owner2, contact, adapter), 2);

                    String displayName2 = ((ThemeResolver) owner2.getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null))
                            .getString("cancelThis");

                    DialogBuilder.withNegativeButton(dialog, displayName2, null,
                            new ClearDeleteFlagAction(owner2), 2);

                    // The cancel and dismiss listeners both reset the gate, which covers closes
                    // that do not go through either button action.
                    ContactCancelListener contactCancelListener = new ContactCancelListener(owner2);
                    dialog.setOnCancelListener(contactCancelListener);
                    ContactDismissListener contactDismissListener = new ContactDismissListener(owner2);
                    dialog.setOnDismissListener(contactDismissListener);
                    // The row slides shut before the dialog appears, so it is closed whatever the
                    // user answers.
                    SwipeLayout swipeLayout = viewHolderContactMembers.swipeLayout;
                    swipeLayout.close(true, true);
                    dialog.show();
                } else {
                    // There is no contact at this position, so the gate reopens at once and later
                    // touches are not ignored.
                    adapter.canSwipe = true;
                }
            }
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
