/*
 * Wraps a Contact so the mention library can show it as a suggestion and carry it through a
 * Parcel. writeToParcel stores the id, user name, email, picture source and key flag in that
 * order, and the Parcel constructor reads them back in the same order to rebuild the Contact, so
 * the two must change together.
 */
package app.mention2;

import android.os.Parcel;
import android.os.Parcelable;

import app.chat.display.ContactNameFactory;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.database.database.Contact;

public final class ContactSuggestion implements com.linkedin.android.spyglass.suggestions.interfaces.Suggestible {
    public static final Creator CREATOR = new Creator(null);
    public final Contact contact;

    public static final class Creator implements Parcelable.Creator {
        public Creator(DefaultConstructorMarker marker) {
        }

        @Override // android.os.Parcelable.Creator
        public Object createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new ContactSuggestion(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public Object[] newArray(int i) {
            return new ContactSuggestion[i];
        }
    }

    public ContactSuggestion(Contact user) {
        Intrinsics.checkNotNullParameter(user, "user");
        this.contact = user;
    }

    @Override // com.linkedin.android.spyglass.suggestions.interfaces.Suggestible
    public String getSuggestiblePrimaryText() {
        // The display text comes from ContactNameFactory, which gives the same name the controller
        // filters on and the click listener inserts.
        return ContactNameFactory.create(this.contact).displayName();
    }

    @Override
    public int getSuggestibleId() {
        // The long id is narrowed to int, so only its low 32 bits survive and ids beyond the int
        // range can share a value.
        return (int) this.contact.getId();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        if (parcel != null) {
            parcel.writeLong(this.contact.getId());
            parcel.writeString(this.contact.getUserName());
            parcel.writeString(this.contact.getEmail());
            parcel.writeString(this.contact.getPictureSrc());
            // hasKey is written as a single byte, 1 for true and 0 for false, which the == 1 test
            // in the reading constructor turns back into a boolean.
            parcel.writeByte(this.contact.getHasKey() ? (byte) 1 : 0);
        }
    }

    public ContactSuggestion(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        this.contact = new Contact(parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readByte() == 1);
    }
}
