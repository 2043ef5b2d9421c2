/*
 * Runs a background pass over local groups that raises group members' ordering timestamps from
 * tickets the current user owns and flags processed tickets. The pass starts in the static
 * initializer when the class is first loaded, is launched on GlobalScope, and its Job is kept in
 * updateJob. It reads the current user id into a static field, then for each group loads
 * memberships and unprocessed tickets, writing results back through saveMembershipTimestamp and
 * markTicketTimestampFound. Each group, each ticket and each qualifying membership check is
 * followed by a 50 ms pause, and both write helpers pause after writing.
 */
package app.ticket.loader2;

import app.data.repository.MessageRepository;
import org.koin.java.KoinJavaComponent;
import kotlin.ResultKt;
import app.settings2.AppSettings;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import java.util.List;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.Group;
import org.talnefen.messenger.database.database.GroupMembership;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.Ticket;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

public final class ContactOrderUpdater implements KoinComponent {
    /**
     * Set at the start of the pass from AppSettings and read by every comparison in it; it is zero
     * until the pass has run.
     */
    public static long currentUserId;

    /**
     * Singleton used by the background pass for Koin lookups and saves.
     */
    public static final ContactOrderUpdater INSTANCE = new ContactOrderUpdater();

    /**
     * Handle of the launched pass, assigned once in the static block.
     */
    public static final Job updateJob;

    static {
        // Background pass: raises group membership order timestamps from tickets owned by the
        // current user and marks every processed ticket as having its user timestamp found.
        final class UpdateThread extends SuspendLambda implements Function2<Object, Object, Object> {
            @Override
            public Object invoke(Object scope, Object continuation) {
                Continuation completion = (Continuation) continuation;
                UpdateThread updateThread = new UpdateThread(completion);
                Unit unit = Unit.INSTANCE;
                updateThread.invokeSuspend(unit);
                return unit;
            }

            @Override
            public final Object invokeSuspend(Object result) {
                // Rethrows if the coroutine was resumed with a failure, before any work starts.
                ResultKt.throwOnFailure(result);
                ContactOrderUpdater updater = ContactOrderUpdater.INSTANCE;
                ContactOrderUpdater.currentUserId = ((AppSettings) updater.getKoin().get(Reflection.getOrCreateKotlinClass(AppSettings.class), null, null)).getCurrentUserId();
                List<Group> allGroups = ((DatabaseService) updater.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).getAllGroups();
                Intrinsics.checkNotNullExpressionValue(allGroups, "get<DatabaseService>().allGroups");
                try {
                    // An exception anywhere in the loops lands in the catch below and ends the
                    // pass, leaving the remaining groups and tickets unprocessed.
                    for (Group group : allGroups) {
                        // These pauses are blocking Thread.sleep calls, so the pass holds its
                        // worker thread for its whole duration.
                        Thread.sleep(50L);
                        List<GroupMembership> memberships = ((DatabaseService) updater.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findGroupMembershipsByGroupId(group.getId());
                        Intrinsics.checkNotNullExpressionValue(memberships, "get<DatabaseService>().findGroupMembershipsByGroupId(group.id)");
                        // The ticket query is filtered by this group's id and the current user id.
                        List<Ticket> tickets = ((DatabaseService) updater.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findAllNotProcessedTicketsInGroup(group.getId(), ContactOrderUpdater.currentUserId);
                        Intrinsics.checkNotNullExpressionValue(tickets, "get<DatabaseService>().findAllNotProcessedTicketsInGroup(group.id, currentUserId)");
                        for (Ticket ticket : tickets) {
                            Thread.sleep(50L);
                            // Only tickets owned by the current user feed membership timestamps;
                            // all others are just flagged.
                            if (ticket.getOwnerId() == ContactOrderUpdater.currentUserId) {
                                List<Contact> members = ((DatabaseService) updater.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findTicketMembersByTicketId(ticket.getId());
                                Intrinsics.checkNotNullExpressionValue(members, "get<DatabaseService>().findTicketMembersByTicketId(ticket.id)");
                                for (Contact contact : members) {
                                    for (GroupMembership membership : memberships) {
                                        // A membership qualifies when its contact is a member of
                                        // this ticket and is not the current user, so the owner's
                                        // own ordering is never raised.
                                        if (membership.getContactId() == contact.getId() && membership.getContactId() != ContactOrderUpdater.currentUserId) {
                                            List<Message> messages = ((MessageRepository) updater.getKoin().get(Reflection.getOrCreateKotlinClass(MessageRepository.class), null, null)).findMessagesByTicketId(ticket.getId());
                                            Thread.sleep(50L);
                                            // The first message's timestamp is offered to the
                                            // membership, and the row is saved only when
                                            // increaseOrderTimestamp reports a change; an empty
                                            // message list skips the membership.
                                            if (!messages.isEmpty() && membership.increaseOrderTimestamp(messages.get(0).getTimestamp())) {
                                                ContactOrderUpdater.INSTANCE.saveMembershipTimestamp(membership);
                                            }
                                        }
                                    }
                                }
                            } else {
                                Intrinsics.checkNotNullExpressionValue(ticket, "ticket");
                                updater.markTicketTimestampFound(ticket);
                            }
                            // The in-memory ticket is flagged, then the stored row is reloaded,
                            // flagged and saved.
                            ticket.setUserTimestampFound(true);
                            Intrinsics.checkNotNullExpressionValue(ticket, "ticket");
                            updater.markTicketTimestampFound(ticket);
                        }
                    }
                } catch (Exception e) {
                }
                return Unit.INSTANCE;
            }

            public UpdateThread(Continuation<? super UpdateThread> continuation) {
                super(2, (Continuation) continuation);
            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
                return (Continuation<Unit>) (Continuation) new UpdateThread((Continuation) continuation);
            }
        }
        updateJob = kotlinx.coroutines.BuildersKt.launch(GlobalScope.INSTANCE, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new UpdateThread(null));
    }

    /**
     * Reloads the ticket by id so that only the flag changes on the stored row; if the ticket is
     * not found nothing is written, but the 50 ms pause still happens.
     */
    public final void markTicketTimestampFound(Ticket orig) throws InterruptedException {
        Ticket ticket = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findTicketById(orig.getId());
        if(ticket != null) {
            ticket.setUserTimestampFound(true);
            ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceTickets(ticket);
        }
        Thread.sleep(50L);
    }

    /**
     * Reloads the stored membership by contact and group id and copies just
     * lastTicketCreationTimestamp onto it, leaving its other stored fields as they are; a missing
     * row is skipped without pausing.
     */
    public final void saveMembershipTimestamp(GroupMembership localItem) throws InterruptedException {
        GroupMembership member = ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).findGroupMembershipByUserIdAndGroupId(localItem.getContactId(), localItem.getGroupId());
        if(member != null) {
            member.lastTicketCreationTimestamp = localItem.lastTicketCreationTimestamp;
            ((DatabaseService) KoinJavaComponent.getKoin().get(Reflection.getOrCreateKotlinClass(DatabaseService.class), null, null)).insertOrReplaceGroupMemberships(member);
            Thread.sleep(50L);
        }
    }

    @Override
    public Koin getKoin() {
        return KoinJavaComponent.getKoin();
    }
}
