/*
 * Holds one attachment that is being sent: its local, server and preview ids, the file's device
 * and server locations, its type, size and upload progress. It can be rebuilt from a device Uri
 * plus an Attachment, from a Parcel, or from a constructor that takes every field. Full and
 * preview Attachment records are fetched lazily from the DatabaseService obtained through Koin and
 * cached by id, and width, height, duration and source prefer those records over local values. An
 * optional observer receives update() calls only while its uploading id matches this object's id.
 */
package org.talnefen.messenger.database.database;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.core.model.Attachment2;
import app.chat.listener.UploadingAttachmentObserver;
import org.koin.java.KoinJavaComponent;

public class UploadingAttachment implements Parcelable, Attachment2 {

    public long id;
    public long attachmentId;
    /**
     * Boxed so it can be null; getHasPreview counts only values above zero as a preview, while
     * getPreview skips the database lookup only for null or zero.
     */
    public Long previewId;
    public long sendTimestamp;
    public long ticketId;
    /**
     * Full Uri string of the file on the device; getDeviceFileUri returns it unchanged.
     */
    public String originSource;//uri
    public String clientSource;
    public String serverSource;
    public String name;
    public String mime;
    public long size;
    public int progress;
    public long messageId;
    public long senderId;
    /**
     * Cached full record, refetched by getAttachment whenever its id stops matching attachmentId.
     */
    public Attachment attachment;
    public Attachment preview;
    /**
     * Width, height and duration are fallbacks, read only when getAttachment yields null; duration
     * starts at -1 rather than zero.
     */
    public int width = 0;
    public int height = 0;
    public long duration = -1;

    /**
     * Deprecated fields are still written to and read from the Parcel, so they must stay in the
     * parcel order below.
     */
    @Deprecated
    public String users;
    @Deprecated
    public boolean isLoading;
    @Deprecated
    public boolean isSecret;
    @Deprecated
    public boolean isReplacement;
    @Deprecated
    public boolean isForNewTicket;
    @Deprecated
    public int index;

    /**
     * Receives this object through update(), but only while its uploading id equals id.
     */
    public UploadingAttachmentObserver updateAttachmentObserver;

    /**
     * Leaves name and size at their defaults and sets index to -1; the primitive previewId is
     * boxed into the Long field.
     */
    public UploadingAttachment(long id, long attachmentId, long previewId, long sendTimestamp,
                               long ticketId, String originSource, String clientSource, String serverSource,
                               String mime, int progress, boolean isLoading, boolean isSecret, String users,
                               long messageId, long senderId, boolean isReplacement, boolean isForNewTicket) {
        this.id = id;
        this.attachmentId = attachmentId;
        this.previewId = previewId;
        this.sendTimestamp = sendTimestamp;
        this.ticketId = ticketId;
        this.originSource = originSource;
        this.clientSource = clientSource;
        this.serverSource = serverSource;
        this.mime = mime;
        this.progress = progress;
        this.isLoading = isLoading;
        this.isSecret = isSecret;
        this.users = users;
        this.messageId = messageId;
        this.senderId = senderId;
        this.isReplacement = isReplacement;
        this.isForNewTicket = isForNewTicket;
        this.index = -1;
    }

    public UploadingAttachment(long id, long attachmentId, Long previewId, long sendTimestamp,
                               long ticketId, String originSource, String clientSource, String serverSource,
                               String name, String mime, long size, int progress, boolean isLoading,
                               boolean isSecret, String users, long messageId, long senderId, boolean isReplacement,
                               boolean isForNewTicket, int index) {
        this.id = id;
        this.attachmentId = attachmentId;
        this.previewId = previewId;
        this.sendTimestamp = sendTimestamp;
        this.ticketId = ticketId;
        this.originSource = originSource;
        this.clientSource = clientSource;
        this.serverSource = serverSource;
        this.name = name;
        this.mime = mime;
        this.size = size;
        this.progress = progress;
        this.isLoading = isLoading;
        this.isSecret = isSecret;
        this.users = users;
        this.messageId = messageId;
        this.senderId = senderId;
        this.isReplacement = isReplacement;
        this.isForNewTicket = isForNewTicket;
        this.index = index;
    }

    public UploadingAttachment() {
    }

