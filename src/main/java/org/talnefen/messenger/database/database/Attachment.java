/*
 * Chat attachment record holding server and local ids, file metadata, hashes and loading state. It
 * can be passed between Android components as a Parcelable. A preview and its full-size original
 * refer to each other through previewId; each side is looked up on demand in DatabaseService,
 * resolved from the Koin container, and then kept in the preview and fullSizeOrigin fields. The
 * ticket and the sender contact are loaded and cached the same way. The Parcel constructor must
 * read fields in exactly the order writeToParcel writes them, and neither of them carries the
 * cached links or the observers.
 */
package org.talnefen.messenger.database.database;

import android.os.Parcel;
import android.os.Parcelable;

import org.koin.java.KoinJavaComponent;
import app.chat.listener.AttachmentStateObserver;
import app.chat.listener.MessageObserver;
import app.chat.model2.ChatItem;
import app.chat.model2.LoadableChatItem;
import app.core.model.Attachment2;
import app.core.model.FileMeta;
import com.google.gson.annotations.SerializedName;

public class Attachment implements LoadableChatItem, FileMeta, Parcelable, Attachment2 {

    public long size;

    /**
     * Server id, filled by Gson from the JSON key "attachment_id". A preview's id is the value its
     * original holds in previewId.
     */
    @SerializedName(value = "attachment_id")
    public long id;

    public String fileType;

    public String source;

    public String path;

    @Deprecated
    public String sourceMin;

    public String name;

    /**
     * Cached preview, filled by getPreview and not parcelled.
     */
    public Attachment preview;

    public long messageId;

    public long ticketId;

    /**
     * Cached original when this object is itself a preview. It is filled by getFullSizeOrigin and
     * not parcelled.
     */
    public Attachment fullSizeOrigin;

    /**
     * Ticket cached by isSecret(); it stays null until a lookup succeeds.
     */
    public Ticket ticket;

    /**
     * Contact for userId, loaded lazily by getUserName and getUserPicture.
     */
    private Contact sender;

    public long duration;

    public int width;
    public int height;

    public boolean isFileLoadingProcess;

    public int loadingProgress;

    /**
     * Encodes the preview relation. null means none, a positive value is the id of this
     * attachment's preview, and 0 marks this attachment as a preview itself. Parcelling writes
     * null as -1 and reads any negative value back as null.
     */
    public Long previewId;

    /**
     * Local id, null when absent; update() matches observers against it.
     */
    public Long localId;

    @Deprecated
    public String encryptedFileHash;

    public String md5;

    public String plainFileHash;

    public String deviceFileUri;

    public MessageObserver chatAdaptedUpdateObserver;

    public AttachmentStateObserver updateAttachmentObserver;

    /**
     * Stored secrecy flag. isSecret() overwrites it from the ticket on the first successful
     * lookup, while getIsSecret returns it as stored.
     */
    public boolean isSecret;

    public long timestamp;

    public long userId;

    /**
     * Full constructor: every field is assigned exactly as passed, with nothing derived.
     */
    public Attachment(Long localId, long id, String fileType, String source, String sourceMin, String deviceFileUri, String name,
                      long size, int width, int height, long messageId, long ticketId, long userId, long timestamp,
                      boolean isSecret, Long previewId, String plainFileHash, String encryptedFileHash, String path, long duration, String md5) {
        this.localId = localId;
        this.id = id;
        this.fileType = fileType;
        this.source = source;
        this.sourceMin = sourceMin;
        this.deviceFileUri = deviceFileUri;
        this.name = name;
        this.size = size;
        this.width = width;
        this.height = height;
        this.messageId = messageId;
        this.ticketId = ticketId;
        this.userId = userId;
        this.timestamp = timestamp;
        this.isSecret = isSecret;
        this.previewId = previewId;
        this.plainFileHash = plainFileHash;
        this.encryptedFileHash = encryptedFileHash;
        this.path = path;
        this.duration = duration;
        this.md5 = md5;
    }

    public Attachment(Long localId, long id, String fileType, String source, String sourceMin, String name,
                      long size, int width, int height, long duration, long messageId, long ticketId, long userId,
                      long timestamp, boolean isSecret, Long previewId, String plainFileHash, String encryptedFileHash, String path,
                      String md5) {
        // The parameter order differs from the full constructor (duration comes before messageId
        // here), so arguments are reordered when delegating. deviceFileUri is set to null.
        this(localId, id, fileType, source, sourceMin, null, name, size, width, height, messageId,
                ticketId, userId, timestamp, isSecret, previewId, plainFileHash, encryptedFileHash, path, duration, md5);
    }

