/*
 * Represents a ticket as an Attachment2 so it can travel through attachment-based code and be
 * parcelled. Only the ticket id is real data: the constructor looks the Ticket up through Koin and
 * copies its secret flag. The name is the fixed text "Loading..." and the user name is empty.
 * Parcelling writes just the id, and CREATOR rebuilds the object with the same constructor, so the
 * database lookup runs again on the receiving side. The other Attachment2 getters return 0, false
 * or null, and the setters do nothing.
 */
package app.ticket.attachments;

import android.os.Parcel;
import org.koin.java.KoinJavaComponent;
import android.os.Parcelable;

import app.core.model.Attachment2;



import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Ticket;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class Ticket2 implements Attachment2, org.koin.core.KoinComponent {
    public final long ticketId;
    /**
     * Null when no ticket has this id; the object is still built, and secret then stays false.
     */
    public final Ticket ticket;
    public final String name;
    public final boolean secret;
    public final String userName;

    /**
     * Parcelable requires this exact name so Android can recreate instances.
     */
    public static final TicketParcelCreator CREATOR = new TicketParcelCreator(null);

    public static final class TicketParcelCreator implements Parcelable.Creator {
        public TicketParcelCreator(DefaultConstructorMarker marker) {
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads the single long that writeToParcel wrote; both sides must keep the same order
            // if more fields are added.
            long readLong = parcel.readLong();
            return new Ticket2(readLong);
        }

        @Override
        public Object[] newArray(int i) {
            return new Ticket2[i];
        }
    }

    public Ticket2(long id) {
        this.ticketId = id;
        // Runs a database query on whatever thread creates the object, including during
        // unparcelling.
        this.ticket = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findTicketById(this.ticketId);
        this.name = "Loading...";
        this.secret = ticket == null ? false : ticket.isSecret();
        this.userName = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public long getTicketId() {
        return this.ticketId;
    }

    @Override
    public String getUserName() {
        return this.userName;
    }

    @Override
    public boolean isSecret() {
        return this.secret;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null parcel writes nothing instead of failing.
        if (parcel != null) {
            parcel.writeLong(this.ticketId);
        }
    }

    @Override
    public String getDeviceFileUri() {
        return null;
    }

    @Override
    public Attachment2 getFullSizeOrigin() {
        return null;
    }

    @Override
    public boolean getHasPreview() {
        return false;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public long getId() {
        // Returns 0 for every instance; the ticket is identified by getTicketId instead.
        return 0;
    }

    @Override
    public String getMime() {
        return null;
    }

    @Override
    public Attachment2 getPreview() {
        return null;
    }

    @Override
    public Long getPreviewId() {
        return null;
    }

    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public long getTimestamp() {
        return 0;
    }

    @Override
    public long getViewedId() {
        return 0;
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public boolean isContentLoadableFromServer() {
        return false;
    }

    @Override
    public boolean isPreview() {
        return false;
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    public void setProgress(int i) {
    }
}
