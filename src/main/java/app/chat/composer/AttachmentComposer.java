/*
 * Drives a conversation's message composer by keeping the draft's text, attachment list and
 * deadline in step with the stored draft, the attachment RecyclerView adapter and the upload
 * events on EventBus. The list `attachments` is shared with the adapter and mirrored in the
 * TicketDraft `draftSaver`. Additions arrive through OnAttachmentUploadingStart, and removals go
 * through removeAttachment, which also cleans up the draft and repository records. Picker requests
 * record pendingAction and check storage permission, and onPermissionsGranted reopens them once
 * access is given. Upload events reach the composer only after onStart registers it, and onDestroy
 * unregisters it and discards a changed draft that ended up empty.
 */
package app.chat.composer;

import android.content.Context;
import org.koin.java.KoinJavaComponent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.alarm.AlarmSubscription;
import app.attachment.selection.AttachmentSelector;
import app.attachment.selection.IntentFileReader;
import app.cache.translit.DateFormats;
import app.chat.adapters.AttachmentAdapter;
import app.chat.listener.UploadingAttachmentObserver;
import app.core.types.AttachmentType;
import app.data.repository.DraftRepository;

import app.display.ProgressCalculator;
import app.draft.event.SingleDraftDeleteEvent;
import app.draft.event.SingleDraftUpdateEvent;
import app.event.model.OnTicketMemberChanged;
import app.event.model.OnTicketsReset;
import app.events.EventLog;
import app.events.upload.OnAttachmentUploadingStart;
import app.events.upload.OnAttachmentValidationFail;
import app.events.upload.OnAttachmentsSetChanged;
import app.gallery.GalleryFileData;
import app.gallery.GalleryFileProperties;
import app.media.avatar.AttachmentValidator;
import app.media.model.MediaFile;
import app.network.task2.TaskService;
import app.recorder.ui.FragmentHost;
import app.recorder.ui.VoiceRecordController;
import app.ticket.draft.AttachmentIdMatcher;
import app.ticket.draft.DraftState;
import app.ticket.draft.TicketDraft;
import app.transfer.event.FileUploadErrorEvent;
import app.transfer.event.FileUploadProcessEvent;
import app.transfer.event.FileUploadSuccessEvent;
import app.ui.BaseController;
import app.ui.contract.ResourceProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.talnefen.messenger.database.database.MessageDraft;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.UploadingAttachment;

public final class AttachmentComposer extends BaseController implements AttachmentActions, AttachmentAdapter.ItemActionListener, AttachmentAdapter.AttachmentPresenter {
    public final MessageEditorView view;
    public final long conversationId;
    public final ComposerFragment.Listener listener;
    /**
     * Handle returned by draftRepository.pickAlarm while the deadline picker is up;
     * cancelAlarmPicker dismisses it and onAlarmSet sets it back to null.
     */
    public AlarmSubscription alarmSubscription;
    public final MessageDraftStore draftRepository;
    public final AttachmentAdapter adapter;
    /**
     * Attachments shown in the composer, sorted with AttachmentIdComparator. loadDraft assigns a
     * new list here, and refresh and DraftRefreshTask pass it to the adapter again after each
     * reload.
     */
    public ArrayList<UploadingAttachment> attachments;
    /**
     * Gallery data of files being uploaded, keyed by GalleryFileData.sessionId; it is filled when
     * an upload starts and handed to the adapter together with the list.
     */
    public final Map<Long, GalleryFileData> attachmentsById;
    public final Handler mainHandler;
    /**
     * Picker last asked for: 1 gallery, 2 documents, 3 audio recorder. It is set before the
     * permission check so onPermissionsGranted can reopen the same picker, and
     * checkStoragePermission reads it to choose the value for setMaxLength.
     */
    public int pendingAction;
    public final TicketDraft draftSaver;
    /**
     * Time in ms of the last immediate draft save from onMessageChanged; it starts at 0, so the
     * first edit is saved at once.
     */
    public long lastEditTime;
    /**
     * Conversation metadata read once from the presenter in the constructor; isSecret treats null
     * as not secret.
     */
    public Meta meta;
    /**
     * Posted with a 150 ms delay by onMessageChanged for edits that come too soon after an
     * immediate save; each edit removes any pending post first, so at most one is queued.
     */
    public final Runnable saveDraftRunnable = new RefreshRunnable(this);
    /**
     * True from pickAlarm until onAlarmSet runs, so a second request does not open another picker.
     */
    public boolean alarmPickerOpen;

    /**
     * Builds the draft state, loads the stored draft into attachments and text, then creates the
     * adapter over the loaded list. loadDraft runs while adapter is still null, and neither it nor
     * the methods it calls read the adapter. The view must be a ComposerFragment because it is
     * cast to one.
     */
    public AttachmentComposer(MessageEditorView view, long conversationId, ComposerFragment.Listener listener) {
        this.draftSaver = TicketDraft.factory.forTicket(conversationId);
        this.attachments = new ArrayList<>();
        this.attachmentsById = new HashMap<>();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.view = view;
        this.conversationId = conversationId;
        this.listener = listener;
        MessageDraftPresenter messageDraftPresenter = new MessageDraftPresenter(conversationId);
        this.draftRepository = messageDraftPresenter;
        this.meta = messageDraftPresenter.getMeta();
        loadDraft();
        this.adapter = new AttachmentAdapter(this, new ArrayList<>());
        adapter.itemActionListener = this;
        ComposerFragment fragment = (ComposerFragment) view;
        fragment.setAttachmentsAdapter(adapter);
        adapter.setAttachments(attachments, attachmentsById);
        adapter.notifyDataSetChanged();
        // A secret conversation without attach access shows the paid-access notice at once;
        // checkSecretAccess repeats this test on demand.
        if (isSecret() && !messageDraftPresenter.hasAccessAttach()) {
            fragment.showPaidAccessRequired();
        }
    }

