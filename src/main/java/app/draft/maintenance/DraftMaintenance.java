/*
 * Runs two maintenance jobs over locally stored data. refreshMentions requests again the messages
 * that carry local mentions. cleanOrphanAttachments requests the attachments of tickets that have
 * zero-data attachments but no draft. Each job is a local Lambda whose invoke does all the work,
 * and it is passed to UiThreads.submitWeak with this object. Repositories, the database service
 * and ChainApi are all looked up in Koin at run time. Results go only to the loader helpers and
 * their handlers.
 */
package app.draft.maintenance;

import app.async.UiThreads;
import kotlin.collections.CollectionsKt;
import org.koin.java.KoinJavaComponent;
import app.chain.api.ChainApi;
import app.core.format.JoinedValues;
import app.data.repository.DraftRepository;
import app.data.repository.MessageRepository;
import app.data.repository.MetaRepository;
import app.events.refresh.OnRefreshLoadingCompleted;
import app.ticket.loader2.AttachmentLoader;
import app.ticket.loader2.AttachmentSyncHandler;
import app.ticket.loader2.ErrorForwarder;
import app.ticket.loader2.LoaderView;
import app.ticket.loader2.MessageSyncer;
import app.ticket.loader2.MetaResponseHandler;
import app.ticket.loader2.SyncErrorHandler;


