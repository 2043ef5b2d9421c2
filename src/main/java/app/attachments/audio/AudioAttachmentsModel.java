/*
 * Loads the audio attachments of one ticket from the database once, in the constructor, and keeps
 * them in a public field. AudioPresenter reads that field directly. Through AppResourceAccess the
 * model also serves as the presenter's source of localized strings.
 */
package app.attachments.audio;

import app.security.AppResourceAccess;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.DatabaseService;
import org.koin.core.KoinComponent;

public final class AudioAttachmentsModel extends AppResourceAccess implements AudioView, KoinComponent {
    public final List<Attachment> attachments;

    public AudioAttachmentsModel(long ticketId) {
        // Resolves DatabaseService from Koin with no qualifier or parameters; the query runs on
        // the calling thread.
        List<Attachment> databaseAttachments = ((DatabaseService) getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null))
                .findAudioAttachmentsByTicketId(ticketId);
        // Throws right away if the query returns null instead of a list.
        Intrinsics.checkNotNullExpressionValue(databaseAttachments, "get<DatabaseService>().findAudioAttachmentsByTicketId(ticketId)");
        this.attachments = databaseAttachments;
    }

}
