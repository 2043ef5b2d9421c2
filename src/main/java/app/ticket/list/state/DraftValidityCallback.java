/*
 * Subscription callback that keeps DraftTicketController.draftTicketIds in line with whether a
 * ticket's current draft is valid.
 */
package app.ticket.list.state;

import app.chat.model.HasOtherMembers;

import org.talnefen.messenger.database.database.MessageDraft;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class DraftValidityCallback extends Lambda implements Function2 {
    public final HasOtherMembers members;

    @Override
    public Object invoke(Object t2, Object t) {
        long id = ((Number) t2).longValue();
        MessageDraft draft = (MessageDraft) t;
        if (draft != null && draft.isValid(members)) {
            DraftTicketController.INSTANCE.markDraftTicket(id);
        } else {
            DraftTicketController.draftTicketIds.remove(id);
        }

        return Unit.INSTANCE;
    }

    public DraftValidityCallback(HasOtherMembers members) {
        super(2);
        this.members = members;
    }
}