    /**
     * Returns true only when the repository reports the storage permission with ordinal 0. Ordinal
     * 1 asks the view for both storage permissions with request code 305 and returns false.
     * Ordinal 2 passes a value picked from pendingAction to setMaxLength and returns false, and
     * any other ordinal throws NoWhenBranchMatchedException.
     */
    public final boolean checkStoragePermission() {
        int ordinal = draftRepository.getPermission("android.permission.WRITE_EXTERNAL_STORAGE").ordinal();
        boolean granted;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    int action = pendingAction;
                    // Traced mapping: pendingAction 1 gives 29, 2 gives 31, 3 gives 30, and 0 or
                    // any other value gives 0.
                    view.setMaxLength(action != 0 ? action != 1 ? action != 2 ? action != 3 ? 0 : 30 : 31 : 29 : 0);
                    granted = false;
                } else {
                    throw new NoWhenBranchMatchedException();
                }
            } else {
                granted = false;
                this.view.onPermissionsResult(305, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
            }
        } else {
            granted = true;
        }
        return granted;
    }

    // Returns how many more attachments fit when picking the given kind of file.
    @Override
    public int countAvailableSlots(int type) {
        // Only attachments of a different kind count against the limit of 10. Example: with 3
        // images, 2 documents and type 26, the 3 images match Image and are skipped, otherCount is
        // 2 and 8 is returned. Type 0 matches no kind, so every attachment counts.
        int otherCount;
        synchronized (this.attachments) {
            int lastIndex = this.attachments.size() - 1;
            otherCount = 0;
            if (lastIndex >= 0) {
                int index = 0;
                while (true) {
                    int next = index + 1;
                    UploadingAttachment attachment = this.attachments.get(index);
                    AttachmentType uploadHandle = draftRepository.getUploadAttachment(attachment.getMime());
                    // Codes 26, 27 and 28 pair with Image, Video and Document, as the repository
                    // classifies each attachment's MIME type.
                    if (!(AttachmentType.Image == uploadHandle && type == 26) && !(AttachmentType.Video == uploadHandle && type == 27) && !(AttachmentType.Document == uploadHandle && type == 28)) {
                        otherCount++;
                    }
                    if (next > lastIndex) {
                        break;
                    }
                    index = next;
                }
            }
        }
        return 10 - otherCount;
    }

    public final int attachmentCount() {
        return this.attachments.size();
    }

    /**
     * Returns false when the view has no picker host or the host has no recorder fragment;
     * otherwise it asks the recorder whether an upload is pending.
     */
    public final boolean hasVoiceMessage() {
        FragmentHost host = view.getAttachmentPicker();
        VoiceRecordController voiceRecordController = host == null ? null : host.getFragment();
        if (voiceRecordController == null) {
            return false;
        }
        return voiceRecordController.hasPendingUpload();
    }

    /**
     * Cancels the recorder's pending voice message on the UI thread through VoiceConflictTask;
     * without a recorder it does nothing.
     */
    public final void handleVoiceConflict() {
        FragmentHost host = view.getAttachmentPicker();
        VoiceRecordController voiceRecordController = host == null ? null : host.getFragment();
        if (voiceRecordController == null) {
            return;
        }
        view.runOnUi(new VoiceConflictTask(voiceRecordController));
    }

    /**
     * True only for exactly one attachment whose MIME type is voicemessage/mp3; any exception
     * while reading it counts as false.
     */
    public final boolean isVoiceOnly() {
        List<UploadingAttachment> list = this.attachments;
        boolean voiceOnly = false;
        try {
            if (list.size() == 1 && Objects.equals("voicemessage/mp3", list.get(0).getMime())) {
                voiceOnly = true;
            }
        } catch (Throwable ignored) {
        }
        return voiceOnly;
    }

    /**
     * Reloads text and attachments from the stored draft. With no draft the list is kept and the
     * text is empty. With a draft, the list is replaced by the draft's attachments minus those
     * that fail validation.
     */
    public final void loadDraft() {
        MessageDraft draft = draftRepository.getDraft();
        String message;
        if (draft == null || (message = draft.getMessage()) == null) {
            message = "";
        }
        if (draft != null) {
            // The loop works on a copy, so removals leave the draft object's own list untouched.
            ArrayList<UploadingAttachment> list = new ArrayList<>(draft.getAttachments());
            this.attachments = list;
            AttachmentValidator validator = AttachmentValidator.instance;
            int index = 0;
            boolean removedInvalid = false;
            while (index < list.size()) {
                UploadingAttachment attachment = list.get(index);
                // Attachments that are not uploaded and have no running task are validated again
                if (!(attachment.getAttachmentId() > 0)) {
                    int taskId = ((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null))
                            .computeKey(attachment.getId(), attachment.getTicketId());
                    if (!((TaskService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(TaskService.class), null, null)).hasTask(taskId)) {
                        try {
                            if (!validator.isAttachmentValid(attachment)) {
                                // index is stepped back so the item shifted into this slot is
                                // checked next; an exception from the validator also removes the
                                // item.
                                AttachmentValidator.removeAttachmentAt(list, index);
                                index--;
                                removedInvalid = true;
                            }
                        } catch (Exception e) {
                            AttachmentValidator.removeAttachmentAt(list, index);
                            index--;
                            removedInvalid = true;
                        }
                        index++;
                        continue;
                    }
                }
                index++;
            }
            // The filtered list is copied into a new list, sorted, and stored as attachments.
            CollectionsKt.sortWith(this.attachments = new ArrayList<>(list), new AttachmentIdComparator<>());
            if (removedInvalid) {
                // Only one toast is shown, however many files were dropped.
                this.view.runOnUi(() -> {
                    view.showToast(getTranslator().getLocalizedString("error_loading_file"), 0);
                    return Unit.INSTANCE;
                });
            }
            // A draft holding only a voice message is shown through the listener's voice view, not
            // in the attachment list, so the list is emptied.
            if (isVoiceOnly()) {
                this.attachments.clear();
                ComposerFragment.Listener listener = this.listener;
                if (listener != null) {
                    listener.showVoiceMessage();
                }
            } else {
                ComposerFragment.Listener listener2 = this.listener;
                if (listener2 != null) {
                    listener2.hideVoiceMessage();
                }
            }
        }
        // The draft text goes to setHint only when it differs from the current input text.
        if (!Objects.equals(this.view.getInputText(), message)) {
            this.view.setHint(message);
        }
        updateSendButton(message);
        updateAttachmentsUi();
    }

    /**
     * EventBus rejects a second registration of the same subscriber, so each object is checked
     * first; the adapter subscribes separately from the composer.
     */
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (adapter != null && !EventBus.getDefault().isRegistered(adapter)) {
            EventBus.getDefault().register(adapter);
        }
    }

    @Override
    public void checkSecretAccess() {
        if (isSecret() && !draftRepository.hasAccessAttach()) {
            view.showPaidAccessRequired();
        }
    }

    /**
     * Turns picked media into upload requests. A missing MIME type is looked up from the URI
     * through the repository and falls back to application/document. Each file is also queued in
     * the adapter's pendingUploads.
     */
    public final List<GalleryFileData> toGalleryFiles(ArrayList<MediaFile> files) {
        ArrayList<GalleryFileData> galleryFiles = new ArrayList<>();
        for (MediaFile mediaFile : files) {
            String mimeType = mediaFile.mime;
            if (mimeType == null) {
                mimeType = this.draftRepository.resolveFilePath(mediaFile.uri);
                if (mimeType == null) {
                    mimeType = "application/document";
                }
            }
            GalleryFileProperties properties = new GalleryFileProperties(mediaFile.width, mediaFile.height, mediaFile.duration);
            galleryFiles.add(new GalleryFileData(mediaFile.uri, mediaFile.path, mimeType, mediaFile.size, mediaFile.name, properties, null));
            AttachmentAdapter attachmentAdapter = this.adapter;
            if (attachmentAdapter != null) {
                attachmentAdapter.pendingUploads.add(mediaFile);
            }
        }
        return galleryFiles;
    }

    /**
     * Opens an uploaded attachment. Position -1 is ignored, and so are attachments with no server
     * id yet (attachmentId 0 or less).
     */
    @Override
    public void onAttachmentClick(int position) {
        if (position != -1) {
            UploadingAttachment uploadingAttachment = this.attachments.get(position);
            if (uploadingAttachment.getAttachmentId() <= 0) {
                return;
            }
            long ticketId = this.conversationId;
            AttachmentSelector attachmentSelector = AttachmentSelector.instance;
            Long selectedTicketId;
            // The shared AttachmentSelector is rebuilt when it is missing or belongs to another
            // conversation. Its second argument is 1 for conversation -1 and 10 otherwise.
            if (attachmentSelector == null || (selectedTicketId = attachmentSelector.ticketId) == null || selectedTicketId.longValue() != ticketId) {
                AttachmentSelector.instance = new AttachmentSelector(ticketId, ticketId == -1 ? 1 : 10, 0L, 4);
            }
            AttachmentSelector attachmentSelector2 = AttachmentSelector.instance;
            Objects.requireNonNull(attachmentSelector2);
            // The selector is synced with the current list before the attachment view is added.
            attachmentSelector2.syncUploadStatuses(this.attachments);
            this.view.addAttachmentView(uploadingAttachment);
        }
    }

    /**
     * Removes every attachment whose origin source equals a listed file's device URI. The draft is
     * not saved here.
     */
    public final void removeDeletedFiles(ArrayList<MediaFile> files) {
        synchronized (this.attachments) {
            for (MediaFile mediaFile : files) {
                for (int index = 0; index < this.attachments.size(); index++) {
                    UploadingAttachment attachment = this.attachments.get(index);
                    if (attachment.getOriginSource() != null
                            && Objects.equals(attachment.getOriginSource(), mediaFile.getDeviceFileUri())) {
                        removeAttachment(index);
                        // Steps back so the element shifted into this index is also compared.
                        index--;
                    }
                }
            }
        }
    }

    /**
     * Removes the item at position and its records everywhere: the draft's attachment list
     * (refreshing the draft state's ids when one matched), the repository's uploading record, the
     * running upload, the entry under the negated id, and the server attachment and preview when
     * their ids are positive. Returns null for -1. It neither saves the draft nor refreshes the
     * empty state; callers do that.
     */
    public final UploadingAttachment removeAttachment(int position) {
        UploadingAttachment uploadingAttachment;
        if (position != -1) {
            uploadingAttachment = this.attachments.remove(position);
            TicketDraft ticketDraft = this.draftSaver;
            if (CollectionsKt.removeAll(ticketDraft.attachments, new AttachmentIdMatcher(uploadingAttachment))) {
                ticketDraft.draftState.setNewAttachments(DraftState.mapper.toAttachmentIds(ticketDraft.attachments));
            }
            draftRepository.removeUploadingAttachment(uploadingAttachment.getId());
            draftRepository.cancelUpload(uploadingAttachment.getId());
            draftRepository.removeAttachmentById(uploadingAttachment.getId() * -1);
            if (uploadingAttachment.getAttachmentId() > 0) {
                draftRepository.removeAttachment(uploadingAttachment.getAttachmentId());
            }
            Long previewId = uploadingAttachment.getPreviewId();
            if (previewId != null && previewId > 0) {
                draftRepository.removeAttachment(previewId);
            }
            RecyclerView.Adapter adapter = this.adapter;
            if (adapter != null) {
                adapter.notifyItemRemoved(position);
            }
        } else {
            uploadingAttachment = null;
        }
        return uploadingAttachment;
    }

    /**
     * sendDraft always runs, and sendMessage runs too when the flag is true. Removals and deadline
     * changes pass true; typing and new uploads pass false.
     */
    public final void saveDraft(boolean sendMessage) {
        this.draftSaver.sendDraft();
        if (sendMessage) {
            this.draftSaver.sendMessage();
        }
    }

    /**
     * A positive date is formatted with the user's date-time format and shown; a date of zero or
     * less makes the view call showRetry.
     */
    public final void showAlarmTime(long alarmDate) {
        if (alarmDate > 0) {
            SimpleDateFormat dateTimeFormat = DateFormats.getDateTimeFormat(draftRepository.getUserId());
            MessageEditorView messageEditorView = this.view;
            String format = dateTimeFormat.format(new Date(alarmDate));
            messageEditorView.showAlarmDate(format);
            return;
        }
        this.view.showRetry();
    }

    public final void showFileLimitError() {
        this.view.showToast(getTranslator().getLocalizedString("file_count_limit"), 0);
    }

    /**
     * Besides the view, the listener learns whether the list is empty, and an
     * OnAttachmentsSetChanged event carries the count to other subscribers.
     */
    public final void updateAttachmentsUi() {
        if (this.attachments.size() == 0) {
            this.view.refreshAttachments();
            ComposerFragment.Listener listener = this.listener;
            if (listener != null) {
                listener.onAttachmentsEmpty();
            }
        } else {
            this.view.scrollToBottom();
            ComposerFragment.Listener listener2 = this.listener;
            if (listener2 != null) {
                listener2.onAttachmentsPresent();
            }
        }
        EventBus.getDefault().post(new OnAttachmentsSetChanged(this.attachments.size()));
    }

    /**
     * Makes the same empty/non-empty choice as updateAttachmentsUi, but only for the view.
     */
    public final void updateEmptyState() {
        if (this.attachments.size() == 0) {
            this.view.refreshAttachments();
        } else {
            this.view.scrollToBottom();
        }
    }

    /**
     * Looks up the attachment by session id in the adapter's list, not in attachments. An unknown
     * id or a missing adapter changes nothing. The bound observer, if any, gets the same progress.
     */
    public final void updateProgress(long attachmentId, int progress, boolean uploading) {
        AttachmentAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        Iterator<? extends UploadingAttachment> it = adapter.attachments.iterator();
        UploadingAttachment uploadingAttachment;
        while (true) {
            if (!it.hasNext()) {
                uploadingAttachment = null;
                break;
            }
            uploadingAttachment = it.next();
            if (attachmentId == uploadingAttachment.getId()) {
                break;
            }
        }
        if (uploadingAttachment != null) {
            uploadingAttachment.setProgress(progress);
            if (uploadingAttachment.getUpdateAttachmentObserver() != null) {
                uploadingAttachment.getUpdateAttachmentObserver().setUploadStatus(progress, uploading);
            }
        }
    }

    /**
     * The stored draft's deadline counts like text. Text "" with alarm date 0 calls
     * onComposerShown; text "a", or "" with a positive date, calls onComposerHidden.
     */
    public final void updateSendButton(String text) {
        MessageDraft loadDraft = draftRepository.getDraft();
        long alarmDate = 0;
        if (loadDraft != null) {
            alarmDate = loadDraft.getAlarmDate();
        }
        if (!(text.length() == 0) || alarmDate > 0) {
            ComposerFragment.Listener listener = this.listener;
            if (listener != null) {
                listener.onComposerHidden();
                return;
            }
            return;
        }
        ComposerFragment.Listener listener2 = this.listener;
        if (listener2 != null) {
            listener2.onComposerShown();
        }
    }

    @Override
    public void updateLastSeen() {
        draftRepository.updateLastSeen();
    }

    @Override
    public boolean isAlarmPickerOpen() {
        return this.alarmPickerOpen;
    }

    @Override
    public boolean canSend() {
        return this.draftRepository.hasSendAvailable();
    }

    /**
     * pendingAction is set before the permission check so that a later grant reopens the gallery.
     * With 10 or more attachments the limit toast is shown instead.
     */
    @Override
    public void openGallery() {
        this.pendingAction = 1;
        if (!checkStoragePermission()) {
            return;
        }
        if (attachmentCount() < 10) {
            this.view.clearInput();
        } else {
            showFileLimitError();
        }
    }

    /**
     * Reruns the picker recorded in pendingAction once storage access is there. On API 23 and
     * above, access counts as missing only when the app's manifest requests WRITE_EXTERNAL_STORAGE
     * and it is not granted. An app that does not request it, or a package name that is not found,
     * goes ahead.
     */
    @Override
    public void onPermissionsGranted() {
        boolean permissionMissing = false;
        if (Build.VERSION.SDK_INT >= 23) {
            Context context = this.view.getContext();
            Objects.requireNonNull(context);
            String packageName = context.getPackageName();
            boolean requested = false;
            try {
                Context context2 = this.view.getContext();
                Objects.requireNonNull(context2);
                // Flag 4096 is PackageManager.GET_PERMISSIONS, which fills requestedPermissions.
                String[] requestedPermissions = context2.getPackageManager().getPackageInfo(packageName, 4096).requestedPermissions;
                if (requestedPermissions != null && requestedPermissions.length > 0) {
                    int length = requestedPermissions.length;
                    int index = 0;
                    while (index < length) {
                        String permission = requestedPermissions[index];
                        index++;
                        if (StringsKt.equals(permission, "android.permission.WRITE_EXTERNAL_STORAGE", true)) {
                            requested = true;
                            break;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            if (requested) {
                Context context3 = this.view.getContext();
                Objects.requireNonNull(context3);
                // 0 is PackageManager.PERMISSION_GRANTED.
                if (context3.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    permissionMissing = true;
                }
            }
        }
        // The open method checks permission again through the repository before the picker opens.
        if (!permissionMissing) {
            int action = this.pendingAction;
            if (action == 1) {
                openGallery();
            } else if (action == 2) {
                openDocuments();
            } else if (action == 3) {
                openAudioRecorder();
            }
        }
    }

    /**
     * Drops the item, sends the draft and refreshes the UI; position -1 does nothing.
     */
    @Override
    public void removeAttachmentAt(int position) {
        if (removeAttachment(position) == null) {
            return;
        }
        saveDraft(true);
        updateEmptyState();
        updateAttachmentsUi();
    }

    @Override
    public void pickAlarm() {
        if (this.alarmPickerOpen) {
            return;
        }
        this.alarmPickerOpen = true;
        // The repository's callback delivers the chosen date as a Number, which is passed on to
        // onAlarmSet.
        this.alarmSubscription = this.draftRepository.pickAlarm(alarmDate -> {
            onAlarmSet(((Number) alarmDate).longValue());
            return Unit.INSTANCE;
        });
    }

    @Override
    public void openDocuments() {
        // Follows the same steps as openGallery, with pendingAction 2.
        this.pendingAction = 2;
        if (!checkStoragePermission()) {
            return;
        }
        if (attachmentCount() < 10) {
            this.view.showEmptyState();
        } else {
            showFileLimitError();
        }
    }

    @Override
    public void openAudioRecorder() {
        // Follows the same steps as openGallery, with pendingAction 3.
        this.pendingAction = 3;
        if (!checkStoragePermission()) {
            return;
        }
        if (attachmentCount() < 10) {
            this.view.hideProgress();
        } else {
            showFileLimitError();
        }
    }

    /**
     * Text equal to the stored draft's message is not saved again. Other text is put into the
     * draft state and saved with throttling.
     */
    @Override
    public void onMessageChanged(String message) {
        updateSendButton(message);
        MessageDraft loadDraft = this.draftRepository.getDraft();
        if (loadDraft == null || !Objects.equals(message, loadDraft.getMessage())) {
            TicketDraft ticketDraft = this.draftSaver;
            ticketDraft.draftState.setNewText(message);
            long currentTimeMillis = System.currentTimeMillis();
            // Saves at most every 150 ms while typing; later edits are saved by the delayed runnable
            if (currentTimeMillis - this.lastEditTime >= ((long) 150)) {
                saveDraft(false);
                this.lastEditTime = currentTimeMillis;
                this.mainHandler.removeCallbacks(this.saveDraftRunnable);
                return;
            }
            // Example: edits at 0, 100 and 160 ms. The edit at 0 saves at once and sets
            // lastEditTime to 0. The edit at 100 is under 150 ms, so the runnable is posted for
            // 250 ms. The edit at 160 is 160 ms after the last save, so it saves now and removes
            // that post.
            this.mainHandler.removeCallbacks(this.saveDraftRunnable);
            this.mainHandler.postDelayed(this.saveDraftRunnable, (long) 150);
        }
    }

    @Override
    public void showError(String errorMessage) {
        draftRepository.logError(errorMessage);
    }

    /**
     * Closes the picker, then passes the stored deadline (0 when there is no draft) to onAlarmSet.
     * That clears alarmPickerOpen and saves and shows the value again.
     */
    @Override
    public void cancelAlarmPicker() {
        AlarmSubscription alarmSubscription2 = this.alarmSubscription;
        if (alarmSubscription2 != null) {
            alarmSubscription2.dismiss();
        }
        MessageDraft loadDraft = draftRepository.getDraft();
        onAlarmSet(loadDraft == null ? 0L : loadDraft.getAlarmDate());
    }

    @Override
    public boolean hasDraftText() {
        return this.draftRepository.getEditorText() != null;
    }

    /**
     * Works like removeAttachmentAt, but first asks the repository to scheduleRetry for the
     * removed id.
     */
    @Override
    public void deleteAttachment(int position) {
        UploadingAttachment removedAttachment = removeAttachment(position);
        if (removedAttachment == null) {
            return;
        }
        draftRepository.scheduleRetry(removedAttachment.getId());
        saveDraft(true);
        updateEmptyState();
        updateAttachmentsUi();
    }

    @Override
    public void restoreAlarmDate() {
        MessageDraft loadDraft = this.draftRepository.getDraft();
        showAlarmTime(loadDraft == null ? 0L : loadDraft.getAlarmDate());
    }

    @Override
    public List<UploadingAttachment> getAttachments() {
        return this.attachments;
    }

    @Override
    public boolean isSecret() {
        Meta meta2 = this.meta;
        if (meta2 == null) {
            return false;
        }
        return meta2.getIsSecret();
    }

    /**
     * A draft that changed but ended with no content is discarded before unsubscribing. The
     * adapter is unregistered only if it is registered, and its image loader is cleared.
     */
    @Override
    public void onDestroy() {
        TicketDraft ticketDraft = this.draftSaver;
        if (ticketDraft.draftState.changed && !ticketDraft.hasContent()) {
            ticketDraft.discardDraft();
        }
        EventBus.getDefault().unregister(this);
        AttachmentAdapter adapter2 = this.adapter;
        if (adapter2 != null) {
            if (EventBus.getDefault().isRegistered(adapter2)) {
                EventBus.getDefault().unregister(adapter2);
            }
            adapter2.imageLoader.clearAll();
        }
    }

    @Override
    public long getOwnerId() {
        return draftRepository.getOwnerId();
    }

    /**
     * The DELETED_FILES extra holds UploadingAttachment items, and each is found in the adapter by
     * id and removed. A null intent or an empty list does nothing, and the draft is not saved
     * here.
     */
    @Override
    public void onDeletedFilesResult(Intent intent) {
        ArrayList deletedFiles;
        if (intent == null) {
            deletedFiles = null;
        } else {
            deletedFiles = intent.getParcelableArrayListExtra("DELETED_FILES");
        }
        if (deletedFiles == null) {
            deletedFiles = new ArrayList<>();
        }
        if (deletedFiles.size() == 0) {
            return;
        }
        for (int index = 0; index < deletedFiles.size(); index++) {
            AttachmentAdapter attachmentAdapter = this.adapter;
            Integer position;
            if (attachmentAdapter == null) {
                position = null;
            } else {
                position = attachmentAdapter.indexOfAttachment(((UploadingAttachment) deletedFiles.get(index)).getId());
            }
            if (position != null) {
                removeAttachment(position);
                updateEmptyState();
                updateAttachmentsUi();
            }
        }
    }

    @Override
    public void sendDraftIfChanged() {
        TicketDraft ticketDraft = this.draftSaver;
        if (ticketDraft.draftState.changed) {
            ticketDraft.sendMessage();
        }
    }

    /**
     * Sends the draft when its state changed and a draft that is not fake exists. Otherwise it
     * sends only when the stored draft holds a single voice message and hasVoiceRecording is set.
     * A fake draft is discarded afterwards in either case.
     */
    @Override
    public void onPause() {
        draftRepository.onPause();
        TicketDraft ticketDraft = this.draftSaver;
        MessageDraft draft = ticketDraft.findDraft();
        if (!ticketDraft.draftState.changed || draft == null || draft.isFake()) {
            MessageDraft storedDraft = ((DraftRepository) ticketDraft.getKoin().get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null))
                    .getDraft(ticketDraft.ticketId);
            boolean voiceOnly = false;
            if (storedDraft != null) {
                ArrayList<UploadingAttachment> list = new ArrayList<>(storedDraft.getAttachments());
                try {
                    if (list.size() == 1 && Objects.equals("voicemessage/mp3", list.get(0).getMime())) {
                        voiceOnly = true;
                    }
                } catch (Throwable ignored) {
                }
            }
            if (voiceOnly && ticketDraft.hasVoiceRecording) {
                ticketDraft.sendDraft();
                ticketDraft.sendMessage();
            }
        } else {
            ticketDraft.sendDraft();
            ticketDraft.sendMessage();
        }
        if (draft != null && draft.isFake()) {
            ticketDraft.discardDraft();
        }
    }

    @Override
    public void onResume() {
        this.draftRepository.onResume();
    }

    /**
     * Files listed as deleted or reselected are removed first. Then the new media and the
     * reselected files are uploaded, so each reselected file becomes a fresh upload.
     */
    @Override
    public void onMediaPicked(Intent intent) {
        if (intent == null) {
            return;
        }
        ArrayList<MediaFile> reselectedList = IntentFileReader.readFiles(intent, "RESELECTED_FILES");
        removeDeletedFiles(IntentFileReader.readFiles(intent, "DELETED_FILES"));
        removeDeletedFiles(reselectedList);
        ArrayList<GalleryFileData> arrayList = new ArrayList<>();
        arrayList.addAll(toGalleryFiles(IntentFileReader.readFiles(intent, "MEDIA_FILES")));
        arrayList.addAll(toGalleryFiles(reselectedList));
        this.draftRepository.uploadFiles(arrayList);
    }

    /**
     * Binds an adapter view holder's observer to its attachment. The observer is first taken off
     * any attachment it was bound to, so a reused holder updates only the item with its
     * attachmentId. The observer must be an AttachmentViewHolder, since it is cast.
     */
    @Override
    public void setUploadObserver(UploadingAttachmentObserver uploadingAttachmentObserver) {
        for (UploadingAttachment uploadingAttachment : this.attachments) {
            if (uploadingAttachment.getUpdateAttachmentObserver() == uploadingAttachmentObserver) {
                uploadingAttachment.setUpdateAttachmentObserver(null);
            }
            if (uploadingAttachment.getId() == ((AttachmentAdapter.AttachmentViewHolder) uploadingAttachmentObserver).attachmentId) {
                uploadingAttachment.setUpdateAttachmentObserver(uploadingAttachmentObserver);
            }
        }
    }

    /**
     * The draft presenter also serves the localized strings.
     */
    @Override
    public ResourceProvider getTranslator() {
        return this.draftRepository;
    }

    /**
     * A date of -1 only closes the picker. Any other value, including 0, becomes the draft state's
     * deadline. A draft is created with the current text when none exists, then it is sent and the
     * date shown.
     */
    public final void onAlarmSet(long alarmDate) {
        this.alarmPickerOpen = false;
        this.alarmSubscription = null;
        if (alarmDate != -1) {
            TicketDraft ticketDraft = this.draftSaver;
            DraftState draftState = ticketDraft.draftState;
            draftState.newDeadlineDelegate.setValue(draftState, DraftState.delegatedProperties[1], alarmDate);
            if (ticketDraft.findDraft() == null) {
                ticketDraft.saveDraft(ticketDraft.draftState.getNewText(), alarmDate);
            }
            saveDraft(true);
            updateSendButton(view.getInputText());
            showAlarmTime(alarmDate);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNewMessage(OnTicketMemberChanged onTicketMemberChanged) {
        this.view.focusInput();
    }

    /**
     * Runs on the posting thread. The computed percent is capped, so 104 becomes 100.
     */
    @Subscribe
    public final void onNewMessage(FileUploadProcessEvent fileUploadProcessEvent) {
        int progress = ProgressCalculator.getProgressPercent(fileUploadProcessEvent.fileProgressState, isSecret(), true);
        updateProgress(fileUploadProcessEvent.finalSessionId, progress > 100 ? 100 : progress, true);
    }

    @Subscribe
    public final void onNewMessage(FileUploadSuccessEvent fileUploadSuccessEvent) {
        // Only results with messageId 0 or more are handled, and a voice message stays in place.
        // Other files are saved, and are removed from the list on the UI thread if the adapter
        // still holds their session id.
        if (fileUploadSuccessEvent.resultAttach.getMessageId() >= 0) {
            long sessionId = fileUploadSuccessEvent.finalSessionId;
            UploadingAttachment uploadingAttachment = fileUploadSuccessEvent.resultAttach;
            if (!Objects.equals("voicemessage/mp3", uploadingAttachment.getMime())) {
                saveDraft(true);
                AttachmentAdapter adapter2 = this.adapter;
                if (adapter2 != null) {
                    int indexOfAttachment = adapter2.indexOfAttachment(sessionId);
                    if (indexOfAttachment != -1) {
                        this.view.runOnUi(new RemoveAttachmentAction(this, indexOfAttachment, uploadingAttachment, sessionId));
                    }
                }
            }
        }
    }

    /**
     * Only failures for this conversation show a toast. Code 1 says the file is too large, code 2
     * names the file as already attached, and any other code gives the generic message.
     */
    @Subscribe
    public final void onNewMessage(OnAttachmentValidationFail onAttachmentValidationFail) {
        if (onAttachmentValidationFail.ticketId != this.conversationId) {
            return;
        }
        String localizedString = getTranslator().getLocalizedString("fileNotUploaded");
        int code = onAttachmentValidationFail.code;
        if (code == 1) {
            localizedString = getTranslator().getLocalizedString("upload_file_too_large");
        } else if (code == 2) {
            localizedString = getTranslator().getLocalizedString("file") + " " + onAttachmentValidationFail.file.name + " " + getTranslator().getLocalizedString("is_attached_already");
        }
        String message = localizedString;
        this.view.runOnUi(() -> {
            view.showToast(message, 0);
            return Unit.INSTANCE;
        });
    }

    @Subscribe
    public final void onNewMessage(FileUploadErrorEvent fileUploadErrorEvent) {
        // The stack trace is printed, and FileNotUploadedAction runs on the UI thread with the
        // session id and the file URI.
        Uri uri = fileUploadErrorEvent.inputFile;
        long sessionId = fileUploadErrorEvent.finalSessionId;
        fileUploadErrorEvent.error.printStackTrace();
        this.view.runOnUi(new FileNotUploadedAction(this, sessionId, uri));
    }

    @Subscribe
    public final void onNewMessage(SingleDraftDeleteEvent singleDraftDeleteEvent) {
        // EventLog stops this composer from handling the same delete event twice. For this
        // conversation a pending voice recording is cancelled. Then, on the UI thread, the input,
        // list, adapter, shown deadline and the draft's text, attachments and previews are
        // cleared.
        if (!EventLog.contains(this, singleDraftDeleteEvent)) {
            if (singleDraftDeleteEvent.ticketId == this.conversationId) {
                if (hasVoiceMessage()) {
                    handleVoiceConflict();
                }
                this.view.runOnUi(() -> {
                    view.resetInput();
                    attachments.clear();
                    AttachmentAdapter attachmentAdapter = adapter;
                    if (attachmentAdapter != null) {
                        attachmentAdapter.setAttachments(attachments, attachmentsById);
                    }
                    RecyclerView.Adapter recyclerAdapter = adapter;
                    if (recyclerAdapter != null) {
                        recyclerAdapter.notifyDataSetChanged();
                    }
                    showAlarmTime(0L);
                    TicketDraft ticketDraft = draftSaver;
                    ticketDraft.attachments.clear();
                    ticketDraft.previews.clear();
                    DraftState draftState = ticketDraft.draftState;
                    draftState.setNewText("");
                    draftState.setNewAttachments(new long[0]);
                    draftState.setNewPreviews(new long[0]);
                    draftState.setDeadline(draftState.deadline);
                    if (isVoiceOnly()) {
                        ComposerFragment.Listener listener = this.listener;
                        if (listener != null) {
                            listener.showVoiceMessage();
                        }
                    } else {
                        ComposerFragment.Listener listener2 = this.listener;
                        if (listener2 != null) {
                            listener2.hideVoiceMessage();
                        }
                    }
                    updateAttachmentsUi();
                    return Unit.INSTANCE;
                });
                // The sticky copy is removed so that a later registration does not receive it, and
                // the event is recorded as handled.
                EventBus.getDefault().removeStickyEvent(singleDraftDeleteEvent);
                EventLog.record(this, singleDraftDeleteEvent);
            }
        }
    }

    @Subscribe
    public final void onNewMessage(OnTicketsReset onTicketsReset) {
        this.view.onTicketsReset();
    }

    @Subscribe(sticky = true)
    public final void onNewMessage(SingleDraftUpdateEvent singleDraftUpdateEvent) {
        // As a sticky subscriber it also gets the latest update when it registers, and EventLog
        // skips an update already handled. For this conversation a pending voice recording is
        // cancelled and the stored draft is saved again (mode 0) before the reload (mode 1), both
        // on the UI thread.
        if (!EventLog.contains(this, singleDraftUpdateEvent)) {
            if (singleDraftUpdateEvent.draft.getDraftId() == this.conversationId) {
                MessageDraft loadDraft = this.draftRepository.getDraft();
                if (hasVoiceMessage()) {
                    handleVoiceConflict();
                    if (loadDraft != null) {
                        this.view.runOnUi(new DraftRefreshTask(0, this, loadDraft));
                    }
                }
                this.view.runOnUi(new DraftRefreshTask(1, this, singleDraftUpdateEvent));
                EventLog.record(this, singleDraftUpdateEvent);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onNewMessage(OnAttachmentUploadingStart onAttachmentUploadingStart) {
        if (onAttachmentUploadingStart.ticketId == this.conversationId) {
            // The list and the draft change on the main thread. Sorting, notification and
            // scrolling are posted to the UI.
            this.attachments.addAll(onAttachmentUploadingStart.uploadingAttachments);
            for (UploadingAttachment uploadingAttachment : onAttachmentUploadingStart.uploadingAttachments) {
                this.draftSaver.addAttachment(uploadingAttachment);
            }
            for (GalleryFileData galleryFileData : onAttachmentUploadingStart.filesData) {
                Map<Long, GalleryFileData> map = this.attachmentsById;
                Long id = galleryFileData.sessionId;
                Objects.requireNonNull(id);
                map.put(id, galleryFileData);
            }
            saveDraft(false);
            this.view.runOnUi(() -> {
                CollectionsKt.sortWith(attachments, new AttachmentIdComparator<>());
                RecyclerView.Adapter recyclerAdapter = adapter;
                if (recyclerAdapter != null) {
                    recyclerAdapter.notifyDataSetChanged();
                }
                view.scrollToBottom();
                for (UploadingAttachment uploadingAttachment : onAttachmentUploadingStart.uploadingAttachments) {
                    // Each new item starts its shown progress at 2.
                    updateProgress(uploadingAttachment.getId(), 2, true);
                }
                return Unit.INSTANCE;
            });
            updateAttachmentsUi();
        }
    }

    // AttachmentActions as the composer fragment's sheet, the screens and the attachment list
    // call it.

    /** The attach sheet's gallery item. */
    @Override
    public void onCancelled() {
        openGallery();
    }

    /** The attach sheet's documents item. */
    @Override
    public void onUploadCancelled() {
        openDocuments();
    }

    /** The attach sheet's voice item. */
    @Override
    public void cancelUpload() {
        openAudioRecorder();
    }

    /** The attach sheet's deadline item. */
    @Override
    public void onUploadFailed() {
        pickAlarm();
    }

    /** The composer's view is ready: the draft's deadline is shown. */
    @Override
    public void onUploadComplete() {
        restoreAlarmDate();
    }

    @Override
    public boolean canClearAttachments() {
        return !this.attachments.isEmpty();
    }

    /** Drops every attachment of the draft. */
    @Override
    public void clearAttachments() {
        // Walks from the end so each removal leaves the indices still to visit unchanged; the
        // draft is saved once, after all removals.
        for (int index = this.attachments.size() - 1; index >= 0; index--) {
            removeAttachment(index);
        }
        saveDraft(true);
        updateEmptyState();
        updateAttachmentsUi();
    }

    @Override
    public long getDraftId() {
        return this.conversationId;
    }

    @Override
    public int getFilesPosition(int position) {
        // Adapter positions and file positions are the same.
        return position;
    }

    /** The attachments whose upload has not finished (no server id yet). */
    @Override
    public List<UploadingAttachment> getUploadingAttachments() {
        ArrayList<UploadingAttachment> uploading = new ArrayList<>();
        synchronized (this.attachments) {
            for (UploadingAttachment attachment : this.attachments) {
                if (attachment.getAttachmentId() <= 0) {
                    uploading.add(attachment);
                }
            }
        }
        return uploading;
    }

    @Override
    public boolean hasFiles() {
        return !this.attachments.isEmpty();
    }

    @Override
    public boolean isFinished() {
        // Also true for an empty list.
        return getUploadingAttachments().isEmpty();
    }

    @Override
    public boolean isUploadingFinished() {
        return isFinished();
    }

    @Override
    public void onNewIntent(Intent intent) {
        onMediaPicked(intent);
    }

    @Override
    public void openGif() {
        openGallery();
    }

    /** The storage permission came (request 305): the pending picker opens. */
    @Override
    public void retryUpload() {
        onPermissionsGranted();
    }

    @Override
    public void setCaption(String caption) {
        onMessageChanged(caption);
    }

    @Override
    public void setMarkdown(String markdown) {
        onMessageChanged(markdown);
    }

    /** Files handed over by a share or the system document picker are attached. */
    @Override
    public void share(Intent intent) {
        if (intent == null) {
            return;
        }
        // URIs from the data, the clip data and EXTRA_STREAM (a single Uri or a list) are
        // gathered, each only once.
        ArrayList<Uri> uris = new ArrayList<>();
        if (intent.getData() != null) {
            uris.add(intent.getData());
        }
        if (intent.getClipData() != null) {
            for (int index = 0; index < intent.getClipData().getItemCount(); index++) {
                Uri uri = intent.getClipData().getItemAt(index).getUri();
                if (uri != null && !uris.contains(uri)) {
                    uris.add(uri);
                }
            }
        }
        Object stream = intent.getExtras() == null ? null : intent.getExtras().get(Intent.EXTRA_STREAM);
        if (stream instanceof Uri && !uris.contains(stream)) {
            uris.add((Uri) stream);
        } else if (stream instanceof ArrayList) {
            for (Object item : (ArrayList<?>) stream) {
                if (item instanceof Uri && !uris.contains(item)) {
                    uris.add((Uri) item);
                }
            }
        }
        // countAvailableSlots(0) matches no kind, so the limit is 10 minus all attachments. With 7
        // attached, 4 shared files exceed the 3 free slots and nothing is attached.
        if (uris.size() > countAvailableSlots(0)) {
            showFileLimitError();
            return;
        }
        app.filecache.store.FileStore fileStore = (app.filecache.store.FileStore) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(app.filecache.store.FileStore.class), null, null);
        ArrayList<MediaFile> files = new ArrayList<>();
        for (Uri uri : uris) {
            // A document that can't be read (it has no hash) is not attached, and the user is told.
            if (fileStore.getDisplayName(uri) == null) {
                this.view.showToast(getTranslator().getLocalizedString("fileNotUploaded") + ": " + uri.getPath(), 1);
                continue;
            }
            MediaFile file = new MediaFile();
            file.uri = uri;
            file.path = uri.toString();
            // Its display name and byte size, which FileStore gives under these names (getDisplayName is its hash, getDuration a play time).
            file.name = fileStore.getUriExtension(uri);
            file.size = fileStore.getUriLastModified(uri);
            // The MIME type comes from the content resolver; when it is null, toGalleryFiles looks
            // it up again.
            file.mime = this.view.getContext().getContentResolver().getType(uri);
            files.add(file);
        }
        this.draftRepository.uploadFiles(toGalleryFiles(files));
    }

    /** Sends the draft's changes. */
    @Override
    public void startUpload() {
        sendDraftIfChanged();
    }

    /** Reloads the draft's text and attachments. */
    @Override
    public void refresh() {
        // loadDraft replaces the list, so the adapter gets the new one before it redraws, and the
        // deadline is shown again.
        loadDraft();
        if (this.adapter != null) {
            this.adapter.setAttachments(this.attachments, this.attachmentsById);
            this.adapter.notifyDataSetChanged();
        }
        restoreAlarmDate();
    }

    @Override
    public void onStart() {
        // Subscribes the composer and the adapter; onDestroy undoes this.
        registerEventBus();
    }

    // The attachment list's calls (AttachmentAdapter).

    @Override
    public void onImageClick(int position) {
        onAttachmentClick(position);
    }

    @Override
    public void onCancel(int position) {
        removeAttachmentAt(position);
    }

    @Override
    public void onDelete(int position) {
        deleteAttachment(position);
    }

    @Override
    public void onBind(UploadingAttachmentObserver observer) {
        setUploadObserver(observer);
    }
}
