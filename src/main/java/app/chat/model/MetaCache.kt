/*
 * Keeps an in-memory cache of prepared chat-list rows (PreparedMeta), keyed by meta id.
 * refreshState loads each row's first and last messages, attachments, draft, sender and timestamps
 * once, then turns them into header text, last-message text with mention spans, and a time. The
 * render code asks isPrepared or isActual before binding, and updateState marks an entry stale or
 * evicts it so the next refreshState rebuilds it. onContactUpdated walks every cached entry and
 * rebuilds only the sender and any mention-highlighted text that involve the changed contact.
 * Every service is resolved through Koin's get at the moment it is used.
 */
package app.chat.model

import org.talnefen.messenger.R
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import app.crypto.CryptoService
import app.cache.translit.IdParser
import app.contacts.ContactCache
import app.core.filter.LineUtils
import app.data.repository.DraftRepository
import app.data.repository.MessageRepository
import app.filecache.store.FileStore
import app.core.types.AttachmentType
import app.message.data.MessageStore
import app.theme.api.ThemeResolver
import org.talnefen.messenger.database.database.Attachment
import org.talnefen.messenger.database.database.Contact
import org.talnefen.messenger.database.database.DatabaseService
import org.talnefen.messenger.database.database.Message
import org.talnefen.messenger.database.database.MessageDraft
import org.talnefen.messenger.database.database.Meta
import org.koin.core.KoinComponent
import org.koin.core.get

object MetaCache : KoinComponent {

    /**
     * Entries are added only by refreshState and removed only by updateState with mode 2.
     */
    @JvmField
    val states = HashMap<Long, PreparedMeta>()

    fun getState(id: Long): PreparedMeta? = states[id]

    /**
     * Mode 1 keeps the object, so cached fields such as preparedDraft survive, and only forces the
     * next refreshState to rebuild it. Mode 2 also drops it from the map. Any other mode does
     * nothing.
     */
    fun updateState(id: Long, mode: Int) {
        when (mode) {
            1 -> getState(id)?.isPreparedForRender = false

            2 -> {
                getState(id)?.isPreparedForRender = false
                states.remove(id)
            }
        }
    }

    /** True when the meta's prepared state can be bound without preparing it again. */
    fun isPrepared(meta: Meta): Boolean {
        // Both the prepared flag and the state's isLastMessage check against this meta must pass.
        // A meta that was never refreshed counts as not prepared.
        val state = getState(meta.id) ?: return false
        return state.isPreparedForRender && state.isLastMessage(meta)
    }

    /**
     * True when this prepared state is the cached one, still fits its meta and was shown since it
     * was last prepared (its version, the time a row bound it, is 0 until then).
     */
    fun isActual(state: PreparedMeta): Boolean = states[state.meta.id] === state && isPrepared(state.meta) && state.version != 0L

    /**
     * Reuses the cached object when one exists, so a rebuild updates the instance already handed
     * out. Placeholder states skip all loading but are still marked prepared and stored.
     */
    fun refreshState(meta: Meta): PreparedMeta {
        var state = states[meta.id]
        if (state == null) {
            state = PreparedMeta(meta)
        }
        if (state.isPreparedForRender && state.isLastMessage(meta)) {
            return state
        }
        val ctx = this
        if (!isPlaceholderState(state)) {
            state.preparedLastMessage = ctx.get<MessageRepository>().getMessage(meta.lastMessageId)
            state.preparedAttachments = loadAttachments(meta, meta.firstMessageId)
            // When the first and last messages are the same, the holder is shared and the second
            // query is skipped.
            state.preparedMediaAttachments = if (meta.firstMessageId == meta.lastMessageId) {
                state.preparedAttachments
            } else {
                loadAttachments(meta, meta.lastMessageId)
            }
            // The order matters. updateTextPreview reads preparedAttachments and updateLastMessage
            // reads preparedMediaAttachments. resolveSender reads the preparedLastMessage set
            // above.
            updateTextPreview(state, meta)
            updateLastMessage(state, meta)
            resolveSender(state, meta)
        }
        state.isPreparedForRender = true
        states[meta.id] = state
        return state
    }

