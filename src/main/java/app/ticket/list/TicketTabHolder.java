package app.ticket.list;

import common.util.KoinHolder;

/**
 * Only hands out the shared Koin container and holds no state.
 */
public final class TicketTabHolder implements b.e.b.e {
	public static final TicketTabHolder INSTANCE = new TicketTabHolder();

	@Override
	public b.e.b.a getKoin() {
		return KoinHolder.koin();
	}
}
