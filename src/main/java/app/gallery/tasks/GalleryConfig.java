/*
 * Immutable, parcelable settings that tell the gallery how to open: the attachment to show first,
 * its ticket, four behaviour flags and the ids to include. writeToParcel and
 * ParcelCreator.createFromParcel must keep the same field order. That order is attachment, ticket
 * id, isSecret, reverseOrder, newMessageAttachments and fromStorage as one byte each, then the id
 * count and the ids. equals and hashCode both cover all seven fields. The masked constructor fills
 * in defaults for omitted arguments.
 */
package app.gallery.tasks;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.model.Attachment2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GalleryConfig implements Parcelable {
    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final ParcelCreator CREATOR = new ParcelCreator(null);
    public final Attachment2 selectedItem;
    /**
     * Set to -1 by the masked constructor when bit 2 says no ticket was given.
     */
    public final long ticketId;
    public final boolean isSecret;
    public final boolean reverseOrder;
    public final boolean newMessageAttachments;
    public final boolean fromStorage;
    /**
     * Never null: the main constructor rejects a null list and the masked one substitutes an empty
     * list.
     */
    public final List<Long> itemsToInclude;

    public GalleryConfig(Attachment2 attachment2, long j2,
            boolean z2, boolean z3, boolean z4, boolean z5, List<Long> list) {
        Intrinsics.checkNotNullParameter(attachment2, "selectedItem");
        Intrinsics.checkNotNullParameter(list, "itemsToInclude");
        this.selectedItem = attachment2;
        this.ticketId = j2;
        this.isSecret = z2;
        this.reverseOrder = z3;
        this.newMessageAttachments = z4;
        this.fromStorage = z5;
        this.itemsToInclude = list;
    }

    /**
     * Each set bit of i replaces one argument with its default. Bit 2 sets ticketId to -1; bits 4,
     * 8, 16 and 32 set isSecret, reverseOrder, newMessageAttachments and fromStorage to false; bit
     * 64 gives an empty list. For example, i = 66 keeps the given flags but uses ticketId -1 and
     * no ids. No bit covers selectedItem, so it is always taken as given.
     */
    public GalleryConfig(Attachment2 attachment2, long j2, boolean z2, boolean z3, boolean z4, boolean z5, List list, int i) {
        this(attachment2, (i & 2) != 0 ? -1L : j2, (i & 4) != 0 ? false : z2, (i & 8) != 0 ? false : z3,
                (i & 16) != 0 ? false : z4, (i & 32) != 0 ? false : z5, (i & 64) != 0 ? EmptyList.INSTANCE : list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GalleryConfig)) {
            return false;
        }
        GalleryConfig galleryConfig = (GalleryConfig) obj;
        if (!Intrinsics.areEqual(this.selectedItem, galleryConfig.selectedItem)) {
            return false;
        }
        if (this.ticketId != galleryConfig.ticketId) {
            return false;
        }
        if (this.isSecret != galleryConfig.isSecret) {
            return false;
        }
        if (this.reverseOrder != galleryConfig.reverseOrder) {
            return false;
        }
        if (this.newMessageAttachments != galleryConfig.newMessageAttachments) {
            return false;
        }
        if (this.fromStorage != galleryConfig.fromStorage) {
            return false;
        }
        return Intrinsics.areEqual(this.itemsToInclude, galleryConfig.itemsToInclude);
    }

    @Override
    public int hashCode() {
        // Uses a 31-multiplier chain where each flag adds 1 or 0, so two configs that differ only
        // in fromStorage hash exactly 31 apart.
        int hashCode = this.selectedItem.hashCode() * 31;
        int hashCode2 = (Long.hashCode(this.ticketId) + hashCode) * 31;
        boolean z2 = this.isSecret;
        int i2 = z2 ? 1 : 0;
        int i4 = (hashCode2 + i2) * 31;
        boolean z3 = this.reverseOrder;
        int i5 = z3 ? 1 : 0;
        int i6 = (i4 + i5) * 31;
        boolean z4 = this.newMessageAttachments;
        int i7 = z4 ? 1 : 0;
        int i9 = (i6 + i7) * 31;
        boolean z5 = this.fromStorage;
        int i = z5 ? 1 : 0;
        return this.itemsToInclude.hashCode() + ((i9 + i) * 31);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("GalleryConfig(selectedItem=");
        builder.append(this.selectedItem);
        builder.append(", ticketId=");
        builder.append(this.ticketId);
        builder.append(", isSecret=");
        builder.append(this.isSecret);
        builder.append(", reverseOrder=");
        builder.append(this.reverseOrder);
        builder.append(", newMessageAttachments=");
        builder.append(this.newMessageAttachments);
        builder.append(", fromStorage=");
        builder.append(this.fromStorage);
        builder.append(", itemsToInclude=");
        builder.append(this.itemsToInclude);
        builder.append(')');
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A null parcel writes nothing and raises no error.
        if (parcel != null) {
            parcel.writeParcelable(this.selectedItem, i);
            parcel.writeLong(this.ticketId);
            // Booleans go out as single bytes of 1 or 0.
            parcel.writeByte((byte) (this.isSecret ? 1 : 0));
            parcel.writeByte((byte) (this.reverseOrder ? 1 : 0));
            parcel.writeByte((byte) (this.newMessageAttachments ? 1 : 0));
            parcel.writeByte((byte) (this.fromStorage ? 1 : 0));
            List list = CollectionsKt.toList(this.itemsToInclude);
            Intrinsics.checkNotNullParameter(parcel, "<this>");
            Intrinsics.checkNotNullParameter(list, "input");
            // Written as a size followed by each id
            parcel.writeInt(list.size());
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                // Each id is unboxed through Number and written as a long; an empty list writes
                // only the count 0.
                parcel.writeLong(((Number) iterator.next()).longValue());
            }
        }
    }

    public static final class ParcelCreator implements Parcelable.Creator<GalleryConfig> {
        public ParcelCreator(DefaultConstructorMarker marker) {
        }

        @Override
        public GalleryConfig createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // The attachment is read first, with Attachment2's class loader; a null result throws
            // at the next check.
            Attachment2 attachment2 = (Attachment2) parcel.readParcelable(Attachment2.class.getClassLoader());
            Intrinsics.checkNotNull(attachment2);
            long readLong = parcel.readLong();
            // Any nonzero byte reads as true, mirroring the 1 or 0 that was written.
            boolean z2 = parcel.readByte() != 0;
            boolean z3 = parcel.readByte() != 0;
            boolean z4 = parcel.readByte() != 0;
            boolean z5 = parcel.readByte() != 0;
            Intrinsics.checkNotNullParameter(parcel, "<this>");
            int readInt = parcel.readInt();
            // A negative count makes the ArrayList constructor throw IllegalArgumentException.
            ArrayList<Long> list = new ArrayList<>(readInt);
            int count = 0;
            // The guard skips the do-while for a count of 0, giving an empty list; a count of 3
            // reads exactly three longs.
            if (readInt > 0) {
                do {
                    count++;
                    list.add(Long.valueOf(parcel.readLong()));
                } while (count < readInt);
            }
            return new GalleryConfig(attachment2, readLong, z2, z3, z4, z5, list);
        }

        @Override
        public GalleryConfig[] newArray(int i) {
            return new GalleryConfig[i];
        }
    }
}