    /**
     * A draft meta with no valid draft and a statusId other than -3 leaves preparedHeader as it
     * was. With statusId -3, the header comes from the message whose id is the negated groupId.
     */
    fun updateTextPreview(state: PreparedMeta, meta: Meta) {
        if (state.preparedAttachments?.attachmentsType == ContactAttachmentsType) {
            val theme = get<ThemeResolver>()
            state.preparedHeader = "[${theme.getString("audioMessage")}]"
        } else if (meta.isDraft) {
            if (hasValidDraft(meta)) {
                val draft = findDraft(meta)
                state.preparedHeader = draft?.message?.let(LineUtils::firstNonBlankLine)
            } else if (meta.statusId == -3) {
                val message = get<MessageRepository>().getMessage(-meta.groupId)
                state.preparedHeader = if (message != null) {
                    val text = createMentionsText(message).toString()
                    text.let(LineUtils::firstNonBlankLine)
                } else {
                    ""
                }
            }
        } else {
            val message = get<MessageRepository>().getMessage(meta.firstMessageId)
            state.preparedHeader = if (message != null) {
                val text = createMentionsText(message).toString()
                text.let(LineUtils::firstNonBlankLine)
            } else {
                ""
            }
        }
    }

    /**
     * With a valid draft, the line starts with the theme's draft label, and only that label is
     * coloured. A label of 5 characters gets a span over indices 0 to 5. The draft's timestamp
     * replaces the message time.
     */
    fun updateLastMessage(state: PreparedMeta, meta: Meta) {
        if (hasValidDraft(meta)) {
            val theme = get<ThemeResolver>()
            val left = theme.getString("draft")
            // hasValidDraft returns true only after getDraft found a draft, so this second lookup
            // is expected to find it as well.
            val draft = findDraft(meta)!!
            val message = draft.buildMessage(
                left,
                theme.getString("attachmentsInMessage"),
                theme.getString("deadline"),
                "[${theme.getString("audioMessage")}]"
            )
            val span = SpannableStringBuilder(message)
            span.setSpan(ForegroundColorSpan(theme.getThemeData(R.attr.colorAccentNegative)), 0, left.length, 0)
            state.preparedText = null
            state.preparedMentionsHighlight = span
            state.preparedTime = draft.timestamp
        } else {
            val message = get<MessageRepository>().getMessage(meta.lastMessageId)
            // A missing last message clears both text fields and sets the time to 0.
            if (message == null) {
                state.preparedText = ""
                state.preparedMentionsHighlight = null
                state.preparedTime = 0
                return
            }
            state.preparedTime = message.timestamp
            // A null media holder is treated as FileAttachmentsType, which means plain message
            // text. Types not listed leave the text fields unchanged.
            when (val type = state.preparedMediaAttachments?.attachmentsType ?: FileAttachmentsType) {
                FileAttachmentsType -> {
                    // Announcements are shown as trimmed decrypted text with no mention spans.
                    if (message.isAnnouncement) {
                        state.preparedMentionsHighlight = null
                        state.preparedText = get<CryptoService>().decryptMessage(message).text.trim().toString()
                    } else {
                        state.preparedMentionsHighlight = createMentionsText(message)
                        state.preparedText = null
                    }
                }
                ContactAttachmentsType -> {
                    val theme = get<ThemeResolver>()
                    state.preparedText = "[${theme.getString("audioMessage")}]"
                    state.preparedMentionsHighlight = null
                }
                // Each attachment type puts a bracketed theme label, chosen by the key given here,
                // before the message text.
                StickerAttachmentsType -> setAttachmentPreview(state, "picture", message)
                GifAttachmentsType -> setAttachmentPreview(state, "videoFile", message)
                VideoAttachmentsType -> setAttachmentPreview(state, "file", message)
                VoiceAttachmentsType -> setAttachmentPreview(state, "files", message)
                else -> {
                }
            }
        }
    }

