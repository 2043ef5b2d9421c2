package app.ticket.loader2;

import java.util.List;

import app.ticket.TicketRecord;

import s.i.a.b.r.b_2;

/**
 * Carries List<? extends TicketRecord> as its generic argument, in the same way GroupListTypeToken
 * does for groups.
 */
public final class MembershipListTypeToken extends b_2<List<? extends TicketRecord>> {
}