import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.MessageDraft;
import org.talnefen.messenger.database.database.Meta;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class DraftMaintenance implements DraftMaintenanceJobs, KoinComponent {


    @Override // app.draft.maintenance.DraftMaintenanceJobs
    public void refreshMentions() {
        // reloads the messages with local mentions in chunks of 20, grouped by ticket
        final class MentionRefresh extends Lambda implements Function1 {
            @Override
            public Object invoke(Object receiver) {
                // All mentioned messages are loaded once. Their ticket ids are deduplicated into a
                // set that loads the metas once, and that one metas list is shared by every chunk.
                Iterable messages = ((MessageRepository) DraftMaintenance.this.getKoin()
                        .get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null)).findMessagesWithLocalMentions();
                ArrayList ticketIdList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(messages, 10));
                for (Message message : (Iterable<Message>) messages) {
                    ticketIdList.add(Long.valueOf(message.getTicketId()));
                }
                Set ticketIds = CollectionsKt.toSet(ticketIdList);
                List<Meta> metas = ((MetaRepository) DraftMaintenance.this.getKoin()
                        .get(Reflection.getOrCreateKotlinClass(MetaRepository.class), null, null)).findMetasByIds(ticketIds);
                // At most 20 message ids go into each request; 45 messages give chunks of 20, 20
                // and 5, so three fetch calls.
                for (Iterator iterator = CollectionsKt.chunked(messages, 20).iterator(); iterator.hasNext();) {
                    List chunk = (List) iterator.next();
                    if (chunk.isEmpty()) {
                        continue;
                    }
                    // LinkedHashMap keeps tickets in first-seen order. Messages (t1,m1), (t2,m2),
                    // (t1,m3) give {t1:[m1,m3], t2:[m2]} and then the id list [m1, m3, m2].
                    LinkedHashMap messagesByTicket = new LinkedHashMap<>();
                    for (Message message : (List<Message>) chunk) {
                        if (!messagesByTicket.containsKey(message.getTicketId())) {
                            messagesByTicket.put(message.getTicketId(), new ArrayList<>());
                        }
                        List messageIdsOfTicket = (List) messagesByTicket.get(message.getTicketId());
                        Intrinsics.checkNotNull(messageIdsOfTicket);
                        messageIdsOfTicket.add(Long.valueOf(message.getId()));
                    }
                    // Each chunk gets its own listener and syncer, so chunks share nothing but the
                    // metas list.
                    NoOpTicketListener listener = new NoOpTicketListener();
                    MessageSyncer syncer = new MessageSyncer(listener);
                    if (messagesByTicket.isEmpty()) {
                        // NoOpTicketListener.showMetas only checks its argument for null.
                        listener.showMetas(metas);
                        continue;
                    }
                    // Both handlers wrap the same syncer, and onLoaded also holds the metas.
                    // Together with the flattened ids they go to ChainApi.fetchMessagesTop, one
                    // call per chunk.
                    MetaResponseHandler onLoaded = new MetaResponseHandler(metas, syncer);
                    ErrorForwarder onError = new ErrorForwarder(syncer);
                    ArrayList<Long> messageIds = new ArrayList<>();
                    for (Map.Entry entry : (Set<Map.Entry>) messagesByTicket.entrySet()) {
                        messageIds.addAll((Collection) entry.getValue());
                    }
                    if (messageIds.isEmpty()) {
                        // Posts a sticky OnRefreshLoadingCompleted stamped with the current time,
                        // then shows the metas on the syncer's listener if it has one.
                        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new OnRefreshLoadingCompleted(System.currentTimeMillis(), 3, 0));
                        LoaderView view = syncer.listener;
                        if (view == null) {
                            continue;
                        }
                        view.showMetas(metas);
                        continue;
                    }
                    ((ChainApi) syncer.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null))
                            .fetchMessagesTop(-1L, CollectionsKt.toLongArray(messageIds), 0L, onLoaded, onError);
                }
                return Unit.INSTANCE;
            }

            public MentionRefresh() {
                super(1);
            }
        }
        // refreshMentions itself only builds the lambda and passes it on; all lookups and requests
        // happen inside invoke.
        UiThreads.submitWeak(this, null, new MentionRefresh(), 1);
    }


    @Override // app.draft.maintenance.DraftMaintenanceJobs
    public void cleanOrphanAttachments() {
        // reloads tickets that have zero-data attachments but no draft
        final class DraftCleanup extends Lambda implements Function1 {
            @Override
            public Object invoke(Object receiver) {
                // Ticket ids of all drafts go into a list; duplicates stay, since the list is only
                // tested for membership.
                Iterable drafts = ((DraftRepository) DraftMaintenance.this.getKoin()
                        .get(Reflection.getOrCreateKotlinClass(DraftRepository.class), null, null)).get();
                ArrayList<Long> draftTicketIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(drafts, 10));
                for (MessageDraft draft : (Iterable<MessageDraft>) drafts) {
                    draftTicketIds.add(Long.valueOf(draft.getTicketId()));
                }
                // Suppliers are passed instead of strings, so the joined id text is built only
                // when invoke is called on them.
                Function0[] draftItems = new Function0[2];
                draftItems[0] = DraftsTag.INSTANCE;
                draftItems[1] = new TicketIdsSummary(draftTicketIds);
                // message for the RECONDITION log tag
                new JoinedValues(draftItems);
                List<Attachment> all = ((DatabaseService) DraftMaintenance.this.getKoin()
                        .get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findAttachmentsByZeroData();
                ArrayList<Attachment> orphans = new ArrayList<>();
                Iterator<Attachment> iterator = all.iterator();
                while (iterator.hasNext()) {
                    Attachment attachment = iterator.next();
                    // An attachment is an orphan when its ticket has no draft and both ids are
                    // positive. With a draft for ticket 7, (id 4, ticket 9) qualifies, while (id
                    // 3, ticket 7) and (id 0, ticket 9) do not.
                    if (!draftTicketIds.contains(Long.valueOf(attachment.getTicketId())) && attachment.getId() > 0L
                            && attachment.getTicketId() > 0L) {
                        orphans.add(attachment);
                    }
                }
                ArrayList<Long> orphanTicketIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(orphans, 10));
                for (Attachment attachment : orphans) {
                    orphanTicketIds.add(Long.valueOf(attachment.getTicketId()));
                }
                // Several orphans on one ticket collapse into a single id, so each ticket is
                // requested once.
                Set ticketSet = CollectionsKt.toSet(orphanTicketIds);
                // ZeroDataSummary lists every zero-data attachment, not only the orphans.
                Function0[] reloadItems = {new ZeroDataSummary(all), new TicketReloadSummary(ticketSet)};
                // message for the RECONDITION log tag
                new JoinedValues(reloadItems);
                AttachmentLoader loader = new AttachmentLoader(null);
                long[] ticketIds = CollectionsKt.toLongArray(ticketSet);
                // No request is sent when no ticket qualifies; otherwise one fetchAttachments call
                // covers all the tickets.
                if (ticketIds.length != 0) {
                    ((ChainApi) loader.getKoin().get(Reflection.getOrCreateKotlinClass(ChainApi.class), null, null))
                            .fetchAttachments(ticketIds, new AttachmentSyncHandler(loader), new SyncErrorHandler(loader));
                }
                return Unit.INSTANCE;
            }

            public DraftCleanup() {
                super(1);
            }
        }
        // As in refreshMentions, only the lambda is built here and passed to UiThreads.submitWeak.
        UiThreads.submitWeak(this, null, new DraftCleanup(), 1);
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