    private fun findDraft(meta: Meta): MessageDraft? = get<DraftRepository>().getDraft(meta.id)

    /**
     * A draft counts only when it exists, passes isValid, and is not fake. Its meta must also
     * either have a positive id and not be archived, or have a non-positive id with statusId -2.
     */
    private fun hasValidDraft(meta: Meta): Boolean {
        val draft = findDraft(meta)
        if (draft == null || !draft.isValid(HasOtherMembers(draft.ticketId))) {
            return false
        }
        if (draft.isFake)
            return false
        return (meta.id > 0 && !meta.isArchived) || meta.id <= 0 && meta.statusId == -2
    }

    /**
     * The header and one space come before the trimmed text, and mention spans are searched in the
     * combined string.
     */
    private fun setAttachmentPreview(state: PreparedMeta, headerKey: String, message: Message) {
        val theme = get<ThemeResolver>()
        val header = "[${theme.getString(headerKey)}] "
        val getMessage = get<CryptoService>().decryptMessage(message)
        state.preparedMentionsHighlight = applyMentionSpans(header + getMessage.text.trim(), getMessage.names, message)
        state.preparedText = null
    }

    /**
     * The author of the cached last message comes first. If there is none, meta.sender is used,
     * then a lookup by senderId. The result may still be null.
     */
    private fun resolveSender(state: PreparedMeta, meta: Meta) {
        val message = state.preparedLastMessage
        if (message != null) {
            state.preparedSender = resolveUser(message.userId)
        } else {
            state.preparedSender = meta.sender
            if (state.preparedSender == null) {
                state.preparedSender = resolveUser(meta.senderId)
            }
        }
    }

    // контакт из кэша, иначе из базы
    private fun resolveUser(userId: Long): Contact? =
        ContactCache.getContact(userId) ?: get<DatabaseService>().findContactById(userId)

