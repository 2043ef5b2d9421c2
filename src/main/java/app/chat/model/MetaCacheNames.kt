package app.chat.model

import org.talnefen.messenger.database.database.Message

/*
 * MetaCache (Kotlin) names the attachment kinds as objects and reads PreparedMeta and Message
 * under other names than the Java classes write them; these give each the name it is read under.
 */

private typealias FileKind = app.chat.model.FileAttachmentsType
private typealias ContactKind = app.chat.model.ContactAttachmentsType
private typealias StickerKind = app.chat.model.StickerAttachmentsType
private typealias GifKind = app.chat.model.GifAttachmentsType
private typealias VideoKind = app.chat.model.VideoAttachmentsType
private typealias VoiceKind = app.chat.model.VoiceAttachmentsType
private typealias DeadlineKind = app.chat.model.DeadlineAttachmentsType

@JvmField val FileAttachmentsType: AttachmentsType = FileKind.INSTANCE
@JvmField val ContactAttachmentsType: AttachmentsType = ContactKind.INSTANCE
@JvmField val StickerAttachmentsType: AttachmentsType = StickerKind.INSTANCE
@JvmField val GifAttachmentsType: AttachmentsType = GifKind.INSTANCE
@JvmField val VideoAttachmentsType: AttachmentsType = VideoKind.INSTANCE
@JvmField val VoiceAttachmentsType: AttachmentsType = VoiceKind.INSTANCE
@JvmField val DeadlineAttachmentsType: AttachmentsType = DeadlineKind.INSTANCE

var PreparedMeta.isPreparedForRender2: Boolean
    get() = isPreparedForRender
    set(value) {
        isPreparedForRender = value
    }

var PreparedMeta.preparedTimestamp: Long
    get() = preparedTime
    set(value) {
        preparedTime = value
    }

fun Message.mentionsUser(userId: Long): Boolean = hasMention(userId)
