/*
 * Holds one contact row's views and resolves its contact on demand from a ContactLookup by adapter
 * position, so click listeners act on the row's current contact. The lookup and view are required;
 * the action and selection callbacks may be null. setDimmed changes the row's opacity, and
 * sizeAvatar sizes an avatar from ContactsView's shared text sizes.
 */
package app.ui.contacts2;

import android.view.View;
import org.koin.java.KoinJavaComponent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.contacts.ContactActionListener;
import app.ui.contacts.ContactSelectionCallback;


import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import org.talnefen.messenger.R;
import org.talnefen.messenger.activity.contacts.ContactsView;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.thirdparty.com.daimajia.swipe.SwipeLayout;

import kotlin.jvm.internal.Intrinsics;

public final class ContactRowHolder extends RecyclerView.ViewHolder implements KoinComponent {

    public final ContactActionListener contactActions;
    public final ContactSelectionCallback contactDisplay;
    public final SwipeLayout swipeLayout;
    public final View rowView;
    public final View deleteLayout;
    public final ContactLookup contactOwner;
    public final TextView nameView;

    /**
     * Views are found once here; the two callbacks are not null-checked, and a null action
     * listener makes every click handler do nothing.
     */
    public ContactRowHolder(ContactLookup contactLookup, View view, ContactActionListener contactActionListener, ContactSelectionCallback contactSelectionCallback) {
        super(view);
        Intrinsics.checkNotNullParameter(contactLookup, "contactOwner");
        Intrinsics.checkNotNullParameter(view, "view");
        this.contactOwner = contactLookup;
        this.rowView = view;
        this.contactActions = contactActionListener;
        this.contactDisplay = contactSelectionCallback;
        this.swipeLayout = (SwipeLayout) view.findViewById(R.id.swipeLayoutContainer);
        this.deleteLayout = (RelativeLayout) view.findViewById(R.id.ltSwipeDelete);
        this.nameView = (TextView) view.findViewById(R.id.contact_add_text);
    }

    /**
     * Returns null instead of throwing: -1 (RecyclerView.NO_POSITION) means the row has no adapter
     * position, and any exception from the lookup is logged and swallowed.
     */
    public final Contact getContact() {
        Contact contact;
        int adapterPosition = getAdapterPosition();
        if (adapterPosition == -1) {
            return null;
        }
        try {
            contact = this.contactOwner.getContactAt(adapterPosition);
        } catch (Throwable th) {
            th.printStackTrace();
            contact = null;
        }
        return contact;
    }

    @Override // org.koin.core.KoinComponent
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    /**
     * true gives full opacity (1.0); false fades both the frame and the main layout to 0.2.
     */
    public final void setDimmed(boolean z) {
        float alpha;
        if (z) {
            alpha = 1.0f;
        } else {
            alpha = 0.2f;
        }
        ((FrameLayout) this.rowView.findViewById(R.id.rand_id)).setAlpha(alpha);
        ((RelativeLayout) this.rowView.findViewById(R.id.main)).setAlpha(alpha);
    }

    public final void sizeAvatar(ImageView imageView) {
        // Makes the image visible, then takes its height from titleTextSize and its width from
        // subtitleTextSize, each cut to an int, so 48.7 becomes 48.
        imageView.setVisibility(0);
        Number num = ContactsView.titleTextSize;
        Number num2 = ContactsView.subtitleTextSize;
        imageView.getLayoutParams().height = num.intValue();
        imageView.getLayoutParams().width = num2.intValue();
    }

    /**
     * Supplies the contact shown at an adapter position; getContact tolerates it throwing.
     */
    public interface ContactLookup {
        Contact getContactAt(int i);
    }
}
