/*
 * A one-argument predicate that TicketDraft uses with CollectionsKt.removeAll when a voice
 * recording is deleted. It matches an UploadingAttachment that belongs to the deleted file.
 */
package app.ticket.draft;

import app.events.upload.OnVoiceDeleted;

import org.talnefen.messenger.database.database.UploadingAttachment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AttachmentMatcher extends Lambda implements Function1 {
	public AttachmentMatcher(OnVoiceDeleted event) {
		super(1);
		this.event = event;
	}

	@Override
	public Object invoke(Object p) {
		UploadingAttachment attachment = (UploadingAttachment) p;
		// An attachment matches when its device file URI equals the event's file as a string. It
		// also matches when both attachment ids are set (neither is -1) and they are equal, so two
		// attachments that both carry -1 never match by id.
		return Intrinsics.areEqual(attachment.getDeviceFileUri(), String.valueOf(this.event.file)) ||
			attachment.getAttachmentId() != -1L && this.event.attachmentId != -1L && this.event.attachmentId == attachment.getAttachmentId();
	}

	public final OnVoiceDeleted event;
}
