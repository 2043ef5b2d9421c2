/*
 * A RecyclerView adapter that shows Contact rows, each bound into a ContactRowHolder. The
 * constructor copies the given contacts into visibleContacts, which drives item count, lookup and
 * binding. It also reads the current group id, that group's members and the current user id from
 * Koin once. onBindViewHolder reads selection state from selectedContacts, then sets the names,
 * online and key icons, dimming, avatar, localized labels and per-row click listeners from the
 * AdapterParams flags and the contact's own flags. onCreateViewHolder picks the swipe or plain row
 * layout and gives the holder this adapter, which implements its ContactLookup, along with the
 * listener and swipeCallback.
 */
package app.ui.contacts;

import android.view.LayoutInflater;
import android.util.LongSparseArray;
import org.koin.java.KoinJavaComponent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.display.ContactNameFactory;
import app.contacts.chips.AbstractContactsPresenter.AdapterParams;
import app.ui.contacts2.ContactAddClickListener;
import app.ui.contacts2.ContactCallClickListener;
import app.ui.contacts2.ContactInfoClickListener;
import app.ui.contacts2.ContactMessageClickListener;
import app.ui.contacts2.ContactRowHolder;
import app.media.avatar.AvatarLoader;
import app.message.data.MessageStore;
import app.settings2.AppSettings;
import app.theme.api.ThemeResolver;