    /**
     * Only the Uri is read from outside the Attachment: originSource keeps the whole Uri string
     * and clientSource only its path. messageId, senderId and size stay zero.
     */
    public UploadingAttachment(Uri uri, Attachment attachment) {
        this.id = attachment.localId;
        // Uses -1 when the attachment has no preview, which getHasPreview and getViewedId treat as
        // no preview.
        this.previewId = attachment.getPreviewId() != null ? attachment.getPreviewId() : -1L;
        this.attachmentId = attachment.getId();
        this.sendTimestamp = attachment.timestamp;
        this.ticketId = attachment.ticketId;
        this.originSource = uri.toString();
        this.clientSource = uri.getPath();
        this.serverSource = attachment.getSource();
        this.mime = attachment.fileType;
        this.name = attachment.getName();
        this.progress = attachment.getProgress();
        this.isLoading = attachment.isLoading();
        this.isSecret = attachment.isSecret;
        this.users = "";
        this.isForNewTicket = false;
        this.index = -1;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change must be made in
     * both places. Size, message and sender ids, dimensions, duration, cached records and the
     * observer are not carried and come back at their defaults.
     */
    public UploadingAttachment(Parcel in) {
        this.id = in.readLong();
        this.attachmentId = in.readLong();
        this.previewId = in.readLong();
        this.sendTimestamp = in.readLong();
        this.ticketId = in.readLong();
        this.originSource = in.readString();
        this.clientSource = in.readString();
        this.serverSource = in.readString();
        this.mime = in.readString();
        this.name = in.readString();
        this.progress = in.readInt();
        this.index = in.readInt();
        // Booleans travel as single bytes, one meaning true and zero meaning false.
        this.isForNewTicket = in.readByte() != 0;
        this.isLoading = in.readByte() != 0;
        this.isSecret = in.readByte() != 0;
        this.users = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.attachmentId);
        dest.writeLong(this.previewId);
        dest.writeLong(this.sendTimestamp);
        dest.writeLong(this.ticketId);
        dest.writeString(this.originSource);
        dest.writeString(this.clientSource);
        dest.writeString(this.serverSource);
        dest.writeString(this.mime);
        dest.writeString(this.name);
        dest.writeInt(this.progress);
        dest.writeInt(this.index);
        dest.writeByte((byte) (this.isForNewTicket ? 1 : 0));
        dest.writeByte((byte) (this.isLoading ? 1 : 0));
        dest.writeByte((byte) (this.isSecret ? 1 : 0));
        dest.writeString(this.users);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UploadingAttachment> CREATOR = new Parcelable.Creator<UploadingAttachment>() {
        @Override
        public UploadingAttachment createFromParcel(Parcel source) {
            return new UploadingAttachment(source);
        }

        @Override
        public UploadingAttachment[] newArray(int size) {
            return new UploadingAttachment[size];
        }
    };

    /**
     * Reuses the cached record only while its id equals attachmentId. For example, after
     * setAttachmentId changes the id from 0 to 57, the next call queries the database for 57. It
     * returns whatever that lookup gives, which the getters below test against null.
     */
    public Attachment getAttachment() {
        if (attachment == null || attachment.getId() != attachmentId)
            attachment = KoinJavaComponent.get(DatabaseService.class)
                    .findAttachmentById(attachmentId);
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    @Deprecated
    public boolean getIsSecret() {
        return isSecret;
    }

    @Deprecated
    public void setIsSecret(boolean secret) {
        isSecret = secret;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getAttachmentId() {
        return attachmentId;
    }

    @Override
    public Long getPreviewId() {
        return previewId;
    }

    @Override
    public String getUserName() {
        // Always empty; no sender name is kept on an upload.
        return "";
    }

    public long getSendTimestamp() {
        return sendTimestamp;
    }

    public String getOriginSource() {
        return originSource;
    }

    public String getClientSource() {
        return clientSource;
    }

    @Override
    public String getMime() {
        return mime;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Deprecated
    public int getIndex() {
        return index;
    }

    public int getProgress() {
        return progress;
    }

    @Deprecated
    public boolean getIsLoading() {
        return isLoading;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getSenderId() {
        return senderId;
    }

    @Override
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    @Override
    public String getSource() {
        // Tries the preview's source first, then the full attachment's. Either getter may run a
        // database lookup, and both results are cached for the repeated calls in this expression.
        return getPreview() != null ? getPreview().getSource() : getAttachment() != null ? getAttachment().getSource() : null;
    }

    @Override
    public String getDeviceFileUri() {
        return originSource;
    }

    @Override
    public int getWidth() {
        // A stored attachment's width wins over the local width field; height and duration below
        // follow the same rule.
        return getAttachment() != null ? getAttachment().getWidth() : width;
    }

    @Override
    public int getHeight() {
        return getAttachment() != null ? getAttachment().getHeight() : height;
    }

    public long getDuration() {
        return getAttachment() != null ? getAttachment().getDuration() : duration;
    }

    // Prefers the preview id, then the attachment id, then the local id.
    @Override
    public long getViewedId() {
        // Example: previewId -1 or null, attachmentId 0 and id 12 give 12; previewId 40 gives 40
        // whatever the other ids are.
        if (previewId != null && previewId > 0)
            return previewId;
        return attachmentId > 0 ? attachmentId : id;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public boolean isContentLoadableFromServer() {
        // Always true for uploads, whatever their state.
        return true;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public Attachment getPreview() {
        // A null or zero previewId returns null at once without touching the database; otherwise
        // the cached preview is reused only while its id still matches.
        if (previewId == null || previewId == 0L) return null;
        if (preview == null || preview.getId() != previewId)
            preview = KoinJavaComponent.get(DatabaseService.class)
                    .findAttachmentById(previewId);
        return preview;
    }

    public void setPreview(Attachment preview) {
        this.preview = preview;
    }

    @Override
    public boolean getHasPreview() {
        return previewId != null && previewId > 0;
    }

    public void setMime(String mimeType) {
        this.mime = mimeType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Attachment2 getFullSizeOrigin() {
        // The full-size origin is the database record found by attachmentId, not this object.
        return getAttachment();
    }

    @Override
    public boolean isPreview() {
        // Always false, even when a preview id is set.
        return false;
    }

    public String getServerSource() {
        return serverSource;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    @Deprecated
    public boolean getIsReplacement() {
        return isReplacement;
    }

    @Deprecated
    public void setIsForNewTicket(boolean isForNewTicket) {
        this.isForNewTicket = isForNewTicket;
    }

    @Override
    public long getTimestamp() {
        // The Attachment2 timestamp is the send timestamp.
        return sendTimestamp;
    }

    @Deprecated
    public void setIsReplacement(boolean isReplacement) {
        this.isReplacement = isReplacement;
    }

    @Override
    public long getTicketId() {
        return ticketId;
    }

    @Deprecated
    public boolean getIsForNewTicket() {
        return isForNewTicket;
    }

    @Deprecated
    public void setIndex(int index) {
        this.index = index;
    }

    @Deprecated
    public String getUsers() {
        return users;
    }

    public void setAttachmentId(long attachmentId) {
        this.attachmentId = attachmentId;
    }

    public void setPreviewId(Long previewId) {
        this.previewId = previewId;
    }

    public void setSendTimestamp(long timestamp) {
        this.sendTimestamp = timestamp;
    }

    public void setTicketId(long ticketId) {
        this.ticketId = ticketId;
    }

    public void setOriginSource(String originSource) {
        this.originSource = originSource;
    }

    public void setClientSource(String clientSource) {
        this.clientSource = clientSource;
    }

    public void setServerSource(String serverSource) {
        this.serverSource = serverSource;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public boolean isSecret() {
        return isSecret;
    }

    @Deprecated
    public void setIsLoading(boolean loading) {
        this.isLoading = loading;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUpdateAttachmentObserver(UploadingAttachmentObserver observer) {
        this.updateAttachmentObserver = observer;
    }

    public UploadingAttachmentObserver getUpdateAttachmentObserver() {
        return this.updateAttachmentObserver;
    }

    @Deprecated
    public void setUsers(String users) {
        this.users = users;
    }

    /**
     * The id check means an observer that has been retargeted to another upload gets nothing. For
     * example, an observer holding uploading id 5 ignores update() from an object whose id is 7.
     */
    public void update() {
        if (updateAttachmentObserver != null && updateAttachmentObserver.getUploadingId() == id) {
            updateAttachmentObserver.onUploadingAttachment(this);
        }
    }

    /**
     * Changes only the observer's target, not this.id; update() fires only once both hold the same
     * value.
     */
    public void setIdForObserver(long id) {
        if (updateAttachmentObserver != null) {
            updateAttachmentObserver.setUploadingId(id);
        }
    }

    @Override
    public boolean isVideo() {
        // Case-sensitive prefix test, so "video/mp4" is a video, "Video/mp4" is not, and a null
        // mime returns false.
        return mime != null && mime.startsWith("video/");
    }

    @Override
    public int hashCode() {
        // The hash depends on the local id alone, so calling setId changes the hash of an object
        // already stored in a hash-based collection.
        return Long.valueOf(id).hashCode();
    }

    @Override
    public String toString() {
        // Lists only the core fields. Deprecated flags, dimensions, duration, cached records and
        // the observer are left out, and no database lookup is triggered.
        return "UploadingAttachment{" +
                "id=" + id +
                ", attachmentId=" + attachmentId +
                ", previewId=" + previewId +
                ", sendTimestamp=" + sendTimestamp +
                ", ticketId=" + ticketId +
                ", originSource='" + originSource + '\'' +
                ", clientSource='" + clientSource + '\'' +
                ", serverSource='" + serverSource + '\'' +
                ", name='" + name + '\'' +
                ", mime='" + mime + '\'' +
                ", size=" + size +
                ", progress=" + progress +
                ", messageId=" + messageId +
                ", senderId=" + senderId +
                '}';
    }

}
