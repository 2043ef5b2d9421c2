/*
 * Adapter for a list where some contacts can be removed by swiping the row and confirming in a
 * dialog. The owner decides which contacts are deletable, which one gets the badge, and performs
 * the removal. The adapter keeps two pieces of shared state. One is canSwipe, the gate that
 * ContactDeleteTouchListener closes and the dialog actions and listeners reopen. The other is
 * openViewHolder, the last row that began opening, so that opening another row closes it.
 */
package app.contact.members;

import org.talnefen.messenger.R;
import android.app.Activity;
import org.koin.java.KoinJavaComponent;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.theme.api.ThemeResolver;
import app.ui.contacts2.ContactViewHolder;
import app.swipe.SwipeListenerBase;

import java.util.List;

import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.thirdparty.com.daimajia.swipe.SwipeLayout;

public final class ContactSelectionAdapter extends ContactListAdapter
        implements org.koin.core.KoinComponent {

    /**
     * True while no delete dialog is pending; starts as true.
     */
    public boolean canSwipe;
    /**
     * Null until some row first starts opening.
     */
    public ContactViewHolder openViewHolder;
    public final Activity activity;
    public final ContactOwner owner;

    public ContactSelectionAdapter(Activity activity, ContactOwner owner,
                                   List<? extends Contact> contact) {

        super(contact);

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "activity");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "owner");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(contact, "contact");

        this.activity = activity;
        this.owner = owner;
        this.canSwipe = true;
    }

    @Override
    public Drawable getStatusIcon(Contact contact) {

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(contact, "contact");

        // Only the owner's row gets a badge. Every other row gets null, which clears any badge
        // left on a recycled view.
        if (contact.getId() == this.owner.getOwnerId()) {
            ThemeResolver localThemeResolver =
                    (ThemeResolver) org.koin.java.KoinJavaComponent.getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null);
            return localThemeResolver.getThemeDrawable(R.attr.contactAddIcon);
        }

        return null;
    }

    @Override
    public void bindActions(final ContactViewHolder viewHolder, int position) {

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewHolder, "viewHolderContactMembers");
        Contact contact = this.contacts.get(position);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(contact, "filteredContacts[position]");
        Contact contact2 = contact;
        SwipeLayout mainLayout = viewHolder.swipeLayout;

        // При открытии строки закрывает ранее открытую и запоминает текущую
        SwipeListenerBase layoutListener = new SwipeListenerBase() {

            @Override
            public void onStartOpen(SwipeLayout layout) {

                ContactViewHolder openHolder = ContactSelectionAdapter.this
                        .openViewHolder;
                // The comparison uses equals, so starting to open the row that is already recorded
                // does not close it.
                if (openHolder != null && !kotlin.jvm.internal.Intrinsics.areEqual(openHolder, viewHolder)) {
                    openHolder = ContactSelectionAdapter.this
                            .openViewHolder;

                    if (openHolder != null) {
                        SwipeLayout openSwipeLayout = openHolder.swipeLayout;
                        if (openSwipeLayout != null) {
                            openSwipeLayout.close(true, true);
                        }
                    }
                }

                openHolder = viewHolder;

                ContactSelectionAdapter.this.openViewHolder = openHolder;
            }
        };
        // Every listener created by this anonymous class has the same class. Removing listeners of
        // that class before adding drops the one from the holder's earlier binding; without this,
        // a recycled row would collect one more listener on each bind.
        java.util.Iterator<?> listeners = mainLayout.swipeListeners.iterator();
        while (listeners.hasNext()) {
            if (listeners.next().getClass() == layoutListener.getClass()) {
                listeners.remove();
            }
        }
        mainLayout.swipeListeners.add(layoutListener);

        // Both branches set swipe, visibility and the touch listener together, since a recycled
        // holder may still carry the other branch's settings.
        if (this.owner.isDeletable(contact2)) {
            viewHolder.swipeLayout.setSwipeEnabled(true);
            viewHolder.deleteLayout.setVisibility(View.VISIBLE);
            viewHolder.deleteLayout.setOnTouchListener(new ContactDeleteTouchListener(this, viewHolder));
            return;
        }

        viewHolder.swipeLayout.setSwipeEnabled(false);
        viewHolder.deleteLayout.setVisibility(View.GONE);
        viewHolder.deleteLayout.setOnTouchListener(null);
    }

    /**
     * Supplied by the host: the delete rule, the removal itself, and the id that gets the badge.
     * RemoveContactAction calls removeContact before the adapter's own list changes.
     */
    public interface ContactOwner {

        boolean isDeletable(Contact contact);

        void removeContact(Contact contact);

        long getOwnerId();
    }
}
