/*
 * Message loader holding the possibly null listener that ErrorForwarder and MetaResponseHandler
 * report to.
 */
package app.ticket.loader2;

import org.koin.core.KoinComponent;

public final class MessageSyncer extends MessageLoader implements KoinComponent {
    public final LoaderView listener;

    public MessageSyncer(LoaderView listener) {
        this.listener = listener;
    }
}
