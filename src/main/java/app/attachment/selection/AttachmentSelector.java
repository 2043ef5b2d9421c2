package app.attachment.selection;

import app.chain.api.ChainStore;
import org.koin.java.KoinJavaComponent;
import kotlin.LazyKt;
import app.core.model.Attachment2;
import app.attachment.task.upload.RemoveUploadAttachment;

import app.di.KoinHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.activity.filepicker.FilePickerActivity;
import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.UploadingAttachment;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;

/**
 * Состояние выбора файлов для вложений тикета.
 *
 * Отслеживает выбранные файлы, загружаемые и уже прикреплённые вложения
 * и проверяет лимиты по количеству и размеру файлов.
 */
public final class AttachmentSelector implements KoinComponent {

    public static AttachmentSelector instance;

    public static FilePickerActivity pickerActivity;

    public final long ticketId;

    public int maxCount;

    public final long maxSize;

    public final boolean isNewTicket;

    public final Lazy lazyService;

    public final SelectionTracker selectionTracker;

    public final PendingUploads uploadState;

    public AttachmentSelector(long ticketId, int maxCount, long maxSize, int defaults) {
        // биты defaults отмечают параметры, для которых берутся значения по умолчанию
        if((defaults & 2) != 0) {
            maxCount = 10;
        }

        if((defaults & 4) != 0) {
            maxSize = 313524224L;
        }

        this.ticketId = ticketId;
        this.maxCount = maxCount;
        this.maxSize = maxSize;
        // The id -1 marks a ticket that does not exist yet.
        this.isNewTicket = ticketId == -1L;
        Lazy selection;
        selection = LazyKt.lazy(new SelectedFilesProvider(this));
        this.lazyService = selection;
        this.selectionTracker = new SelectionTracker();
        this.uploadState = new PendingUploads(ticketId);
    }

    // ==================== Лимиты ====================

    /**
     * Проверяет, можно ли добавить ещё один файл — по количеству и размеру.
     *
     * @param file файл, который хотим добавить
     *
     * @return LIMIT_OK -> можно, LIMIT_COUNT -> уже максимальное число файлов,
     *         LIMIT_SIZE -> файл слишком большой
     */
    public final UploadLimitResult checkLimit(Attachment2 file) {
        UploadLimitResult result;
        // Count is checked first, so a full selection reports LIMIT_COUNT even for a file that is
        // also too large.
        if(this.isCountLimitReached()) {
            result = UploadLimitResult.LIMIT_COUNT;
        } else {
            boolean sizeExceeded;
            if(this.isSizeLimitReached(file)) {
                sizeExceeded = true;
            } else {
                sizeExceeded = false;
            }

            if(sizeExceeded) {
                result = UploadLimitResult.LIMIT_SIZE;
            } else {
                result = UploadLimitResult.LIMIT_OK;
            }
        }

        return result;
    }

    public final boolean isCountLimitReached() {
        // A maxCount of 0 or less turns the limit off. Deleted files do not count. Example:
        // maxCount 10 with 10 active files means the limit is reached.
        return this.maxCount > 0L && this.getActiveFiles().size() >= this.maxCount;
    }

    public final boolean isSizeLimitReached(Attachment2 file) {
        boolean exceeded;
        // A maxSize of 0 or less turns the limit off. The comparison is >=, so a file exactly
        // maxSize in size is rejected.
        if(this.maxSize > 0L && file.getSize() >= this.maxSize) {
            exceeded = true;
        } else {
            exceeded = false;
        }

        return exceeded;
    }