    /**
     * Leaves every field at its default, so localId and previewId are null and hasNoPreview() is
     * true.
     */
    public Attachment() { }

    /**
     * path is copied from source and size is widened from int. localId, previewId, userId and
     * timestamp keep their defaults, so this object reports no preview relation.
     */
    public Attachment(long id, String fileType, String source, String sourceMin, String name,
                      int size, int width, int height, long messageId, long ticketId) {
        this.id = id;
        this.fileType = fileType;
        this.source = source;
        this.path = source;
        this.sourceMin = sourceMin;
        this.name = name;
        this.size = size;
        this.width = width;
        this.height = height;
        this.messageId = messageId;
        this.ticketId = ticketId;
    }

    /**
     * path is copied from source, both hashes are cleared and localId stays null. isSecret stays
     * false until isSecret() reads the ticket.
     */
    public Attachment(long id, String fileType, String source, String sourceMin, String name,
                      long size, int width, int height, long duration, long messageId, long ticketId,
                      long userId, long timestamp, Long previewId, String md5) {
        this.id = id;
        this.fileType = fileType;
        this.source = source;
        this.sourceMin = sourceMin;
        this.path = source;
        this.name = name;
        this.size = size;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.messageId = messageId;
        this.ticketId = ticketId;
        this.userId = userId;
        this.timestamp = timestamp;
        this.plainFileHash = null;
        this.encryptedFileHash = null;
        this.previewId = previewId;
        this.md5 = md5;
    }

    @Override
    public boolean getHasPreview() {
        return hasPreview();
    }

    /**
     * True only when there is no preview relation at all. A preview itself (previewId 0) returns
     * false here, and so does an original with a preview.
     */
    public boolean hasNoPreview() {
        return previewId == null;
    }

    public boolean hasPreview() {
        // For example, previewId 57 gives true, while 0 or null gives false.
        return previewId != null && previewId > 0;
    }

    @Override
    public boolean isPreview() {
        return previewId != null && previewId == 0;
    }

    /**
     * Only a preview (previewId 0) has an original. The first call looks the original up by this
     * preview's id, then links it back here and sets its previewId to this id, so its getPreview()
     * returns this object without another query. A failed lookup is not cached, so the next call
     * queries again.
     */
    @Override
    public Attachment getFullSizeOrigin() {
        if (!isPreview()) {
            return null;
        }
        if (fullSizeOrigin == null) {
            DatabaseService service = KoinJavaComponent.get(DatabaseService.class);
            fullSizeOrigin = service.findFullSizeOriginByPreviewId(id);
            if (fullSizeOrigin == null) {
                return null;
            }
            fullSizeOrigin.preview = this;
            fullSizeOrigin.previewId = id;
        }
        return fullSizeOrigin;
    }

    /**
     * Loads the row that previewId names on first use and links it back through fullSizeOrigin.
     * Returns null when previewId is not positive or the row is missing; a missing row is retried
     * on the next call.
     */
    @Override
    public Attachment getPreview() {
        if (!hasPreview()) {
            return null;
        }
        if (preview == null) {
            DatabaseService service = KoinJavaComponent.get(DatabaseService.class);
            preview = service.findAttachmentById(previewId);
            if (preview == null) {
                return null;
            }
            preview.fullSizeOrigin = this;
        }
        return preview;
    }

    @Override
    public boolean isVideo() {
        // "video/mp4" gives true; "image/png" or a null type gives false.
        return fileType != null &&  fileType.startsWith("video/");
    }

    @Override
    public boolean isLoading() {
        return this.isFileLoadingProcess;
    }

    @Override
    public boolean isDelivered() {
        // A messageId of 0 or more counts as delivered; any negative value counts as not
        // delivered.
        return messageId >= 0;
    }

    /**
     * Returns the stored flag without consulting the ticket, unlike isSecret().
     */
    public boolean getIsSecret() {
        return isSecret;
    }

    public void setIsSecret(boolean isSecret) {
        this.isSecret = isSecret;
    }

