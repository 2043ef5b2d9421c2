/*
 * Publishes the seven attachment-kind singletons under top-level names that match their class
 * names, each typed as the shared base AttachmentsType.
 */
package app.chat.model

/*
 * MetaCache (Kotlin) names the attachment kinds as objects; these give each Java kind's INSTANCE
 * that name.
 */

private typealias FileKind = app.chat.model.FileAttachmentsType
/**
 * Each alias gives its class a second name, so no initializer below writes a bare name that is
 * also one of the properties being declared.
 */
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
