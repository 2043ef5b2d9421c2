package app.attachment.task.meta;

import java.util.ArrayList;
import java.util.List;

import app.cache.result.Outcome;
import app.attachment.task.AttachmentTask;
import app.core.time.Clock;
import app.core.time.SystemClock2;

import org.talnefen.messenger.database.database.Attachment;

import kotlin.Unit;

/**
 * Removes expired attachments metadata.
 */
public final class ExpiredAttachmentCleanup extends AttachmentTask<Unit> {
    public final Clock timeProvider;

    /**
     * Bit 1 of {@code defaults} selects the system clock as time provider.
     */
    public ExpiredAttachmentCleanup(Clock timeProvider, int defaults) {
        super();
        // When bit 1 is set, the passed clock is ignored and may be null. Otherwise it is used as
        // given, and a null clock fails on the first invoke.
        if ((defaults & 1) != 0) {
            timeProvider = SystemClock2.INSTANCE;
        }
        this.timeProvider = timeProvider;
    }

    //  Execution.

    /**
     * Operation execution flow.
     */
    @Override
    public Outcome<Unit> invoke() {
        // Calculate expiry time (14 days back).
        long expiredAt = (timeProvider.now() - 1209600000L);

        //  Find allowed data.

        // Get all attachments.
        List<Long> identities = savedAttachments.getAttachMetaIds();

        // Nothing to delete.
        if (identities.isEmpty()) {
            // Returns before the database lookup, so an empty list costs no query.
            return new Outcome<>(true, Unit.INSTANCE);
        }

        // Get all attachments. Then keep outdated ones.
        Iterable<Attachment> attachments = database.findAttachmentsByIds(identities);
        ArrayList<Attachment> obsolete = new ArrayList<>();
        for (Attachment attach : attachments) {
            // The comparison is strict: an attachment stamped exactly 1209600000 ms (14 ×
            // 86400000) before now is kept.
            if (attach.getTimestamp() < expiredAt) {
                obsolete.add(attach);
            }
        }

        //  Delete expired attachments metadata.

        // Delete all meta.
        for (Attachment attach : obsolete) {
            // Only the saved metadata is removed and database rows stay. Ids the lookup does not
            // return keep their metadata.
            savedAttachments.removeAttachMeta(attach.getId());
        }

        // Done.
        return new Outcome<>(true, Unit.INSTANCE);
    }
}