    /**
     * The checks for a single state run inside separate try blocks, so an exception in one step
     * does not stop the other steps or the other states. Each rebuild resets
     * preparedInvalidationTimestamp to 0.
     */
    fun onContactUpdated(contact: Contact) {
        for (id in states.keys) {
            val state = states[id] ?: continue
            if (state.preparedSender?.id == contact.id) {
                state.preparedSender = contact
                state.preparedInvalidationTimestamp = 0L
                resolveSender(state, state.meta)
            }
            try {
                val message = state.preparedLastMessage
                val updateRunnable = { updateLastMessage(state, state.meta) }
                // A mention counts when the contact id appears among the trailing ids parsed from
                // serverMentions, or when hasMention reports it.
                if (IdParser.parseTrailingIds(message?.serverMentions).contains(contact.id) || message != null && message.hasMention(contact.id)) {
                    val messageId = message?.id
                    if (messageId != null) {
                        get<MessageStore>().setPosition(messageId)
                        state.preparedInvalidationTimestamp = 0L
                        updateRunnable()
                    }
                }
                if (state.preparedSender?.id == contact.id) {
                    state.preparedSender = contact
                }
            } catch (ignored: Exception) {
            }
            try {
                val message = get<MessageRepository>().getMessage(state.meta.firstMessageId)
                // The header is rebuilt only when the first message is not equal to the cached
                // last message, since the block above already handled that message.
                if (message != state.preparedLastMessage) {
                    val updateRunnable = { updateTextPreview(state, state.meta) }
                    if (IdParser.parseTrailingIds(message?.serverMentions).contains(contact.id) || message != null && message.hasMention(contact.id)) {
                        val messageId = message?.id ?: continue
                        get<MessageStore>().setPosition(messageId)
                        state.preparedInvalidationTimestamp = 0L
                        updateRunnable()
                    }
                }
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Without a cached state, every call reads the repository. With a state, the first result is
     * wrapped and kept, including a null draft. That value is returned until the state is evicted,
     * because refreshState never resets preparedDraft.
     */
    fun getDraft(chatId: Long): MessageDraft? {
        val state = getState(chatId)
        if (state == null) {
            return get<DraftRepository>().getDraft(chatId)
        } else {
            if (state.preparedDraft == null) {
                val draft = get<DraftRepository>().getDraft(chatId)
                state.preparedDraft = PreparedDraft(draft)
            }
            return state.preparedDraft?.draft
        }
    }

    private fun createMentionsText(message: Message): SpannableStringBuilder {
        val formatted = get<CryptoService>().decryptMessage(message)
        val formattedMessage = formatted.text.trim().toString()
        return applyMentionSpans(formattedMessage, formatted.names, message)
    }

    /**
     * The map's position keys are not used for placement. For each mentioned user that hasMention
     * confirms, every occurrence of the contact's userName is coloured, starting one character
     * before the match. For example, "ann" found at index 4 gets a span from 3 to 7, and at index
     * 0 a span from 0 to 3. Each new search starts one past the previous match.
     */
    private fun applyMentionSpans(formattedMessage: String, mentions: Map<Int, Long>?, message: Message?): SpannableStringBuilder {
        val text = SpannableStringBuilder(formattedMessage)
        for (position in mentions!!.keys) {
            val userId = mentions[position] ?: continue
            if (message?.hasMention(userId) != true) {
                continue
            }
            var start = -1
            while (true) {
                val contact = resolveUser(userId) ?: break
                val userName = contact.userName ?: break
                start = formattedMessage.indexOf(userName, start + 1)
                if (start != -1) {
                    val color = get<ThemeResolver>().getThemeData(R.attr.colorAccentPositive)
                    text.setSpan(ForegroundColorSpan(color), maxOf(start - 1, 0), start + userName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    continue
                }
                break
            }
        }
        return text
    }

    /**
     * A secret chat without an available key shows no attachments. A positive meta id reads the
     * message's non-preview attachments. Other ids read the ticket's new attachments and keep
     * those whose previewId is null or positive.
     */
    private fun loadAttachments(meta: Meta, messageId: Long): AttachmentsHolder {
        val attachments = when {
            meta.isSecret && !get<CryptoService>().isKeyAvailable(meta.id) ->
                arrayListOf<Attachment>()
            meta.id > 0 -> get<DatabaseService>().findNonPreviewAttachmentsByMessageId(messageId)
            else -> {
                // В драфтах отображать только из оригинальных элементов
                get<DatabaseService>().findNewAttachmentsByTicketId(meta.id).filter { attachment ->
                    val previewId = attachment.previewId
                    previewId == null || previewId > 0
                }
            }
        }
        // No attachments gives DeadlineAttachmentsType when the draft has a deadline, and
        // FileAttachmentsType otherwise. More than one gives VoiceAttachmentsType. A single
        // attachment is typed by its FileStore category, with "voicemessage/mp3" audio mapped to
        // ContactAttachmentsType.
        val type = if (attachments.isEmpty()) {
            val draft = findDraft(meta)
            if (draft?.hasDeadline() == true) DeadlineAttachmentsType else FileAttachmentsType
        } else {
            when {
                attachments.size > 1 -> VoiceAttachmentsType
                else -> when (get<FileStore>().findAttachment(attachments[0].fileType)) {
                    AttachmentType.Image -> StickerAttachmentsType
                    AttachmentType.Video -> GifAttachmentsType
                    AttachmentType.Audio -> if (attachments[0].fileType == "voicemessage/mp3") ContactAttachmentsType else VideoAttachmentsType
                    else -> VideoAttachmentsType
                }
            }
        }
        return AttachmentsHolder(type, attachments)
    }

    /**
     * A placeholder is either a search meta or a meta with exactly this combination: id -1,
     * lastUpdate -1, statusId 0 and delay -1.
     */
    private fun isPlaceholderState(state: PreparedMeta) = state.meta.isSearch ||
            (state.meta.id == -1L && state.meta.lastUpdate == -1L && state.meta.statusId == 0 && state.meta.delay == -1L)
}
