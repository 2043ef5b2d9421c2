/*
 * Lets Jackson deserialize a JSON array as a list of TicketRecord.
 */
package app.ticket.loader2;

import java.util.List;

import app.ticket.TicketRecord;

import com.fasterxml.jackson.core.type.TypeReference;

public final class MembershipListTypeToken extends TypeReference<List<? extends TicketRecord>> {
}
