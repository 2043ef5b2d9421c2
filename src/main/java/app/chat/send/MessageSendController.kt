/*
 * Sends chat content by first writing local placeholders and then asking ChainApi to create them
 * on the server. Placeholder tickets and messages take the negated timestamp as their id, and the
 * server callbacks either replace them or mark them failed. File uploads go through startUpload,
 * which either encrypts the file or builds a preview, and then through enqueueUpload, which queues
 * the request and hands it to FileForegroundService. The encryptedUris and previewUris maps are
 * filled while an upload is prepared and read later by the upload-success subscriber. Every state
 * change is broadcast on the default EventBus, which the instance joins on construction.
 */
package app.chat.send

import android.content.Intent
import org.koin.java.KoinJavaComponent
import android.net.Uri
import android.util.Log
import androidx.core.app.JobIntentService
import app.analytics.Tracker
import app.message.data.MessageStore as MessageCache
import app.core.model.JsonCallback
import app.core.model.JsonFunction
import app.cache.translit.MentionFormatter
import app.core.types.AttachmentType
import app.context.ContextProvider
import app.crypto.pgp.CipherUtils
import app.crypto.CryptoService
import app.gallery.GalleryFileData
import app.data.repository.DraftRepository
import app.data.repository.MessageRepository
import app.data.repository.MetaRepository
import app.events.background.OnBackgroundMessageCancelled
import app.events.background.OnBackgroundMessageDelivered
import app.events.background.OnBackgroundMessagesSent
import app.events.background.OnBackgroundTicketSent
import app.event.model.OnTicketArchived
import app.transfer.event.AnyFileUploadSuccessEvent
import app.transfer.event.FileUploadErrorEvent
import app.transfer.event.FileUploadSuccessEvent
import app.events.upload.OnAttachmentUploadingStart
import app.events.upload.OnAttachmentValidationFail
import app.mentions.MessageFormatter
import app.chain.api.ChainApi
import app.chain.api.ChainStore
import app.chain.file.FileAttachment
import app.chain.file.FileMeta
import app.task.queue.TaskQueue
import app.network.task2.TaskService
import app.attachment.download.FileUploadManager
import app.upload.UploadOptions
import app.upload.UploadRequest
import app.crypto.draft.AttachmentEncryptor
import app.crypto.draft.DraftEncryptor.INSTANCE as DraftEncryptor
import app.crypto.draft.EncryptCallback
import app.messaging.sender.DeadlineScheduler
import app.delivery.MessageStore
import app.attachment.meta.PreviewCreator
import app.ticket.status.OperationType
import app.ticket.status.TicketStatusManager.INSTANCE as TicketStatusManager
import app.attach.prepare.AttachmentHashTask
import app.attach.prepare.AttachmentInfoBuilder
import app.attach.prepare.AttachmentUploadHelper.INSTANCE as AttachmentUploadHelper
import app.attach.prepare.FileDataDispatchTask
import app.attach.prepare.FileDataItemFactory
import app.attach.prepare.UploadController
import app.attach.prepare.UriItemFactory
import app.settings2.AppSettings
import app.filecache.store.FileStore
import app.attachment.task.upload.CreateUploadAttachment
import app.di.KoinHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.talnefen.messenger.cipher.exceptions.CipherDecryptionException
import org.talnefen.messenger.database.database.Attachment
import org.talnefen.messenger.database.database.DatabaseService
import org.talnefen.messenger.database.database.Message
import org.talnefen.messenger.database.database.Meta
import org.talnefen.messenger.database.database.Ticket
import org.talnefen.messenger.database.database.UploadingAttachment
import org.talnefen.messenger.network.fileforeground.FileForegroundService
import org.json.JSONObject
import org.koin.core.Koin
import org.koin.core.KoinComponent
import org.koin.core.get
import java.io.Serializable
import android.os.Parcelable
import java.util.UUID

/**
 * Оркестратор отправки сообщений.
 * Принимает события создания сообщения / файлового аплоада,
 * читает текущее состояние через хранилища, собирает Message / результат upload
 * (под DI), сохраняет в БД и рассылает события для обновления UI.
 */
