/*
 * A one-argument predicate that is true when the given UploadingAttachment has the same id as the
 * attachment captured at construction, compared with getId() as a primitive equality.
 */
package app.ticket.draft;

import org.talnefen.messenger.database.database.UploadingAttachment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class AttachmentIdMatcher extends Lambda implements Function1 {
	public AttachmentIdMatcher(UploadingAttachment attachment) {
		super(1);
		this.attachment = attachment;
	}

	@Override
	public Object invoke(Object p) {
		final UploadingAttachment candidate = (UploadingAttachment) p;

		return candidate.getId() == this.attachment.getId();
	}

	public final UploadingAttachment attachment;

}