import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.talnefen.messenger.R;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.thirdparty.com.daimajia.swipe.SwipeLayout;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public class ContactsAdapter extends RecyclerView.Adapter implements ContactRowHolder.ContactLookup, KoinComponent {
    public final ContactActionListener listener;
    /**
     * Selection state keyed by contact id. A contact counts as selected only when its id is
     * present and mapped to TRUE. It is created empty in the constructor, and nothing in this
     * class writes to it.
     */
    public final LongSparseArray<Boolean> selectedContacts;
    /**
     * A separate list copied from contacts at construction. Item count, getContactAt and binding
     * all read this list, so adding to or removing from the source list later is not reflected
     * here.
     */
    public final List<Contact> visibleContacts;
    public AdapterParams params;
    public final List<Contact> contacts;
    /**
     * Read once at construction. During binding, zero means there is no current group.
     */
    public final long currentGroupId;
    /**
     * Members of currentGroupId, loaded once at construction. They are used only to decide whether
     * the info icon appears.
     */
    public final List<Contact> groupMembers;
    public final long currentUserId;
    /**
     * Null unless it is assigned from outside. onCreateViewHolder passes its value at that moment
     * to each new holder, so a later assignment does not reach holders already created.
     */
    public ContactSelectionCallback swipeCallback;

    public ContactsAdapter(List<Contact> contacts, ContactActionListener listener,
                           AdapterParams params) {
        super();

        Intrinsics.checkNotNullParameter(contacts, "contacts");
        Intrinsics.checkNotNullParameter(params, "params");
        LongSparseArray selectedContacts = new LongSparseArray();
        Intrinsics.checkNotNullParameter(contacts, "contacts");
        Intrinsics.checkNotNullParameter(params, "params");
        Intrinsics.checkNotNullParameter(selectedContacts, "selectedContacts");
        this.contacts = contacts;
        this.listener = listener;
        this.params = params;
        this.selectedContacts = selectedContacts;
        this.visibleContacts = new ArrayList(contacts);
        // These three Koin lookups run during construction, so Koin must already provide
        // AppSettings, DatabaseService and MessageStore.
        this.currentGroupId = ((AppSettings) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getCurrentGroupId();
        List groupMembers = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findGroupMembersByGroupId(this.currentGroupId);
        // Throws if the database call returns null instead of a list.
        Intrinsics.checkNotNullExpressionValue(groupMembers, "get<DatabaseService>().findGroupMembersByGroupId(currentGroupId)");
        this.groupMembers = groupMembers;
        this.currentUserId = ((MessageStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(MessageStore.class), null, null)).getCurrentUserId();
    }

    @Override
    public int getItemCount() {
        return this.visibleContacts.size();
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object obj;
        boolean z = false;
        // A Firebase performance trace covers the whole bind, and both the early return and the
        // normal end stop it.
        Trace bindViewHolderTrace = com.google.firebase.perf.FirebasePerformance.startTrace("contactsBindViewHolder");
        ContactRowHolder holder2 = (ContactRowHolder) holder;
        Intrinsics.checkNotNullParameter(holder2, "holder");
        // Uses the holder's current adapter position, not the position argument. getContactAt
        // returns null for a negative position, such as -1 for a holder no longer in the adapter,
        // or for an out-of-range index, and the bind is then skipped.
        Contact contact = getContactAt(holder2.getAdapterPosition());
        if (contact == null) {
            bindViewHolderTrace.stop();
            return;
        }
        long it = contact.getId();
        // A missing key or a FALSE value both give false. The result is written onto the contact
        // and read again by the checkbox logic below.
        boolean has = this.selectedContacts.indexOfKey(it) >= 0;
        Boolean valueOf = this.selectedContacts.get(it);
        if (has) {
            z = Intrinsics.areEqual(valueOf, Boolean.TRUE);
        }
        contact.selected = z;
        // Despite its name, this flag decides only whether the info icon is shown further down. It
        // stays false unless params.showFilter is set.
        boolean showAddButton = false;
        if (this.params.showFilter) {
            long candidateId = contact.getId();
            long currentId = this.currentUserId;
            // With a non-zero group id, the contact must be found among groupMembers by id and
            // must not be the current user. With no group, any contact except the current user
            // qualifies. For example, with group 5, members {7, 9} and current user 9, contact 7
            // qualifies while 9 and 12 do not.
            if (this.currentGroupId != 0) {
                Iterator result = this.groupMembers.iterator();
                while (true) {
                    if (!result.hasNext()) {
                        obj = null;
                        break;
                    }
                    Object isInGroup = result.next();
                    Contact groupMemberContact = (Contact) isInGroup;
                    if (groupMemberContact.getId() == candidateId) {
                        obj = isInGroup;
                        break;
                    }
                }
                boolean candidateIsNotMe = candidateId != currentId;
                // Inside a group only other members of that group qualify
                if (obj != null && candidateIsNotMe) {
                    showAddButton = true;
                }
            } else if (candidateId != currentId) {
                showAddButton = true;
            }
        }
        boolean showDeleteButton = this.params.shouldShowDeleteButton;
        SwipeLayout close = holder2.swipeLayout;
        // A recycled row may still be swiped open from the contact it last showed, so any swipe
        // layout that is not closed is closed before rebinding.
        if (close != null && close.getOpenStatus() != SwipeLayout.Status.Close) {
            close.close(false, false);
        }
        boolean mustBeWithKey = this.params.mustBeWithKey;
        // params.shouldShowAddButton decides, further down, whether the nameView label shows for
        // contacts marked fromInternet.
        boolean showMessageButton = this.params.shouldShowAddButton;
        boolean isDelegated = this.params.delegation;
        Intrinsics.checkNotNullParameter(contact, "contact");
        // Builds "first last" only when both names are non-null and neither is the literal text
        // "null". An empty part is skipped, and the space is added only between two non-empty
        // parts. For example, "Ann" and "" give "Ann", "" and "Lee" give "Lee", and a null last
        // name gives "" even when a first name is set.
        String displayNameFirstLast = "";
        if (contact.getFirstName() != null && !Intrinsics.areEqual(contact.getFirstName(), "null") && contact.getLastName() != null && !Intrinsics.areEqual(contact.getLastName(), "null")) {
            String string = contact.getFirstName();
            Intrinsics.checkNotNullExpressionValue(string, "contact.firstName");
            if (string.length() > 0) {
                displayNameFirstLast = contact.getFirstName();
                Intrinsics.checkNotNullExpressionValue(displayNameFirstLast, "contact.firstName");
            }
            String string2 = contact.getLastName();
            Intrinsics.checkNotNullExpressionValue(string2, "contact.lastName");
            if (string2.length() > 0) {
                if (displayNameFirstLast.length() > 0) {
                    displayNameFirstLast = Intrinsics.stringPlus(displayNameFirstLast, " ");
                }
                displayNameFirstLast = Intrinsics.stringPlus(displayNameFirstLast, contact.getLastName());
            }
        }
        // With a first/last name, that name goes in namei and the factory's display name goes in
        // phone, while name is cleared. Otherwise only name shows the factory's display name and
        // the other two are cleared. All three are set on every bind because rows are recycled.
        if (displayNameFirstLast.length() > 0) {
            ((TextView) holder2.rowView.findViewById(R.id.namei)).setVisibility(0);
            ((TextView) holder2.rowView.findViewById(R.id.name)).setText("");
            ((TextView) holder2.rowView.findViewById(R.id.namei)).setText(displayNameFirstLast);
            TextView textView = (TextView) holder2.rowView.findViewById(R.id.phone);
            ContactNameFactory contactNameFactory = ContactNameFactory.INSTANCE;
            textView.setText(ContactNameFactory.create(contact).displayName());
        } else {
            ((TextView) holder2.rowView.findViewById(R.id.namei)).setText("");
            ((TextView) holder2.rowView.findViewById(R.id.phone)).setText("");
            TextView textView2 = (TextView) holder2.rowView.findViewById(R.id.name);
            ContactNameFactory contactNameFactory2 = ContactNameFactory.INSTANCE;
            textView2.setText(ContactNameFactory.create(contact).displayName());
        }
        // Online uses VISIBLE (0), and offline uses INVISIBLE (4), so the indicator keeps its
        // space in the layout.
        if (contact.getOnline()) {
            ((ImageView) holder2.rowView.findViewById(R.id.activity_idle)).setVisibility(0);
        } else {
            ((ImageView) holder2.rowView.findViewById(R.id.activity_idle)).setVisibility(4);
        }
        ((ImageView) holder2.rowView.findViewById(R.id.imgKeySingle)).setVisibility(8);
        ((ImageView) holder2.rowView.findViewById(R.id.imgKey)).setVisibility(8);
        // Both key icons were hidden just above. For a contact with a key, sizeAvatar is applied
        // to imgKey on rows that show a first/last name and to imgKeySingle otherwise.
        if (contact.isHasKey()) {
            if (displayNameFirstLast.length() > 0) {
                ((ImageView) holder2.rowView.findViewById(R.id.imgKeySingle)).setVisibility(8);
                ImageView imgKey = (ImageView) holder2.rowView.findViewById(R.id.imgKey);
                Intrinsics.checkNotNullExpressionValue(imgKey, "view.imgKey");
                holder2.sizeAvatar(imgKey);
            } else {
                ((ImageView) holder2.rowView.findViewById(R.id.imgKey)).setVisibility(8);
                ImageView imgKeySingle = (ImageView) holder2.rowView.findViewById(R.id.imgKeySingle);
                Intrinsics.checkNotNullExpressionValue(imgKeySingle, "view.imgKeySingle");
                holder2.sizeAvatar(imgKeySingle);
            }
            holder2.setDimmed(true);
        } else if (mustBeWithKey) {
            holder2.setDimmed(false);
        } else {
            holder2.setDimmed(true);
        }
        SwipeLayout swipeLayout = holder2.swipeLayout;
        if (swipeLayout != null) {
            // Swiping follows the contact's own swipeable flag, not the params.
            swipeLayout.setSwipeEnabled(contact.swipeable);
        }
        AvatarLoader avatarLoader = AvatarLoader.instance;
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder2.rowView.findViewById(R.id.idPic);
        Intrinsics.checkNotNullExpressionValue(simpleDraweeView, "view.idPic");
        avatarLoader.showAvatar(contact, simpleDraweeView, avatarLoader.getDimensionPixels(R.dimen.contact_avatar_size));
        TextView userTextView = (TextView) holder2.rowView.findViewById(R.id.userText);
        if (userTextView != null) {
            // The delete and add labels come from ThemeResolver string keys and are set only when
            // the holder has those views.
            Object resolve = holder2.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null);
            userTextView.setText(((ThemeResolver) resolve).getString("delete"));
        }
        TextView addStringTextView = holder2.nameView;
        if (addStringTextView != null) {
            Object resolve2 = holder2.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null);
            addStringTextView.setText(((ThemeResolver) resolve2).getString("add"));
        }
        // A selectable contact hides the plus icon, uses the themed row background and makes the
        // whole row clickable through ContactAddClickListener. It then shows the checkbox if
        // selected and the normal image if not.
        if (contact.selectable) {
            ((ImageView) holder2.rowView.findViewById(R.id.rightPlus)).setVisibility(8);
            View view = holder2.rowView;
            Object resolve3 = holder2.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null);
            view.setBackgroundResource(((ThemeResolver) resolve3).getDrawableResId(R.attr.contactRowBackground));
            holder2.rowView.setOnClickListener(new ContactAddClickListener(holder2));
            if (contact.selected) {
                ((ImageView) holder2.rowView.findViewById(R.id.checkbox)).setVisibility(0);
                ((ImageView) holder2.rowView.findViewById(R.id.imgNormal)).setVisibility(8);
            } else {
                ((ImageView) holder2.rowView.findViewById(R.id.checkbox)).setVisibility(8);
                ((ImageView) holder2.rowView.findViewById(R.id.imgNormal)).setVisibility(0);
            }
        } else {
            ((ImageView) holder2.rowView.findViewById(R.id.checkbox)).setVisibility(8);
            ((ImageView) holder2.rowView.findViewById(R.id.imgNormal)).setVisibility(8);
            ((ImageView) holder2.rowView.findViewById(R.id.rightPlus)).setVisibility(8);
            // Before anything else, a non-selectable row clears all three icons and the row click
            // listener, so a recycled row does not keep them from an earlier selectable binding.
            holder2.rowView.setOnClickListener(null);
            // In delegation mode the plus icon is shown again, and the holder's contactDisplay
            // decides its state. It is hidden when there is no contactDisplay, uses the selected
            // icon for a selected contact and the add icon for an addable one. If neither applies,
            // it keeps the drawable it already had.
            if (isDelegated) {
                ((ImageView) holder2.rowView.findViewById(R.id.rightPlus)).setVisibility(0);
                holder2.rowView.setOnClickListener(null);
                ContactSelectionCallback contactSelectionCallback = holder2.contactDisplay;
                if (contactSelectionCallback == null) {
                    ((ImageView) holder2.rowView.findViewById(R.id.rightPlus)).setVisibility(8);
                } else if (contactSelectionCallback.isContactSelected(contact)) {
                    ImageView imageView = (ImageView) holder2.rowView.findViewById(R.id.rightPlus);
                    Object resolve4 = holder2.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null);
                    imageView.setImageDrawable(((ThemeResolver) resolve4).getThemeDrawable(R.attr.contactSelectedIcon));
                } else if (holder2.contactDisplay.isContactAddable(contact)) {
                    ImageView imageView2 = (ImageView) holder2.rowView.findViewById(R.id.rightPlus);
                    Object resolve5 = holder2.getKoin().get(Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null);
                    imageView2.setImageDrawable(((ThemeResolver) resolve5).getThemeDrawable(R.attr.contactAddIcon));
                }
            }
        }
        // The info icon shows, with ContactInfoClickListener, only for contacts that qualified
        // above and are not fromInternet.
        if (!showAddButton || contact.fromInternet) {
            ((ImageView) holder2.rowView.findViewById(R.id.imgInfo)).setVisibility(8);
        } else {
            ((ImageView) holder2.rowView.findViewById(R.id.imgInfo)).setOnClickListener(new ContactInfoClickListener(holder2));
            ((ImageView) holder2.rowView.findViewById(R.id.imgInfo)).setVisibility(0);
        }
        // The delete area shows only for swipeable contacts that are not fromInternet, and only
        // when params.shouldShowDeleteButton is set. Its click goes to ContactCallClickListener.
        if (contact.swipeable && !contact.fromInternet && showDeleteButton) {
            View view2 = holder2.deleteLayout;
            if (view2 != null) {
                view2.setVisibility(0);
            }
            View view3 = holder2.deleteLayout;
            if (view3 != null) {
                view3.setOnClickListener(new ContactCallClickListener(holder2));
            }
        } else {
            View view4 = holder2.deleteLayout;
            if (view4 != null) {
                view4.setVisibility(8);
            }
        }
        // The nameView label shows, with ContactMessageClickListener, only for fromInternet
        // contacts when params.shouldShowAddButton is set.
        if (showMessageButton && contact.fromInternet) {
            TextView addStringTextView2 = holder2.nameView;
            if (addStringTextView2 != null) {
                addStringTextView2.setVisibility(0);
            }
            TextView addStringTextView3 = holder2.nameView;
            if (addStringTextView3 != null) {
                addStringTextView3.setOnClickListener(new ContactMessageClickListener(holder2));
            }
        } else {
            TextView addStringTextView4 = holder2.nameView;
            if (addStringTextView4 != null) {
                addStringTextView4.setVisibility(8);
            }
        }
        bindViewHolderTrace.stop();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // The layout is chosen from params, not from viewType, so holders already created keep the
        // layout picked when they were made, even if params changes later.
        View view = LayoutInflater.from(parent.getContext()).inflate(this.params.shouldShowDeleteButton
                ? R.layout.item_contact_swipe
                : R.layout.item_contact, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        ContactActionListener contactActionListener = this.listener;
        ContactSelectionCallback contactSelectionCallback = this.swipeCallback;
        // Passes swipeCallback as it is right now, which is null if it was never assigned.
        return new ContactRowHolder(this, view, contactActionListener, contactSelectionCallback);
    }

    /**
     * Returns null for a negative position. An out-of-range index throws inside the try, the stack
     * trace is printed, and the result is also null.
     */
    @Override
    public Contact getContactAt(int position) {
        Contact contact = null;
        if (position < 0) {
            return null;
        }
        try {
            contact = this.visibleContacts.get(position);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return contact;
    }
}