    public final UploadingAttachment findUploadingAttachment(Attachment2 file) {
        String deviceFileUri;
        // A null file is compared as null, so it matches the first upload whose origin source or
        // cached string is null.
        if(file == null) {
            deviceFileUri = null;
        } else {
            deviceFileUri = file.getDeviceFileUri();
        }

        Iterator<UploadingAttachment> iterator = this.uploadState.uploadingAttachments.iterator();
        while(iterator.hasNext()) {
            UploadingAttachment attachment = iterator.next();
            // The first upload whose origin source or cached string equals the device URI wins.
            // The cache lookup may query its source for each upload not cached yet.
            if(Intrinsics.areEqual(attachment.getOriginSource(), deviceFileUri)
                    || Intrinsics.areEqual(FileNameCache.instance.getFileName(attachment.getId()), deviceFileUri)) {
                return attachment;
            }
        }

        return null;
    }

    /**
     * Each getter returns a new list in trackedFiles order, so callers may change it freely.
     */
    public final ArrayList<Attachment2> getSelectedFiles() {
        SelectionTracker tracker = this.selectionTracker;
        List<Attachment2> files = tracker.getFilesWithStatus(SelectionStatus.SELECTED);
        return new ArrayList<>(files);
    }

    public final ArrayList<Attachment2> getDeletedFiles() {
        SelectionTracker tracker = this.selectionTracker;
        List<Attachment2> files = tracker.getFilesWithStatus(SelectionStatus.DELETED_LOADING, SelectionStatus.DELETED_READY);
        return new ArrayList<>(files);
    }

    public final ArrayList<Attachment2> getReselectedFiles() {
        SelectionTracker tracker = this.selectionTracker;
        List<Attachment2> files = tracker.getFilesWithStatus(SelectionStatus.RESELECTED);
        return new ArrayList<>(files);
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }

    /**
     * These four statuses make up the count used by isCountLimitReached.
     */
    public final ArrayList<Attachment2> getActiveFiles() {
        SelectionTracker tracker = this.selectionTracker;
        List<Attachment2> files = tracker.getFilesWithStatus(SelectionStatus.SELECTED, SelectionStatus.RESELECTED, SelectionStatus.LOADING, SelectionStatus.READY);
        return new ArrayList<>(files);
    }

    /**
     * Проверяет, выбран ли файл пользователем.
     *
     * <p>Файл считается выбранным, если его текущий статус {@link SelectionStatus}
     * относится к одной из групп:
     * <ul>
     *     <li>SELECTED, RESELECTED — явно выбран пользователем</li>
     *     <li>READY — загрузка завершена</li>
     *     <li>LOADING — файл загружается</li>
     * </ul>
     *
     * Для {@code null} и для файла без записи в {@code selectionTracker.trackedFiles}
     * возвращается false.
     *
     * @param file файл, состояние которого нужно проверить.
     * @return {@code true} - файл выбран, {@code false} - файл не выбран.
     */
    public final boolean isFileSelected(Attachment2 file) {
        if(file == null) {
            return false;
        } else {
            SelectionStatus status = this.selectionTracker.getStatus(file);
            return status == SelectionStatus.SELECTED ||
                    status == SelectionStatus.RESELECTED ||
                    status == SelectionStatus.READY ||
                    status == SelectionStatus.LOADING;
        }
    }

    // ==================== Синхронизация статусов загрузки ====================

    public final void syncUploadStatuses(List<? extends Attachment2> files) {
        SelectionTracker tracker = this.selectionTracker;

        // An upload with no file of the same device URI is skipped, and tracked files without an
        // upload are left as they are.
        for(UploadingAttachment ua : this.uploadState.uploadingAttachments) {
            Attachment2 file = null;
            for(Attachment2 candidate : files) {
                if(Intrinsics.areEqual(candidate.getDeviceFileUri(), ua.getOriginSource())) {
                    file = candidate;
                    break;
                }
            }

            if(file != null) {
                // A positive attachmentId means the upload finished. Otherwise the file is shown
                // as still loading.
                SelectionStatus status = ua.getAttachmentId() > 0L ? SelectionStatus.READY : SelectionStatus.LOADING;
                SelectionTracker.TrackedFile tracked = new SelectionTracker.TrackedFile(file, status, ua);
                // Replaces any status the user set for this file id.
                tracker.trackedFiles.put(file.getId(), tracked);
            }
        }
    }

