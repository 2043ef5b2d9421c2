/*
 * Base RecyclerView adapter for contact rows that keeps its own copy of the contact list. For each
 * row it binds the name, badge, key indicator and avatar, then hands the row to a subclass through
 * bindActions for its buttons and swipe behaviour. Theme, settings and context come from Koin. The
 * dark-mode flag and the avatar dimensions are read once in the constructor and stay fixed for the
 * adapter's life. Subclasses supply getStatusIcon for the badge drawable and bindActions, which
 * runs last in onBindViewHolder so it can override the defaults set there.
 */
package app.contact.members;

import android.content.res.Resources;
import org.koin.java.KoinJavaComponent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.avatar.AvatarLoader;
import app.context.ContextProvider;
import app.chat.display.ContactNameFactory;
import app.settings2.AppSettings;
import app.theme.api.ThemeResolver;
import app.ui.contacts2.ContactViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.talnefen.messenger.R;
import org.talnefen.messenger.database.database.Contact;

public abstract class ContactListAdapter extends RecyclerView.Adapter
        implements org.koin.core.KoinComponent {

    /**
     * Mutable list that the row listeners and RemoveContactAction index by adapter position.
     * RemoveContactAction also removes from it directly.
     */
    public ArrayList<Contact> contacts;

    public ContactListAdapter(List<? extends Contact> contact) {

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(contact, "contact");

        org.koin.core.Koin localKoin = getKoin();
        Object value = localKoin.get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(AppSettings.class), null, null);
        AppSettings instance = (AppSettings) value;
        this.darkMode = instance.isDarkMode();
        org.koin.core.Koin localKoin1 = getKoin();
        Object value1 = localKoin1.get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null);
        Resources resources = ((ContextProvider) value1).getContext()
                .getResources();
        // A null Resources gives 0 here, which makes the badge square in setBadge zero or negative
        // rather than failing now.
        this.avatarSize = resources == null ? 0 : resources.getDimensionPixelSize(R.dimen.member_avatar_size);
        org.koin.core.Koin localKoin2 = getKoin();
        Object value2 = localKoin2.get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ContextProvider.class), null, null);
        Resources resources1 = ((ContextProvider) value2).getContext()
                .getResources();
        this.avatarPadding = resources1 != null ? resources1.getDimensionPixelSize(R.dimen.member_avatar_padding) : 0;
        // The caller's list is copied, so later changes to it do not reach the adapter, and
        // removals here do not reach the caller.
        this.contacts = new ArrayList<>(contact);
    }

    public abstract Drawable getStatusIcon(Contact contact);

    /** Shows these contacts instead (the caller refreshes the list). */
    public final void updateContacts(List<? extends Contact> contacts) {
        // The list is replaced with a fresh copy. The listeners read contacts through the adapter
        // on each event, so they pick up the new list without being rebound.
        this.contacts = new ArrayList<>(contacts);
    }

    public abstract void bindActions(ContactViewHolder viewHolderContactMembers, int position);

    /**
     * Puts the subclass's status drawable at the right end of the text view as a square of
     * avatarSize minus padding on both sides. For example, avatarSize 40 and avatarPadding 6 give
     * 28 by 28 pixels. A null drawable clears any right drawable left from an earlier binding of a
     * recycled view.
     */
    public final void setBadge(TextView view, int position) {

        Contact contact = this.contacts.get(position);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(contact, "filteredContacts[position]");
        Drawable drawable = this.getStatusIcon(contact);

        if (drawable != null) {
            // setCompoundDrawables draws with the bounds already on the drawable, which is why
            // they are set first.
            int size = this.avatarSize - (this.avatarPadding * 2);
            drawable.setBounds(0, 0, size, size);
        }

        view.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public int getItemCount() {

        return this.contacts.size();
    }

    @Override
    public long getItemId(int position) {

        return this.contacts.get(position).getId();
    }

    @Override
    public org.koin.core.Koin getKoin() {

        return org.koin.java.KoinJavaComponent.getKoin();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ContactViewHolder viewHolderContactMembers = (ContactViewHolder) holder;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewHolderContactMembers, "viewHolderContactMembers");

        // The background color is chosen on each bind from the flag cached at construction:
        // memberTextColor in dark mode, memberPendingTextColor otherwise. A theme change after
        // construction does not reach this adapter.
        if (darkMode) {
            viewHolderContactMembers.swipeLayout.setBackgroundColor(
                    ((ThemeResolver) getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeData(R.attr.memberTextColor));
        } else {
            viewHolderContactMembers.swipeLayout.setBackgroundColor(
                    ((ThemeResolver) getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null)).getThemeData(R.attr.memberPendingTextColor));
        }

        // Hidden by default; a subclass that needs the button shows it again in bindActions, which
        // runs after this.
        viewHolderContactMembers.filterButton.setVisibility(View.GONE);
        Contact contact = this.contacts.get(position);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(contact, "filteredContacts[position]");
        Contact contact2 = contact;

        String stringBuilder = "";
            // Builds a plain name from the first and last name. If either is null or the literal
            // text null, the plain name is empty. Otherwise the non-empty parts are joined with
            // one space: Ann and Lee give Ann Lee, Ann and empty give Ann, empty and Lee give Lee,
            // and both empty give an empty name.
            if (contact2.getFirstName() == null || kotlin.jvm.internal.Intrinsics.areEqual(contact2.getFirstName(), "null") ||
                    contact2.getLastName() == null || kotlin.jvm.internal.Intrinsics.areEqual(contact2.getLastName(), "null")) {

                stringBuilder = "";
            } else {

                String name = contact2.getFirstName();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(name, "contact.firstName");
                if (name.length() > 0) {
                    stringBuilder = contact2.getFirstName();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(stringBuilder, "contact.firstName");
                } else {
                    stringBuilder = "";
                }

                String surname = contact2.getLastName();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(surname, "contact.lastName");
                if (surname.length() > 0) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder = stringBuilder + " ";
                    }

                    stringBuilder = stringBuilder + contact2.getLastName();
                }
            }

            // With a plain name, the row shows the plain name on top and the display name with its
            // badge below, and the single-line view is emptied. Without one, only the single-line
            // view shows the display name and badge. In both branches the name view without the
            // badge has its drawables cleared, since a recycled view may still hold another
            // contact's values.
            if (stringBuilder.length() > 0) {
            viewHolderContactMembers.itemView.findViewById(R.id.txtContactName).setVisibility(View.VISIBLE);
            ((TextView)viewHolderContactMembers.itemView.findViewById(R.id.txtContactName)).setText(stringBuilder);
            ((TextView)viewHolderContactMembers.itemView.findViewById(R.id.txtContactNamePend)).setText(ContactNameFactory.create(contact2).displayName());
            ((TextView)viewHolderContactMembers.itemView.findViewById(R.id.txtContactNamePendSingle)).setText("");
            TextView txtContactPend = viewHolderContactMembers.itemView.findViewById(R.id.txtContactNamePend);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(txtContactPend, "viewHolderContactMembers.itemView.txtContactNamePend");
            this.setBadge(txtContactPend, position);
            ((TextView)viewHolderContactMembers.itemView.findViewById(R.id.txtContactNamePendSingle)).setCompoundDrawables(null, null, null, null);
        } else {
            ((TextView)viewHolderContactMembers.itemView.findViewById(R.id.txtContactName)).setText("");
            ((TextView)viewHolderContactMembers.itemView.findViewById(R.id.txtContactNamePend)).setText("");
            ((TextView)viewHolderContactMembers.itemView.findViewById(R.id.txtContactNamePendSingle)).setText(ContactNameFactory.create(contact2).displayName());
            TextView textView = viewHolderContactMembers.itemView.findViewById(R.id.txtContactNamePendSingle);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(textView, "viewHolderContactMembers.itemView.txtContactNamePendSingle");
            TextView textView2 = textView;
            this.setBadge(textView2, position);
            ((TextView)viewHolderContactMembers.itemView.findViewById(R.id.txtContactNamePend)).setCompoundDrawables(null, null, null, null);
        }

        // INVISIBLE rather than GONE keeps the indicator's space, so rows line up whether or not
        // the contact has a key.
        if (contact2.isHasKey()) {
            viewHolderContactMembers.onlineIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolderContactMembers.onlineIcon.setVisibility(View.INVISIBLE);
        }

        AvatarLoader avatarLoader = AvatarLoader.instance;
        avatarLoader.showAvatar(contact2, viewHolderContactMembers.photoView, avatarLoader.getDimensionPixels(R.dimen.member_photo_size));
        // Swipe starts off for every row, and bindActions turns it on where the subclass allows
        // it.
        viewHolderContactMembers.swipeLayout.setSwipeEnabled(false);

        // This call must stay last, so that subclass settings for swipe and the filter button
        // override the defaults above.
        this.bindActions(viewHolderContactMembers, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_member, parent, false);
        TextView deleteText = v.findViewById(R.id.text);

        Object provider = getKoin().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ThemeResolver.class), null, null);

        ThemeResolver resolver = (ThemeResolver) provider;
        String deleteStr = resolver.getString("delete");

        // The delete label is set once per created view rather than on each bind, since it is the
        // same for every row.
        deleteText.setText(deleteStr);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(v, "v");

        return new ContactViewHolder(v);
    }

    public final boolean darkMode;
    /**
     * Pixel sizes read from resources, or 0 when no Resources were available; only setBadge uses
     * them.
     */
    public final int avatarSize;
    public final int avatarPadding;
}