    /**
     * Looks up the ticket by ticketId and caches it; later calls return that ticket's own flag.
     * The field is overwritten only on the first successful lookup. A missing ticket yields false
     * and is not cached, so the next call tries again.
     */
    @Override
    public boolean isSecret() {
        if (this.ticket == null) {
            DatabaseService service = KoinJavaComponent.get(DatabaseService.class);
            this.ticket = service.findTicketById(ticketId);
            if (this.ticket == null) {
                return false;
            } else {
                this.isSecret = this.ticket.isSecret();
                return this.isSecret;
            }
        } else {
            return this.ticket.isSecret();
        }
    }

    /**
     * Notifies each observer only when the key it holds equals localId. Setters such as
     * setProgress or setLoading notify no one, so this must be called after changing state.
     */
    public void update() {
        if (updateAttachmentObserver != null && updateAttachmentObserver.getLocalId() == localId) {
            updateAttachmentObserver.onAttachmentChanged(this);
        }
        if (chatAdaptedUpdateObserver != null && chatAdaptedUpdateObserver.getMessageId() == localId) {
            chatAdaptedUpdateObserver.onItemUpdated(this);
        }

    }

    @Override
    public void setMessageId(long newId) {
        messageId = newId;
    }

    @Override
    public void setProgress(int progress) {
        this.loadingProgress = progress;
    }

    public int getProgress() {
        return loadingProgress;
    }

    public void setIsLoading(boolean isLoading) {
        this.isFileLoadingProcess = isLoading;
    }

    @Override
    public void setLoading(boolean isLoading) {
        setIsLoading(isLoading);
    }

    @Override
    public MessageObserver getChatAdaptedUpdateObserver() {
        return chatAdaptedUpdateObserver;
    }

    @Override
    public void setChatAdaptedUpdateObserver(MessageObserver chatAdaptedUpdateObserver) {
        this.chatAdaptedUpdateObserver = chatAdaptedUpdateObserver;
    }

    @Override
    public String getDeviceFileUri() {
        return deviceFileUri;
    }