    // ==================== Управление выбором ====================

    /**
     * Переключает выбор файла.
     *
     * <p>Если для файла найдено загружаемое вложение:
     * <ul>
     *     <li>уже прикреплённое вложение открепляется и убирается из
     *         {@code attachedUploads} и {@code attachmentCache};</li>
     *     <li>вложение с attachmentId прикрепляется и кэшируется;</li>
     *     <li>вложение без attachmentId убирается из списка загружаемых
     *         и для него запускается {@link RemoveUploadAttachment}.</li>
     * </ul>
     * Иначе файл снимается с выбора или выбирается, если позволяют лимиты.
     *
     * @param file файл, который пользователь нажал в списке
     * @return true - вложение откреплено или файл выбран, иначе false
     */
    public final boolean updateSelection(Attachment2 file) {
        UploadingAttachment uploadingAttachmentId = this.findUploadingAttachment(file);
        boolean selected = true;
        if(uploadingAttachmentId != null) {
            PendingUploads uploads = this.uploadState;
            if(uploads.attachedUploads.contains(uploadingAttachmentId)) {
                uploads = this.uploadState;
                long attachmentId = uploadingAttachmentId.getAttachmentId();
                // An attachment with id 0 stays in attachedUploads and is toggled anyway.
                if(attachmentId != 0L) {
                    uploads.attachedUploads.remove(uploadingAttachmentId);
                    uploads.attachmentCache.remove(attachmentId);
                }
            } else {
                if(uploadingAttachmentId.getAttachmentId() != 0L) {
                    uploads = this.uploadState;
                    long attachmentId = uploadingAttachmentId.getAttachmentId();
                    if(attachmentId != 0L) {
                        uploads.attachedUploads.add(uploadingAttachmentId);
                        Attachment attachment = KoinHolder.getDatabaseService(uploads).findAttachmentById(attachmentId);
                        if(attachment != null) {
                            uploads.attachmentCache.put(attachmentId, attachment);
                        }
                    }
                } else {
                    uploads = this.uploadState;
                    uploads.uploadingAttachments.remove(uploadingAttachmentId);
                    if(uploadingAttachmentId.getAttachmentId() != 0L) {
                        uploads.attachedUploads.add(uploadingAttachmentId);
                    }

                    uploads = this.uploadState;
                    Koin koin = uploads.getKoin();
                    // ChainStore is taken from Koin, and setOwner runs before the removal task
                    // starts.
                    ChainStore chainStore = (ChainStore)koin.get(Reflection.getOrCreateKotlinClass(ChainStore.class), null, null);

                    chainStore.setOwner(uploadingAttachmentId.getId(), uploadingAttachmentId.getTicketId());
                    (new RemoveUploadAttachment(uploadingAttachmentId.getId(), null, 2)).invoke();
                }

                // Both the attach path and the remove path toggle the file and return false.
                this.selectionTracker.toggle(file);
                return false;
            }

            this.selectionTracker.toggle(file);
            return selected;
        }

        // With no matching upload, deselecting is always allowed, but selecting has to pass the
        // limits. A LOADING or READY file also goes through checkLimit, and toggle then moves it
        // to a deleted status.
        SelectionStatus status = this.selectionTracker.getStatus(file);
        boolean alreadySelected = status == SelectionStatus.SELECTED || status == SelectionStatus.RESELECTED;
        if(alreadySelected) {
            this.selectionTracker.toggle(file);
        } else if(this.checkLimit(file) == UploadLimitResult.LIMIT_OK) {
            this.selectionTracker.toggle(file);
            return selected;
        }

        // Deselecting and a rejected selection both return false. Only a new selection returns
        // true.
        return false;
    }

    /** A selector for the ticket with the default size limit. */
    public AttachmentSelector(long ticketId, int maxCount) {
        this(ticketId, maxCount, 0L, 4);
    }
}
