package app.session.send;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.definition.Definitions;
import org.koin.core.definition.Options;
import org.koin.core.module.Module;
import org.robolectric.RuntimeEnvironment;

import app.chain.api.ChainApi;
import app.chat.send.TicketSyncOperations;
import app.data.repository.DraftRepository;
import app.data.repository.MembershipRepository;
import app.data.repository.MessageRepository;
import app.data.repository.MetaRepository;
import app.data.repository.UploadingAttachmentRepository;
import app.delivery.MessageStore;
import app.di.DeadlineSchedulerDefinition;
import app.di.DeliveryCacheDefinition;
import app.di.DraftRepositoryDefinition;
import app.di.FileStoreDefinition;
import app.di.MembershipRepositoryDefinition;
import app.di.MessageFormatterDefinition;
import app.di.MessageRepositoryDefinition;
import app.di.MetaRepositoryDefinition;
import app.di.TaskSyncOperationsDefinition;
import app.di.UploadingAttachmentRepositoryDefinition;
import app.filecache.store.FileStore;
import app.login.AccountTestBase;
import app.mentions.MessageFormatter;
import app.messaging.sender.DeadlineScheduler;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import messenger.database.service.DaoDatabaseService;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Ticket;

/**
 * The ticket jobs against the stand-in server: the account's session plus the local store and the
 * sender's definitions as App's modules register them.
 */
public abstract class TicketTestBase extends AccountTestBase {
    protected DaoDatabaseService database;

    @Before
    public void addStore() {
        database = new DaoDatabaseService(RuntimeEnvironment.getApplication());
        Module module = new Module(false, false);
        single(module, DatabaseService.class, (scope, parameters) -> database);
        single(module, MessageRepository.class, MessageRepositoryDefinition.INSTANCE);
        single(module, MetaRepository.class, MetaRepositoryDefinition.INSTANCE);
        single(module, DraftRepository.class, DraftRepositoryDefinition.INSTANCE);
        single(module, FileStore.class, FileStoreDefinition.INSTANCE);
        single(module, MembershipRepository.class, MembershipRepositoryDefinition.INSTANCE);
        single(module, UploadingAttachmentRepository.class, UploadingAttachmentRepositoryDefinition.INSTANCE);
        single(module, MessageFormatter.class, MessageFormatterDefinition.INSTANCE);
        single(module, MessageStore.class, DeliveryCacheDefinition.INSTANCE);
        single(module, DeadlineScheduler.class, DeadlineSchedulerDefinition.INSTANCE);
        single(module, TicketSyncOperations.class, TaskSyncOperationsDefinition.INSTANCE);
        ContextFunctionsKt.loadKoinModules(module);
    }

    @After
    public void closeStore() {
        database.daoSession.getDatabase().close();
    }

    protected static void single(Module module, Class<?> type, Function2<?, ?, ?> definition) {
        module.getRootScope().save(Definitions.INSTANCE.createSingle(Reflection.getOrCreateKotlinClass(type), null,
                (Function2) definition, module.getRootScope(), new Options(false, false),
                Collections.<kotlin.reflect.KClass<?>>emptyList()), false);
    }

    /** A ticket the signed-up user made on the server, and the copy of it here. */
    protected long ticket(String name) throws Exception {
        long userId = signUp(name).getLong("user_id");
        Reply created = new Reply();
        get(ChainApi.class).bulkUpdate(0, "a ticket", new long[0], null, null, null, name + "-s1", 0, created, created);
        long ticketId = created.await().getLong("ticket_id");
        database.insertOrReplaceTickets(new Ticket(ticketId, ticketId, 0, userId, 0, 0, System.currentTimeMillis(), null, userId));
        return ticketId;
    }
}