    public void setDeviceFileUri(String deviceFileUri) {
        this.deviceFileUri = deviceFileUri;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The MIME type is the stored fileType.
     */
    @Override
    public String getMime() {
        return getFileType();
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Long getLocalId() {
        return localId;
    };

    public void setLocalId(Long localId) {
        this.localId = localId;
    };

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Gives the id to the attachment observer as its local id without changing this object's
     * localId. update() notifies that observer only once localId holds the same value.
     */
    public void setIdForObserver(long id) {
        if (updateAttachmentObserver != null) {
            updateAttachmentObserver.setLocalId(id);
        }
    }

    @Override
    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    @Override
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Deprecated
    public String getSourceMin() {
        return sourceMin;
    }

    @Deprecated
    public void setSourceMin(String sourceMin) {
        this.sourceMin = sourceMin;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean isContentLoadableFromServer() {
        return true;
    }

    public void setFullSizeOrigin(Attachment fullSizeOrigin) {
        this.fullSizeOrigin = fullSizeOrigin;
    }

    @Override
    public boolean isMetadataLoaded() {
        return true;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public AttachmentStateObserver getUpdateAttachmentObserver() {
        return updateAttachmentObserver;
    }

    public void setUpdateAttachmentObserver(AttachmentStateObserver updateAttachmentObserver) {
        this.updateAttachmentObserver = updateAttachmentObserver;
    }

    @Override
    public Long getPreviewId() {
        return previewId;
    }

    public void setPreviewId(Long previewId) {
        this.previewId = previewId;
    }

    public void setTicketId(long ticketId) {
        this.ticketId = ticketId;
    }

    @Override
    public long getTicketId() {
        return ticketId;
    }

    @Override
    public long getMessageId() {
        return messageId;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Loads the sender contact by userId on first use and caches it. A missing contact yields the
     * literal string "null" and is looked up again on the next call.
     */
    @Override
    public String getUserName() {
        if (sender == null) {
            sender = KoinJavaComponent.get(DatabaseService.class).findContactById(userId);
        }
        return sender == null ? "null" : sender.getUserName();
    }

    /**
     * Shares the cached sender with getUserName and falls back the same way.
     */
    public String getUserPicture() {
        if (sender == null) {
            sender = KoinJavaComponent.get(DatabaseService.class).findContactById(userId);
        }
        return sender == null ? "null" : sender.getPictureSrc();
    }

    /**
     * Never returns null: an absent md5 becomes an empty string.
     */
    public String getMd5() {
        if (md5 == null) {
            return "";
        } else {
            return md5;
        }
    }

    /**
     * The viewed-state id is the server id, not localId.
     */
    @Override
    public long getViewedId() {
        return this.id;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPlainFileHash() {
        return plainFileHash;
    }

    public void setPlainFileHash(String plainFileHash) {
        this.plainFileHash = plainFileHash;
    }

    public String getEncryptedFileHash() {
        return encryptedFileHash;
    }

    public void setEncryptedFileHash(String encryptedFileHash) {
        this.encryptedFileHash = encryptedFileHash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them. localId is preceded by a
     * presence byte and written only when present, and booleans are written as a single byte each.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (localId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(localId);
        }
        dest.writeLong(id);
        dest.writeString(fileType);
        dest.writeString(source);
        dest.writeString(sourceMin);
        dest.writeString(deviceFileUri);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
        dest.writeLong(messageId);
        dest.writeLong(ticketId);
        dest.writeLong(userId);
        dest.writeLong(timestamp);
        // -1 stands for a null previewId; the reader turns any negative value back into null.
        dest.writeLong(previewId == null ? -1 : previewId);
        dest.writeByte((byte) (isSecret ? 1 : 0));
        dest.writeString(plainFileHash);
        dest.writeString(encryptedFileHash);
        dest.writeByte((byte) (isFileLoadingProcess ? 1 : 0));
        dest.writeInt(loadingProgress);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(md5);
    }

    /**
     * Mirrors writeToParcel field for field. A null previewId comes back null, while 0 (a preview)
     * and positive ids are kept. Cached links, the ticket, the sender and the observers start out
     * null and are reloaded lazily.
     */
    public Attachment(Parcel in) {
        if (in.readByte() == 0) {
            localId = null;
        } else {
            localId = in.readLong();
        }
        this.id = in.readLong();
        this.fileType = in.readString();
        this.source = in.readString();
        this.sourceMin = in.readString();
        this.deviceFileUri = in.readString();
        this.size = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.duration = in.readLong();
        this.messageId = in.readLong();
        this.ticketId = in.readLong();
        this.userId = in.readLong();
        this.timestamp = in.readLong();
        long previewId = in.readLong();
        if (previewId < 0) {
            this.previewId = null;
        } else {
            this.previewId = previewId;
        }
        this.isSecret = in.readByte() != 0;
        this.plainFileHash = in.readString();
        this.encryptedFileHash = in.readString();
        this.isFileLoadingProcess = in.readByte() != 0;
        this.loadingProgress = in.readInt();
        this.name = in.readString();
        this.path = in.readString();
        this.md5 = in.readString();
    }

    @Override
    public String toString() {
        // The identity hash tells apart separate instances that share the same ids.
        return "Attachment{" +
                "@" + System.identityHashCode(this) +
                ", localId=" + localId +
                ", id=" + id +
                ", fileType='" + fileType + '\'' +
                ", source='" + source + '\'' +
                ", deviceFileUri='" + deviceFileUri + '\'' +
                ", name='" + name + '\'' +
                ", size=" + size +
                ", messageId=" + messageId +
                ", ticketId=" + ticketId +
                ", timestamp=" + timestamp +
                ", previewId=" + previewId +
                ", plainFileHash='" + plainFileHash + '\'' +
                ", path='" + path + '\'' +
                '}';
    }

    /**
     * Android Parcelable factory that rebuilds each instance through the Parcel constructor.
     */
    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    /**
     * Treats two chat items as the same attachment when both are Attachment objects with equal id,
     * equal messageId and equal deviceFileUri, where two nulls count as equal. For example, id 5
     * and messageId 9 on both sides with uris null and "a" gives false.
     */
    public boolean same(ChatItem item) {
        boolean result;
        if (!(item instanceof Attachment)) {
            return false;
        }
        final Attachment that = (Attachment) item;
        boolean filesAreSame = this.deviceFileUri == null && that.deviceFileUri == null;
        if (!filesAreSame) {
            filesAreSame = this.deviceFileUri != null && this.deviceFileUri.equals(that.deviceFileUri);
        }

        result = (this.id == that.id) && (filesAreSame) && (this.messageId == that.messageId);

        return result;
    }

    @Override
    public int getTypeItem() {
        return 312;
    }

    @Override
    public boolean isAttachment() {
        return true;
    }

    @Override
    public boolean isMessage() {
        return false;
    }

    /**
     * An attachment always counts as one image.
     */
    public int getCountImages() { return 1; }

    @Override
    public int getObjectType() { return 1; }
}