class MessageSendController: TicketSyncOperations,
    KoinComponent {

    /**
     * Maps the Uri of an encrypted temporary copy to the device Uri it was made from. The
     * encryption callback in startUpload writes it, and the upload-success subscriber reads it so
     * a secret upload can be traced back to the user's file.
     */
    val encryptedUris: MutableMap<Uri, Uri> = HashMap()
    /**
     * Holds tickets whose server creation was started in createTicketAndSend. The contains check
     * there depends on Ticket equality, and an equal ticket already in the list is not sent a
     * second time.
     */
    @JvmField
    val pendingTickets: MutableList<Ticket> = ArrayList()
    /**
     * Maps a device Uri to the Uri of its preview file in FileStore. Both upload paths in
     * startUpload write it, and the success subscriber reads it with the device Uri as key.
     */
    val previewUris: MutableMap<Uri, Uri> = HashMap()

    init {
        // The isRegistered guard is needed because greenrobot EventBus throws when the same
        // subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun getKoin(): Koin = KoinJavaComponent.getKoin()

    /**
     * Repeats the constructor's guard so callers can re-register after an unregister without
     * risking a duplicate-registration error.
     */
    override fun registerEvents() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun finalize() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * markDelivered runs first so that the message passed to saveTicketState already carries the
     * delivered status and its new timestamp. The meta returned by saveTicketState is then sent to
     * listeners together with the message.
     */
    override fun sendMessage(message: Message) {
        markDelivered(message)
        val meta = TicketStatusManager.saveTicketState(message.ticketId, message, 0)
        EventBus.getDefault().post(OnBackgroundMessagesSent(meta, message))
    }

    /**
     * The caller's timestamp is returned unchanged and serves as the upload session id. The actual
     * work is handed to an UploadController bound to the chat id in the options.
     */
    override fun sendTicket(file: GalleryFileData, options: UploadOptions, timestamp: Long): Long {
        UploadController(options.chatId).upload(timestamp, file)
        return timestamp
    }

    /**
     * Reuses the file's existing Uri and plain hash, so a retry is keyed the same way as the first
     * attempt. FileDataItemFactory builds the upload info from the GalleryFileData.
     */
    override fun resendTicket(file: GalleryFileData, options: UploadOptions, timestamp: Long): Long {
        startUpload(file.uri, file.plainFileHash, options, timestamp,
            FileDataItemFactory(file)
        )
        return timestamp
    }

    override fun uploadFile(plainAttach: Uri, options: UploadOptions): Long {
        // The current time is both the upload session id and the return value, so the caller can
        // match later upload events to this call.
        val timestamp = System.currentTimeMillis()
        var hash: String? = null
        try {
            hash = get<FileStore>().getFileHash(plainAttach)
        } catch (exception: Exception) {
            logError(exception)
        }
        // If hashing threw, a random UUID takes the place of the hash. The upload still proceeds,
        // but its hash cannot match any other file.
        startUpload(plainAttach, hash ?: UUID.randomUUID().toString(), options, timestamp, UriItemFactory())
        return timestamp
    }

    /**
     * Checks each picked file, records an uploading entry for every accepted one, and for tickets
     * with a positive id also stores a local Attachment row. After the loop it writes both lists
     * in batches, announces the start and dispatches one task per accepted file.
     */
    override fun addMembers(ticketId: Long, files: List<GalleryFileData>) {
        val controller = UploadController(ticketId)
        // Returning here happens before any event is posted, so a missing ticket produces no
        // validation or start event.
        if (controller.ticket == null) {
            Log.e("UPLOAD CONTROLLER", "Ticket must not be null")
            return
        }
        val attachmentList = ArrayList<Attachment>()
        val uploadingList = ArrayList<UploadingAttachment>()
        val uploadedList = ArrayList<GalleryFileData>()
        for ((index, localData) in files.withIndex()) {
            var isCandidate = true
            // Files above MAX_ATTACHMENT_SIZE are rejected with reason code 1. Files that are
            // already uploading are rejected with code 2. Rejected files are skipped but do not
            // stop the rest of the batch.
            if (localData.size > MAX_ATTACHMENT_SIZE) {
                isCandidate = false
                EventBus.getDefault()
                    .post(OnAttachmentValidationFail(controller.ticket.id, localData, 1))
            } else {
                val filePath = localData.uri
                // isUploading flags the same source Uri uploading under another attachment id in
                // this ticket.
                if (isUploading(
                        filePath.toString(),
                        localData.attachmentId,
                        controller.ticket.id
                    )
                ) {
                    isCandidate = false
                    EventBus.getDefault()
                        .post(OnAttachmentValidationFail(controller.ticket.id, localData, 2))
                }
            }
            if (isCandidate) {
                if (localData.attachmentId == null) {
                    // Adding the loop index keeps ids distinct within one batch even when the
                    // clock has not moved. For example, three files at millisecond 1000 get ids
                    // 1000, 1001 and 1002.
                    localData.attachmentId = System.currentTimeMillis() + index
                }
                uploadedList.add(localData)
                val uploadingAttachment = CreateUploadAttachment(
                    localData.attachmentId!!,
                    controller.ticket.id,
                    localData
                ).invoke().value
                // The `!!` requires CreateUploadAttachment to yield a value. A null value throws
                // and ends the whole call before any batch write.
                uploadingList.add(uploadingAttachment!!)
                // Only tickets with a positive id get a local Attachment row. Tickets still local,
                // whose ids are negative, get only the uploading entry.
                if (controller.ticket.id > 0) {
                    // When the file has no properties, the row uses 0 for width and height and -1
                    // for duration.
                    val width = if (localData.properties == null) 0 else localData.properties.width
                    val height =
                        if (localData.properties == null) 0 else localData.properties.height
                    val duration =
                        if (localData.properties == null) -1 else localData.properties.duration
                    val id = localData.attachmentId!!
                    // The row id is the negated attachment id, which keeps local rows in the
                    // negative range. For example, attachmentId 1001 becomes row id -1001, and the
                    // lookup at the findAttachmentById call uses the same negation.
                    val attachment = Attachment(
                        -id,
                        localData.name,
                        null,
                        null,
                        localData.plainFileHash,
                        localData.size,
                        width,
                        height,
                        duration,
                        0L,
                        controller.ticket.id,
                        controller.maxFileSize,
                        System.currentTimeMillis(),
                        null,
                        null
                    )
                    attachment.deviceFileUri = localData.uri.toString()
                    // The hash is computed on backupExecutor, so the loop does not wait for it.
                    UploadController.backupExecutor.submit(
                        AttachmentHashTask(
                            controller,
                            localData,
                            attachment,
                            id
                        )
                    )
                    // When a row with this negative id already exists, its localId and messageId
                    // are copied over. The insertOrReplace below then keeps the earlier row's
                    // local key and message link.
                    get<DatabaseService>().findAttachmentById(-1 * localData.attachmentId!!)
                        ?.let { previouslyCreated ->
                            attachment.localId = previouslyCreated.localId
                            attachment.messageId = previouslyCreated.messageId
                        }
                    attachmentList.add(attachment)
                }
            }
        }
        // The writes run once after the loop. The start event is posted before any dispatch task
        // is submitted, so listeners learn about the batch before uploading begins.
        KoinHolder.getUploadingAttachmentRepository(controller).updateUploadingAttachments(uploadingList)
        get<DatabaseService>().insertOrReplaceAttachments(attachmentList)
        EventBus.getDefault()
            .post(OnAttachmentUploadingStart(controller.ticket.id, uploadingList, uploadedList))
        // Only files accepted by the checks above reach uploadExecutor.
        for (localData in uploadedList) {
            UploadController.uploadExecutor.execute(FileDataDispatchTask(controller, localData))
        }
    }

    override fun createTicket(timestamp: Long, membersIds: LongArray, plainMessage: String, attachments: LongArray?, removeSharedSecrets: Boolean, alarmDate: Long) {
        // The temporary ticket id is the negated timestamp. For example, timestamp 5000 gives
        // tempId -5000.
        val tempId = -1 * timestamp
        try {
            val attach = KoinJavaComponent.getKoin().get<MessageFormatter>().createAttachment(plainMessage, tempId)
            // Each failed step, whether a null parsed text, a null draft or an oversized result,
            // posts OnBackgroundTicketSent with null for tempId and stops. An exception, by
            // contrast, is only logged and posts no event.
            val parsedText = attach.text ?: run {
                EventBus.getDefault().post(OnBackgroundTicketSent(tempId, null))
                return
            }
            val draft = DraftEncryptor.createEncryptDraft(removeSharedSecrets, timestamp, parsedText, membersIds, attachments) ?: run {
                EventBus.getDefault().post(OnBackgroundTicketSent(tempId, null))
                return
            }
            val encryptedText = draft.text!!
            // Encrypted text of 10000 characters or more is refused here. createMessage accepts
            // exactly 10000, so a 10000-character text passes there but not here.
            if (encryptedText.length >= 10000) {
                EventBus.getDefault().post(OnBackgroundTicketSent(tempId, null))
                return
            }
            createTicketAndSend(timestamp, encryptedText, membersIds, attach.ids.toLongArray(), draft.keys, attachments, alarmDate)
        } catch (exception: Exception) {
            logError(exception)
        }
    }

    override fun createGroup(createdTimestamp: Long, groupName: String, attachments: LongArray, userIds: LongArray): Long {
        return try {
            // The creation timestamp is used directly as the ticket id. A missing ticket or any
            // exception yields 0. Otherwise the chain id from sendWithMentions is returned, with
            // removeSharedSecrets set to true exactly when the ticket has a key.
            val ticket = KoinJavaComponent.getKoin().get<DatabaseService>().findTicketById(createdTimestamp) ?: return 0L
            sendWithMentions(createdTimestamp, groupName, userIds, attachments, ticket.key != null)
        } catch (exception: Exception) {
            logError(exception)
            0L
        }
    }

    /**
     * Returns the timestamp when a placeholder message was stored and 0 on any failed check. The
     * placeholder's id is -timestamp.
     */
    override fun createMessage(timestamp: Long, ticketId: Long, message: String?, secret: Boolean): Long {
        val message1 = message ?: ""
        // This draft is read before the message is built. It is later given the sync string "fake"
        // and saved back.
        val draft = get<DraftRepository>().getDraft(ticketId)
        val ticket = get<DatabaseService>().findTicketById(ticketId)
        var createdMessage: Message? = null
        if (ticket != null) {
            val ticketSecret = ticket.isSecret
            val formattedAttachments = get<MessageFormatter>().createAttachment(message1, ticketId)
            val resultText  = formattedAttachments.text
            if (resultText != null) {
                var encodeValue: String?

                if (ticket.isSecret) {
                    val key: String? = ticket.key
                    if (key != null) {
                        val privateKey: String? = KoinJavaComponent.getKoin().get<AppSettings>().getPrivateKey()

                        try {
                            val cryptoService: CryptoService = KoinJavaComponent.getKoin().get<CryptoService>()
                            val secretValue: String? =  cryptoService.decryptTextAsymmetric(key, privateKey)

                            if (secretValue != null) {
                                encodeValue = CipherUtils.encryptSymmetric(resultText, secretValue)

                            } else {
                                encodeValue = null
                            }

                        } catch (exception: CipherDecryptionException) {
                            exception.printStackTrace()

                            encodeValue = null
                        }

                    } else {
                        encodeValue = null
                    }
                } else {
                    // A non-secret ticket stores the parsed text as it is.
                    encodeValue = resultText
                }

                if (encodeValue == null) {
                    logError(exception = RuntimeException(("text is null")))
                } else if (encodeValue.length <= 10000) {
                    // The sync key falls back from the fresh draft's sync string to the ticket's
                    // sync string, then to the timestamp. For example, with no draft and no ticket
                    // sync string, timestamp 5000 gives "5000".
                    val actualDraft = get<DraftRepository>().getDraft(ticketId)
                    val syncKey =
                        actualDraft?.syncString ?: ticket.syncString ?: timestamp.toString()
                    // Both mention fields come from the same ids joined with spaces. The first
                    // renders each id through MentionFormatter, the second keeps the raw ids; for
                    // example, ids 7 and 9 give "7 9" as server mentions.
                    createdMessage = Message(
                        -timestamp,
                        encodeValue,
                        0,
                        timestamp,
                        timestamp,
                        formattedAttachments.ids.toLongArray()
                            .joinToString(" ") { MentionFormatter.instance(it) as String },
                        formattedAttachments.ids.toLongArray()
                            .joinToString(" "),
                        !ticketSecret,
                        ticketId,
                        get<AppSettings>().getUserId(),
                        MESSAGE_READ_STATUS,
                        syncKey
                    )
                    get<MessageRepository>().insertMessages(createdMessage)
                    // Meta is updated and saved only if it exists. The event below is posted even
                    // when meta is null.
                    val meta = get<MetaRepository>().getMeta(ticketId)
                    if (meta != null) {
                        meta.updateLastMessage(createdMessage)
                        get<MetaRepository>().insertMetas(meta)
                    }
                    // The open chat shows the new message at once, also while an earlier one is still sending.
                    EventBus.getDefault().post(OnBackgroundMessagesSent(meta, createdMessage))
                } else {
                    logError(exception = RuntimeException("text is too long"))
                }
            } else {
                logError(exception = RuntimeException("parsed text is null"))
            }
        } else {
            logError(exception = RuntimeException("ticket is null"))
        }

        if (createdMessage == null) {
            return 0L
        } else {
            // With secret set, the ticket's attachments not yet tied to a message are claimed.
            // Those with timestamp 0 are deleted as orphans, the rest are bound to -timestamp, and
            // uploading entries with messageId 0 are bound to the same id.
            if (secret) {
                val sendingAttachments =
                    get<DatabaseService>().findAttachmentsByTicketId(ticketId)
                val uploadedList = ArrayList<Attachment>()
                val orphanList = ArrayList<Attachment>()
                for (attachment in sendingAttachments) {
                    if (attachment.messageId == 0L) {
                        if (attachment.timestamp == 0L) {
                            orphanList.add(attachment)
                        } else {
                            attachment.messageId = -timestamp
                            attachment.timestamp = timestamp
                            uploadedList.add(attachment)
                        }
                    }
                }
                get<DatabaseService>().insertOrReplaceAttachments(uploadedList)
                get<DatabaseService>().removeAttachments(orphanList)

                val uploadingAttachments =
                    KoinHolder.getUploadingAttachmentRepository(this).findUploadingAttachmentsByTicketId(ticketId)
                val updatedList = ArrayList<UploadingAttachment>()

                for (uploadingAttachment in uploadingAttachments) {
                    if (uploadingAttachment.messageId == 0L) {
                        uploadingAttachment.messageId = -timestamp
                        updatedList.add(uploadingAttachment)
                    }
                }
                KoinHolder.getUploadingAttachmentRepository(this).updateUploadingAttachments(updatedList)
            }
            if (draft != null) {
                draft.syncString = "fake"
            }
            if (draft != null) {
                get<DraftRepository>().saveDraft(draft)
            }
            // The scheduler is told with false here, while markDelivered passes true for a
            // delivered message.
            get<MessageStore>().addMessage(createdMessage)
            get<DeadlineScheduler>().onMessageSent(createdMessage, false)
            return timestamp
        }
    }

    /**
     * Cancels a pending message. Chain ownership of its uploading attachments moves to the ticket,
     * then the message, uploading entries, attachment rows and store entry are deleted.
     * CANCELLATION is applied and the event posted, and running tasks are cancelled last.
     */
    override fun updateMessage(ticketId: Long, messageId: Long) {
        try {
            val uploading =
                KoinHolder.getUploadingAttachmentRepository(this).findUploadingAttachmentsByMessageAndTicketId(messageId, ticketId)
            for (attachment in uploading) {
                get<ChainStore>().setOwner(attachment.id, ticketId)
            }
            get<MessageRepository>().removeMessage(messageId)
            KoinHolder.getUploadingAttachmentRepository(this).deleteUploadingAttachmentsByMessageAndTicketId(messageId, ticketId)
            get<DatabaseService>().removeAttachmentsByMessageId(messageId)
            get<MessageStore>().removeMessage(ticketId, messageId)
            val pair = TicketStatusManager.applyOperation(ticketId, OperationType.CANCELLATION)
            val meta: Meta? = pair.first
            val lastMessage: Message? = pair.second
            EventBus.getDefault().post(OnBackgroundMessageCancelled(meta, messageId, lastMessage))
            for (taskId in get<TaskQueue>().getRunningTaskIds(messageId, ticketId)){
                // Task ids are narrowed to Int for TaskService.
                get<TaskService>().cancelTask(true, taskId.toInt())
            }
        } catch (exception: Exception) {
            logError(exception)
        }
    }

    override fun removeTicket(ticketId: Long) {
        val store = get<MessageRepository>()
        // Every undelivered message of the ticket is marked delivered. An empty list leaves meta
        // null and posts no events.
        val undelivered = store.findMessagesUndeliveredByTicketId(ticketId)
        undelivered.forEach { markDelivered(it) }
        // markDelivered has already restamped every message with the current time, so the maximum
        // is taken over the new timestamps rather than the original ones.
        val last = undelivered.maxByOrNull { it.timestamp }
        val meta = last?.let { TicketStatusManager.saveTicketState(ticketId, it, 0) }
        undelivered.forEach {
            EventBus.getDefault().post(OnBackgroundMessagesSent(meta, it))
        }
    }

    /** Создаёт временный локальный тикет и отправляет запрос на его создание на сервер. */
    fun createTicketAndSend(timestamp: Long, text: String, userIds: LongArray, mentions: LongArray, keys: Map<Long, String>?, attachments: LongArray?, alarmDate: Long) {
        // The ticket key is this user's entry in the keys map. Whether that entry exists decides
        // the type: 1 with a key and 0 without.
        val key = keys?.get(KoinJavaComponent.getKoin().get<AppSettings>().getUserId())
        // The current user id fills two Ticket constructor slots. The current time fills two more,
        // once as a number and once as the sync string.
        val repetition = KoinJavaComponent.getKoin().get<AppSettings>().getUserId()
        val repetitionTimestamp = System.currentTimeMillis()
        val type = if (key != null) 1 else 0
        val metaRepository = KoinJavaComponent.getKoin().get<MetaRepository>()
        val meta = metaRepository.getMeta(-timestamp)
        var alarmDateRepetition = meta?.alarmDate ?: 0L
        // An alarm date kept from the meta survives only if it is still in the future. For
        // example, an alarm at 4000 with the current time at 5000 becomes 0.
        alarmDateRepetition = if (alarmDateRepetition <= System.currentTimeMillis()) 0 else alarmDateRepetition
        val ticket = Ticket(
            -timestamp,
            -timestamp,
            timestamp,
            repetition,
            TICKET_STATUS_LOCAL,
            type,
            repetitionTimestamp,
            key,
            repetition,
            repetitionTimestamp.toString(),
            0L,
            false,
            DEFAULT_NOTIFICATION_MODE,
            alarmDateRepetition
        )
        KoinJavaComponent.getKoin().get<DatabaseService>().insertOrReplaceTickets(ticket)
        // An existing meta for the placeholder ticket is forced to the local status, so it matches
        // the stored ticket.
        KoinJavaComponent.getKoin()
            .get<MetaRepository>()
            .getMeta(-timestamp)
            ?.let {
                it.statusId = TICKET_STATUS_LOCAL
                KoinJavaComponent.getKoin().get<MetaRepository>().insertMetas(it)
            }

        try {
            if (!pendingTickets.contains(ticket)) {
                pendingTickets.add(ticket)
                if (attachments != null) {
                    KoinJavaComponent.getKoin().get<MessageCache>().registerAttachments(attachments)
                }
                // Attachments are bound to the placeholder ticket with messageId 0 and timestamp
                // 0. attachToMessage only replaces a timestamp that is 0, so their timestamps stay
                // as they are.
                attachToMessage(attachments, 0L, -timestamp, 0L)
                KoinJavaComponent.getKoin()
                    .get<AppSettings>()
                    .setDraftSending(timestamp, -1 * timestamp, true)
                // Messages already waiting for this local ticket are fetched and reversed. If any
                // exist, the server receives an alarm date of 0, and the response handler gets
                // both the messages and the ticket's own alarm date.
                val messages: List<Message> = KoinJavaComponent.getKoin()
                    .get<MessageRepository>()
                    .findMessagesWaitingForTicket(-timestamp, alarmDate)
                val reversedMessages: List<Message> = messages.asReversed()
                val hasMessages = reversedMessages.isNotEmpty()
                val ticketAlarmDate = ticket.alarmDate
                val syncString = ticket.syncString
                KoinJavaComponent.getKoin()
                    .get<ChainApi>()
                    .createTicket(
                        timestamp,
                        text,
                        userIds,
                        mentions,
                        keys,
                        attachments,
                        syncString,
                        if (hasMessages) 0L else ticketAlarmDate,
                        TicketSyncResponseHandler(this, timestamp, ticket, mentions, text, attachments, hasMessages, reversedMessages, ticketAlarmDate),
                        TicketFailureCallback(this, ticket, timestamp, text, attachments)
                    )
            }
        } catch (exception: Exception) {
            logError(exception)
        }
    }

    /** Загрузка файла под шифрование или нет — общая для всех сценариев выбора файла. */
    fun startUpload(deviceUri: Uri, hash: String, uploadOptions: UploadOptions, timestamp: Long, infoBuilder: AttachmentInfoBuilder): Long {
        try {
            // Secret uploads are encrypted through a callback. A null encrypted Uri posts a
            // failure. Otherwise both maps are filled and the encrypted copy is uploaded, with
            // info built from both the device and the encrypted Uri.
            if (uploadOptions.secret) {
                val callback = object : EncryptCallback {
                    override fun onEncrypted(encryptedUri: Uri?, attachment: FileAttachment?) {
                        if (encryptedUri == null) {
                            notifyUploadFailed(uploadOptions.chatId, deviceUri, timestamp, "Cannot create crypt file")
                        } else {
                            encryptedUris[encryptedUri] = deviceUri

                            if (attachment != null) {
                                previewUris[deviceUri] = get<FileStore>().getFileUri(attachment.file)
                            }

                            enqueueUpload(encryptedUri, timestamp, uploadOptions, attachment, infoBuilder.buildInfo(deviceUri, encryptedUri))
                        }
                    }
                }
                val attachmentEncryptor = AttachmentEncryptor(callback)
                attachmentEncryptor.encryptAttachment(deviceUri, hash, uploadOptions.chatId, timestamp)
            } else {
                // No preview is built for an avatar upload.
                val attachment = if (uploadOptions.avatar) null else PreviewCreator().resolveMediaPreview(deviceUri)
                // A preview Uri is recorded only when the preview has a file. An avatar upload
                // always has a null attachment, so it records nothing.
                if (attachment?.file != null) {
                    previewUris[deviceUri] = KoinJavaComponent.getKoin().get<FileStore>().getFileUri(attachment.file)
                }
                enqueueUpload(deviceUri, timestamp, uploadOptions, attachment, infoBuilder.buildInfo(deviceUri, deviceUri))
            }
        } catch (exception: Exception) {
            logError(exception)
            // Failures while preparing the upload reach listeners as a FileUploadErrorEvent,
            // carrying the exception message or a fixed fallback text.
            val fallback = exception.message ?: "Cannot prepare upload file"
            notifyUploadFailed(uploadOptions.chatId, deviceUri, timestamp, fallback)
        }
        return timestamp
    }

    /** Запускает FileForegroundService для отправки и помечает операцию в менеджере. */
    fun enqueueUpload(uri: Uri, timestamp: Long, uploadOptions: UploadOptions, attachment: FileAttachment?, meta: FileMeta) {
        // загрузка уже отменена: убираем её следы и ничего не запускаем
        if (get<ChainStore>().isHidden(timestamp)) {
            // The session timestamp doubles as the uploading entry id, and its negation is the
            // attachment row id, so both leftovers are removed.
            KoinHolder.getUploadingAttachmentRepository(this).removeUploadingAttachment(timestamp)
            get<DatabaseService>().removeAttachmentByAttachmentId(-1 * timestamp)
            return
        }
        val context = get<ContextProvider>().context
        println("MESSENDER enqUpload FileForServ $context")
        val intent = Intent(context, FileForegroundService::class.java)
        // A request is queued only when no queued entry has both the same session id and equal
        // options.
        val isContains = FileUploadManager.uploadQueue.stream()
            .anyMatch { uploadingFile -> uploadingFile.sessionId == timestamp && uploadOptions == uploadingFile.options }
        if (!isContains) {
            FileUploadManager.uploadQueue.add(UploadRequest(uri, timestamp, uploadOptions))
            println("FileForeground MESSAGE SENDER: enqueue $timestamp")
        }

        //удаляем если есть повтор
        var i = 0
        val uploadingFiles: MutableList<FileUploadManager.UploadTracker.ActiveUpload> = FileUploadManager.activeUploads
        // The i-- after removeAt keeps the index on the element that slid into the removed slot.
        // For example, removing index 1 from [a, b, c] moves c to index 1, and c is checked next.
        while (i < uploadingFiles.size) {
            if (uploadingFiles[i].uploadId == timestamp) {
                uploadingFiles.removeAt(i)
                i--
            }
            i++
        }

        intent.action = "org.talnefen.messenger.UPLOAD_ATTACH"
        intent.putExtra("file", uri)
        intent.putExtra("session", timestamp)
        intent.putExtra("options", uploadOptions as Parcelable)
        intent.putExtra("preview", attachment)
        intent.putExtra("fileMeta", meta)
        // JobIntentService needs a fixed job id for all work enqueued to the same service, and
        // 4000 is the id used here.
        JobIntentService.enqueueWork(context, FileForegroundService::class.java, 4000, intent)
    }

    /** Есть ли уже загрузка того же файла под другим идентификатором. */
    private fun isUploading(deviceUri: String?, fileUri: Long?, ticketId: Long): Boolean {
        var existing = false
        for (uploadingAttachment in KoinHolder.getUploadingAttachmentRepository(this).findUploadingAttachmentsByTicketId(ticketId)) {
            // True when another uploading entry in the ticket has the same origin and either no id
            // was given or the ids differ. Re-adding the same attachment id is therefore not
            // flagged.
            if (deviceUri == uploadingAttachment.originSource && (fileUri == null || fileUri != uploadingAttachment.id)) {
                existing = true
                break
            }
        }
        return existing
    }

    /**
     * Wraps the text in a RuntimeException so listeners get an error event for this ticket, device
     * Uri and session.
     */
    fun notifyUploadFailed(ticketId: Long, deviceUri: Uri, timestamp: Long, message: String) {
        EventBus.getDefault().post(
            FileUploadErrorEvent(
                ticketId,
                deviceUri,
                timestamp,
                RuntimeException(message)
            )
        )
    }

    /** Дополняет отправляемое сообщение упоминаниями и отправляет его на сервер. Используется в createGroup. */
    fun sendWithMentions(ticketId: Long, text: String, userIds: LongArray?, attachments: LongArray?, removeSharedSecrets: Boolean): Long {
        return try {
            // Null userIds give empty strings for both the rendered and the server mention fields.
            val mentions = userIds?.joinToString(" ") { MentionFormatter.instance(it) as String } ?: ""
            val serverMentions = userIds?.joinToString(" ") ?: ""
            // The first message in the ticket's sending list is used. An empty list throws, which
            // is logged and returns 0.
            val fakeMessage = get<MessageRepository>().findMessagesSendingByTicketId(ticketId)[0]
            fakeMessage.mentions = mentions
            fakeMessage.serverMentions = serverMentions
            get<MessageRepository>().insertMessages(fakeMessage)
            // ADD_MESSAGE is applied before the server call. The event is posted once
            // sendMessageToServer returns, and the server's answer may arrive later through its
            // callbacks.
            val ticketMeta = TicketStatusManager.applyOperation(ticketId, OperationType.ADD_MESSAGE)
            val ticketMetaValue = ticketMeta.first
            val chainId = sendMessageToServer(ticketId, text, userIds, attachments, removeSharedSecrets, fakeMessage)
            EventBus.getDefault().post(OnBackgroundMessagesSent(ticketMetaValue, fakeMessage))
            chainId
        } catch (exception: Exception) {
            logError(exception)
            0L
        }
    }

    fun markDelivered(message: Message) {
        // Restamps the message with the current time and the delivered status, saves it, and tells
        // the scheduler with true.
        message.delivered = MESSAGE_READ_STATUS
        message.timestamp = System.currentTimeMillis()
        get<MessageRepository>().insertMessages(message)
        get<DeadlineScheduler>().onMessageSent(message, true)
    }

    fun attachToMessage(attachIds: LongArray?, messageId: Long, ticketId: Long, timestamp: Long): List<Attachment> {
        // Binds the listed attachments, and any preview they own, to the given ticket and message.
        // A timestamp is set only where it is still 0, and a missing device Uri is taken from the
        // uploading entry. If an exception occurs before the save, nothing is written, and
        // whatever list was built so far is returned.
        val attachments = get<DatabaseService>().findAttachmentsByIds(attachIds)
        val updatedList: MutableList<Attachment> = ArrayList()
        try {
            for (attachment in attachments) {
                attachment.ticketId = ticketId
                attachment.messageId = messageId
                if (attachment.timestamp == 0L) {
                    attachment.timestamp = timestamp
                }
                if (attachment.deviceFileUri == null) {
                    val uploadingAttachment =
                        KoinHolder.getUploadingAttachmentRepository(this).findUploadingAttachmentByAttachmentId(attachment.id)
                    attachment.deviceFileUri = uploadingAttachment?.originSource
                }
                if (attachment.hasPreview()) {
                    val preview = get<DatabaseService>().findAttachmentById(attachment.previewId!!.toLong())
                    if (preview != null) {
                        preview.messageId = messageId
                        preview.timestamp = attachment.timestamp
                        preview.ticketId = ticketId
                        updatedList.add(preview)
                    }
                }
                updatedList.add(attachment)
            }
            get<DatabaseService>().insertOrReplaceAttachments(updatedList)
        } catch (exception: Exception) {
            logError(exception)
        }
        return updatedList
    }

    fun sendMessageToServer(ticketId: Long, text: String, userIds: LongArray?, attachments: LongArray?, removeSharedSecrets: Boolean, fakeMessage: Message): Long {
        try {
            val draft = KoinJavaComponent.getKoin().get<DraftRepository>().getDraft(ticketId)
            if (draft != null) {
                // If the ticket has a draft, the cached message keyed by the draft's timestamp is
                // restored before sending.
                KoinJavaComponent.getKoin().get<MessageCache>().restoreMessage(draft.timestamp)
            }
            fakeMessage.delivered = MESSAGE_READ_STATUS
            KoinJavaComponent.getKoin().get<MessageStore>().addMessage(fakeMessage)
            KoinJavaComponent.getKoin().get<MessageRepository>().insertMessages(fakeMessage)
            attachToMessage(attachments, fakeMessage.messageId, ticketId, fakeMessage.timestamp)
            // Without its own sync string, the message uses its negated id. For example, id -5000
            // gives "5000".
            val syncString = fakeMessage.syncString ?: (-fakeMessage.id).toString()
            KoinJavaComponent.getKoin()
                .get<ChainApi>()
                .createMessage(
                    fakeMessage.id,
                    ticketId,
                    text,
                    userIds,
                    attachments,
                    syncString,
                    object : JsonFunction {
                        // The draft is removed only if it still carries this sync string. The
                        // server message then replaces the placeholder in the repository, the
                        // store and the uploading entries.
                        override fun onSuccess(json: JSONObject) {
                            removeSyncedDraft(this@MessageSendController, ticketId, syncString)
                            val resultMessage = KoinHolder.getJsonParser(this@MessageSendController).parseMessage(json, removeSharedSecrets)
                            resultMessage.syncString = fakeMessage.syncString
                            KoinJavaComponent.getKoin().get<MessageRepository>().insertMessages(resultMessage)
                            attachToMessage(attachments, resultMessage.id, resultMessage.ticketId, resultMessage.timestamp)
                            KoinJavaComponent.getKoin().get<MessageRepository>().removeMessage(fakeMessage.id)
                            KoinHolder.getUploadingAttachmentRepository(this@MessageSendController).deleteUploadingAttachmentsByMessageAndTicketId(fakeMessage.messageId, ticketId)
                            KoinJavaComponent.getKoin().get<MessageStore>().removeMessage(fakeMessage.ticketId, fakeMessage.id)
                            val attachmentsArray = KoinHolder.getJsonParser(this@MessageSendController).getJsonArray(json, "attachments")
                            var sendAttachmentList: List<Attachment> = emptyList()
                            if (attachmentsArray != null) {
                                // Every locally known attachment row of the message is deleted.
                                // Its device Uri and plain hash are first copied onto the
                                // server-parsed entry with the same id, and a preview row gets the
                                // same treatment.
                                val attachmentIds = ArrayList(attachments?.toList() ?: ArrayList())
                                sendAttachmentList = KoinHolder.getJsonParser(this@MessageSendController).parseAttachments(attachmentsArray, ticketId, resultMessage.id, resultMessage.userId, resultMessage.timestamp)
                                for (attachment in KoinJavaComponent.getKoin().get<DatabaseService>().findAttachmentsByIds(attachmentIds)) {
                                    if (attachment.previewId != null) {
                                        val previewAttachment = KoinJavaComponent.getKoin().get<DatabaseService>().findAttachmentById(attachment.previewId!!.toLong())
                                        if (previewAttachment != null) {
                                            KoinJavaComponent.getKoin().get<DatabaseService>().removeAttachmentByLocalId(previewAttachment.localId.toLong())
                                            for (attachmentItem in sendAttachmentList) {
                                                if (attachmentItem.id == previewAttachment.id) {
                                                    attachmentItem.deviceFileUri = previewAttachment.deviceFileUri
                                                    attachmentItem.plainFileHash = previewAttachment.plainFileHash
                                                }
                                            }
                                        }
                                    }
                                    for (attachmentItem in sendAttachmentList) {
                                        if (attachmentItem.id == attachment.id) {
                                            attachmentItem.deviceFileUri = attachment.deviceFileUri
                                            attachmentItem.plainFileHash = attachment.plainFileHash
                                        }
                                    }
                                    KoinJavaComponent.getKoin().get<DatabaseService>().removeAttachmentByLocalId(attachment.localId.toLong())
                                }
                                KoinJavaComponent.getKoin().get<DatabaseService>().insertOrReplaceAttachments(sendAttachmentList)
                            }
                            // голосовое сообщение без текста: удаляем локальный файл
                            try {
                                // If the server text is empty and there is exactly one attachment
                                // of type voicemessage/mp3, the local audio file is deleted. A
                                // NullPointerException in this block is printed and does not stop
                                // the updates below.
                                if (KoinHolder.getJsonParser(this@MessageSendController).getString(json, "text") == "") {
                                    val attaches = KoinHolder.getJsonParser(this@MessageSendController).getJsonArray(json, "attachments")
                                    if (attaches != null && attaches.length() == 1) {
                                        val obj = attaches.optJSONObject(0)
                                        val props = obj.optJSONObject("property")
                                        val mimetype = props?.opt("mimetype") as String
                                        if (mimetype == "voicemessage/mp3") {
                                            KoinJavaComponent.getKoin().get<FileStore>().deleteFile(-1L, removeSharedSecrets, AttachmentType.Audio, obj.opt("name") as String)
                                        }
                                    }
                                }
                            } catch (e: NullPointerException) {
                                e.printStackTrace()
                            }
                            // The event carries the placeholder id as well as the server message,
                            // so listeners can swap one for the other.
                            val pair = TicketStatusManager.applyOperation(ticketId, OperationType.SERVER_SUCCESS)
                            val meta: Meta? = pair.first
                            EventBus.getDefault().post(OnBackgroundMessageDelivered(meta, resultMessage, sendAttachmentList, fakeMessage.id, false))
                        }
                    },
                    object : JsonCallback {
                        // The draft check here uses fakeMessage.syncString itself, without the
                        // fallback used when sending.
                        override fun onError(json: JSONObject) {
                            val operationType = OperationType.SERVER_FAILURE
                            logFailureResponse("mes", json)
                            removeSyncedDraft(this@MessageSendController, ticketId, fakeMessage.syncString)
                            // When the error code is 6002, the placeholder is deleted and meta is
                            // updated only if it exists. Any other code marks the placeholder as
                            // failed and keeps it.
                            val isHidden = KoinHolder.getJsonParser(this@MessageSendController).getErrorCode(json) == 6002
                            var meta: Meta? = null
                            if (isHidden) {
                                get<MessageRepository>().removeMessage(fakeMessage.id)
                                get<MessageStore>().removeMessage(fakeMessage.ticketId, fakeMessage.id)
                                if (get<MetaRepository>().getMeta(ticketId) != null) {
                                    meta = TicketStatusManager.applyOperation(ticketId, operationType).first
                                }
                            } else {
                                fakeMessage.delivered = MESSAGE_SENDING_FAILED
                                val messageStore = get<MessageStore>()
                                messageStore.markDelivered(fakeMessage.ticketId, fakeMessage.id)
                                get<MessageRepository>().insertMessages(fakeMessage)
                                meta = TicketStatusManager.applyOperation(ticketId, operationType).first
                            }
                            // Failure events carry no message or attachments, only the placeholder
                            // id and the isHidden flag.
                            EventBus.getDefault().post(OnBackgroundMessageDelivered(meta, null, null, fakeMessage.id, isHidden))
                        }
                    }
                )
            return fakeMessage.id
        } catch (e: Exception) {
            logError(e)
            return 0L
        }
    }

    // --- Подписка на внутренние события -----------------------------------------------------

    @Subscribe
    fun onNewMessage(event: OnTicketArchived) {
        // Only messages in the failed state are removed from the repository and the store. After
        // that, the whole ticket is dropped from MessageStore.
        val msg = "MESSAGE_CANCEL ticket archived subscr : "
        println("$msg$event")
        val archivedKey: Long = event.ticketId
        val sendingMessages = get<MessageRepository>()
            .findMessagesFailedByTicketId(archivedKey)
        for (msgItem in sendingMessages){
            get<MessageRepository>()
                .removeMessage(msgItem.id)
            get<MessageStore>().removeMessage(archivedKey, msgItem.id)
        }
        get<MessageStore>().removeTicket(archivedKey)
    }

    /**
     * For a secret upload, the input file is the encrypted copy, so the device Uri is looked up in
     * encryptedUris. If the attachment row or that Uri is missing, the method returns without
     * posting anything.
     */
    @Subscribe
    fun onNewMessage(event: AnyFileUploadSuccessEvent) {
        try {
            println("_DEFER _BUS onUpload Complete  $event")

            val upload = event.resultAttach
            val attachId = upload.attachmentId
            val attachment = KoinJavaComponent.getKoin().get<DatabaseService>().findAttachmentById(attachId)
            var expected = event.inputFile

            if (upload.isSecret) {
                expected = encryptedUris[event.inputFile]

            }

            if (attachment == null || expected == null) {
                return
            }

            // The preview is looked up by device Uri, which matches how startUpload filled
            // previewUris.
            val resolved = AttachmentUploadHelper.resolveUploadUri(attachment, upload, expected, previewUris[expected])

            println("FIND BUG pre event send   $resolved")
            EventBus.getDefault().post(FileUploadSuccessEvent(event.ticketId, resolved, event.finalSessionId, upload, resolved))
        } catch (exception: Exception) {
            logError(exception)
        }
    }

    // --- Вспомогательные методы ---------------------------------------------------------------

    fun logError(exception: Throwable) {
        // Every error logged through here is recorded under the "entities" key.
        KoinJavaComponent.getKoin().get<Tracker>().recordException("entities", exception)
    }

    /**
     * Each failure is recorded twice: once plainly and once with the response as a bundle under
     * "sending_" plus the tag, for example "sending_mes".
     */
    fun logFailureResponse(tag: String, json: JSONObject) {
        val cause = RuntimeException("failure response $json")
        KoinJavaComponent.getKoin().get<Tracker>().recordException("sending", cause)
        KoinJavaComponent.getKoin().get<Tracker>().logExceptionWithBundle("sending_$tag", cause, KoinHolder.toBundle(json))
    }

    /**
     * Message status and ticket status codes are shared by the placeholders built here and the
     * server callbacks. MAX_ATTACHMENT_SIZE is the byte limit checked in addMembers.
     */
    companion object {
        const val MESSAGE_READ_STATUS: Int = 1
        const val MESSAGE_SENDING_FAILED: Int = 2
        const val DEFAULT_NOTIFICATION_MODE: Int = 1
        const val TICKET_STATUS_LOCAL: Int = -3
        const val MAX_ATTACHMENT_SIZE: Long = 313524224L

        /** Удаляет черновик тикета, если он всё ещё относится к отправленному сообщению. */
        @JvmStatic
        fun removeSyncedDraft(controller: MessageSendController, ticketId: Long, syncString: String) {
            // A draft whose sync string differs from the one given is left in place.
            val draft = KoinJavaComponent.getKoin().get<DraftRepository>().getDraft(ticketId)
            if (draft != null && syncString == draft.syncString) {
                KoinJavaComponent.getKoin().get<DraftRepository>().deleteDraft(ticketId)
            }
        }

        @JvmStatic
        fun cancelAttachments(controller: MessageSendController, attachIds: LongArray?) {
            // Null ids leave the cache untouched.
            if (attachIds != null) {
                controller.getKoin().get<MessageCache>().markAllRead(attachIds)
            }
        }

        @JvmStatic
        fun reportError(controller: MessageSendController, message: String) {
            // Wraps the text so it is recorded under the same key as logError.
            controller.logError(RuntimeException(message))
        }
    }

}
