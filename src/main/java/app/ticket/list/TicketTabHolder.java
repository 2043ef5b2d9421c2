/*
 * Stateless singleton whose only behaviour is handing out the global Koin container.
 */
package app.ticket.list;


import org.koin.java.KoinJavaComponent;

public final class TicketTabHolder implements org.koin.core.KoinComponent {
	public static final TicketTabHolder INSTANCE = new TicketTabHolder();
	@Override
	public org.koin.core.Koin getKoin() {
		return KoinJavaComponent.getKoin();
	}
}
