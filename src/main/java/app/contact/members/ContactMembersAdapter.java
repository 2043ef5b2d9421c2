/*
 * Member list adapter that marks each contact's role with a badge and wires up per-row actions.
 * Each row gets a filter button that opens the contact. For contacts the info producer has info
 * on, it also gets a swipe area whose touch shows the contact's menu. The info producer must be a
 * GroupSettingsPresenter2, because the constructor reads its group id through a cast.
 */
package app.contact.members;

import org.talnefen.messenger.R;
import android.graphics.drawable.Drawable;
import org.koin.java.KoinJavaComponent;
import android.view.View;

import app.group.settings.GroupSettingsPresenter2;
import app.theme.api.ThemeResolver;
import app.ui.contacts2.ContactViewHolder;

import java.util.List;

import org.talnefen.messenger.database.database.Contact;

public final class ContactMembersAdapter extends ContactListAdapter
        implements org.koin.core.KoinComponent {

    public final long currentUserId;
    public final ContactActivityCallbacks activity;
    public final ContactInfoProducer infoProducer;

    public ContactMembersAdapter(ContactActivityCallbacks activity,
                                 ContactInfoProducer infoProducer,
                                 List<? extends Contact> members) {

        super(members);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(infoProducer, "infoProducer");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(members, "members");

        this.activity = activity;
        this.infoProducer = infoProducer;
        // Rows whose contact id equals this value hide their filter button. A producer of any
        // other type makes this cast throw ClassCastException.
        this.currentUserId = ((GroupSettingsPresenter2) infoProducer).getGroupId();
    }

    @Override
    public Drawable getStatusIcon(Contact contact) {

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(contact, "contact");

        // Owner is checked first, so a contact flagged both owner and admin gets the owner icon.
        // Plain members get null, which clears the badge.
        if (contact.isProjectOwner()) {
            ThemeResolver localThemeResolver =
                    (ThemeResolver) org.koin.java.KoinJavaComponent.getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null);
            return localThemeResolver.getThemeDrawable(R.attr.contactAddIcon);
        } else if (contact.isProjectAdmin()) {
            ThemeResolver localThemeResolver =
                    (ThemeResolver) org.koin.java.KoinJavaComponent.getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null);
            return localThemeResolver.getThemeDrawable(R.attr.contactSelectedIcon);
        } else {
            return null;
        }
    }

    @Override
    public void bindActions(ContactViewHolder viewHolder, int position) {

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewHolder, "viewHolderContactMembers");

        Contact contact = this.contacts.get(position);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(contact, "filteredContacts[position]");

        if (contact.getId() != this.currentUserId) {
            // INVISIBLE keeps the button's space, so matching rows stay aligned with the others.
            viewHolder.filterButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.filterButton.setVisibility(View.INVISIBLE);
        }

        // A new listener is set on each bind, replacing the one from the holder's previous
        // contact. It reads the row position at click time.
        viewHolder.filterButton.setOnClickListener(new ContactClickListener(this, viewHolder));
        if (this.infoProducer.hasInfo(contact.getId())) {
            viewHolder.swipeLayout.setSwipeEnabled(true);
            viewHolder.deleteLayout.setOnTouchListener(new ContactTouchListener(viewHolder, this));
        } else {
            // Swipe is switched off for contacts without info, so the menu area cannot be revealed
            // on those rows.
            viewHolder.swipeLayout.setSwipeEnabled(false);
        }
    }
}
