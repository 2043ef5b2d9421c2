/*
 * Keeps a status for each file, keyed by its Attachment2 id, and implements the toggle state
 * machine that AttachmentSelector drives on each tap. Files with no upload switch between
 * NOT_SELECTED and SELECTED. Files that an upload has marked LOADING or READY switch into and out
 * of deleted states. AttachmentSelector also writes trackedFiles directly when it syncs upload
 * statuses.
 */
package app.attachment.selection;

import java.util.ArrayList;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.core.model.Attachment2;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import org.talnefen.messenger.database.database.UploadingAttachment;

/**
 * Отслеживает статус выбора и загрузки каждого файла по его id.
 */
public final class SelectionTracker {

    /**
     * Keyed by file id. Putting an existing id replaces the value but keeps its first insertion
     * position, and that order is the order getFilesWithStatus returns.
     */
    public final Map<Long, SelectionTracker.TrackedFile> trackedFiles;

    public SelectionTracker() {
        this.trackedFiles = new LinkedHashMap<>();
    }

    /**
     * Returns the files whose status matches any of the given ones, in map order, and an empty
     * list when no statuses are given. Example: asking for SELECTED and READY over A=SELECTED,
     * B=LOADING, C=READY gives [A, C].
     */
    public final List<Attachment2> getFilesWithStatus(SelectionStatus... statuses) {
        ArrayList<SelectionTracker.TrackedFile> matching = new ArrayList<>();
        for(SelectionTracker.TrackedFile tracked : this.trackedFiles.values()) {
            if(ArraysKt.contains(statuses, tracked.status)) {
                matching.add(tracked);
            }
        }

        ArrayList<Attachment2> files = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(matching, 10));
        for(SelectionTracker.TrackedFile tracked : matching) {
            files.add(tracked.file);
        }

        return files;
    }

    /**
     * Возвращает текущий статус выбора/загрузки для переданного файла.
     * Если файл ещё не отслеживается, возвращается {@code NOT_SELECTED}.
     *
     * @param file файл, для которого нужно узнать статус.
     * @return SelectionStatus текущий статус файла
     */
    public final SelectionStatus getStatus(Attachment2 file) {
        // getId is called without a null check, so a null file throws NullPointerException.
        SelectionTracker.TrackedFile tracked = this.trackedFiles.get(file.getId());
        return tracked == null ? SelectionStatus.NOT_SELECTED : tracked.status;
    }

    /**
     * An untracked file is added as SELECTED with no upload. A tracked file goes from NOT_SELECTED
     * to SELECTED and back, and from READY to DELETED_READY and back. A LOADING file goes to
     * DELETED_LOADING, then RESELECTED, then DELETED_LOADING again, so toggling never brings it
     * back to LOADING.
     */
    public final void toggle(Attachment2 file) {
        SelectionTracker.TrackedFile tracked = this.trackedFiles.get(file.getId());
        if(tracked == null) {
            this.trackedFiles.put(file.getId(), new SelectionTracker.TrackedFile(file, SelectionStatus.SELECTED, null));
        } else {

            SelectionStatus newStatus;
            switch(tracked.status) {
                case NOT_SELECTED:
                    newStatus = SelectionStatus.SELECTED;
                    break;
                case SELECTED:
                    newStatus = SelectionStatus.NOT_SELECTED;
                    break;
                case LOADING:
                    newStatus = SelectionStatus.DELETED_LOADING;
                    // The upload link is dropped here, so DELETED_LOADING and the RESELECTED state
                    // that follows it carry no upload.
                    tracked.uploadingAttachment = null;
                    break;
                case READY:
                    newStatus = SelectionStatus.DELETED_READY;
                    break;
                case DELETED_READY:
                    newStatus = SelectionStatus.READY;
                    break;
                case DELETED_LOADING:
                    newStatus = SelectionStatus.RESELECTED;
                    break;
                case RESELECTED:
                    newStatus = SelectionStatus.DELETED_LOADING;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            tracked.status = newStatus;
        }
    }

    /**
     * Состояние одного отслеживаемого файла.
     *
     * @param file исходный объект {@link Attachment2}.
     * @param status текущий статус выбора/загрузки файла.
     * @param uploadingAttachment ссылка на объект {@link UploadingAttachment}, если файл
     *                             связан с загрузкой. Может быть {@code null}.
     */
    public static final class TrackedFile {
        public final Attachment2 file;
        /**
         * Kept mutable so toggle can change the state in place without replacing the map entry.
         */
        public SelectionStatus status;
        public UploadingAttachment uploadingAttachment;

        public TrackedFile(Attachment2 file, SelectionStatus status, UploadingAttachment uploadingAttachment) {
            this.file = file;
            this.status = status;
            this.uploadingAttachment = uploadingAttachment;
        }

        /**
         * Equality and hash include the mutable status, so a toggled TrackedFile gets a new hash.
         * It must not sit in a hash set or serve as a map key across toggles.
         */
        @Override
        public boolean equals(Object other) {
            if(this == other) {
                return true;
            } else if(!(other instanceof SelectionTracker.TrackedFile)) {
                return false;
            } else {
                SelectionTracker.TrackedFile that = (SelectionTracker.TrackedFile)other;
                if(!Intrinsics.areEqual(this.file, that.file)) {
                    return false;
                } else if(this.status != that.status) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.uploadingAttachment, that.uploadingAttachment);
                }
            }
        }

        @Override
        public int hashCode() {
            int hash = this.file.hashCode();
            hash = (hash * 31 + this.status.hashCode()) * 31;
            UploadingAttachment attachment = this.uploadingAttachment;
            return hash + (attachment == null ? 0 : attachment.hashCode());
        }

        @Override
        public String toString() {
            return "SelectionTrackingFile(file=" + this.file + ", status=" + this.status + ", uploadingAttachment=" + this.uploadingAttachment + ')';
        }
    }
}
