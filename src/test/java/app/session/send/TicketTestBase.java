package app.session.send;

import static app.testing.TestKoin.single;

import org.junit.Before;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.module.Module;

import app.chain.api.ChainApi;
import app.chat.send.TicketSyncOperations;
import app.delivery.MessageStore;
import app.di.DeadlineSchedulerDefinition;
import app.di.DeliveryCacheDefinition;
import app.di.MessageFormatterDefinition;
import app.di.TaskSyncOperationsDefinition;
import app.login.AccountTestBase;
import app.mentions.MessageFormatter;
import app.messaging.sender.DeadlineScheduler;
import org.talnefen.messenger.database.database.Ticket;

/**
 * The ticket actions against the stand-in server: the account's session plus the local store and the
 * sender's definitions as App's modules register them.
 */
public abstract class TicketTestBase extends AccountTestBase {
    @Before
    public void addStore() {
        Module module = storeModule();
        single(module, MessageFormatter.class, MessageFormatterDefinition.INSTANCE);
        single(module, MessageStore.class, DeliveryCacheDefinition.INSTANCE);
        single(module, DeadlineScheduler.class, DeadlineSchedulerDefinition.INSTANCE);
        single(module, TicketSyncOperations.class, TaskSyncOperationsDefinition.INSTANCE);
        ContextFunctionsKt.loadKoinModules(module);
    }

    /** A ticket the signed-up user made on the server, and the copy of it here. */
    protected long ticket(String name) throws Exception {
        long userId = signUp(name).getLong("user_id");
        Reply created = new Reply();
        get(ChainApi.class).createTicket(0, "a ticket", new long[0], null, null, null, name + "-s1", 0, created, created);
        long ticketId = created.await().getLong("ticket_id");
        database.insertOrReplaceTickets(new Ticket(ticketId, ticketId, 0, userId, 0, 0, System.currentTimeMillis(), null, userId));
        return ticketId;
    }
}
