/*
 * Declares storage for message drafts keyed by ticket id, plus change subscriptions; createDraft
 * declares UniqueViolationException.
 */
package app.data.repository;

import java.util.List;

import org.talnefen.messenger.commoncomponent.extensions.UniqueViolationException;
import org.talnefen.messenger.database.database.MessageDraft;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public interface DraftRepository {
    MessageDraft getDraft(long ticketId);

    MessageDraft createDraft(String content) throws UniqueViolationException;

    void saveDraft(MessageDraft draft);

    List<MessageDraft> findAllDrafts();

    void deleteDraft(long ticketId);

    /**
     * The returned handle is the value to pass to unsubscribe; its equality covers repository,
     * ticket id and callback.
     */
    DraftChangeSubscription subscribe(
            long ticketId,
            Function2<? super Long, ? super MessageDraft, Unit> onUpdate
    );

    void unsubscribe(DraftChangeSubscription subscription);

    List<MessageDraft> get();

    void clear();
}
