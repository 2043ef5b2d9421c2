/*
 * Declares the storage operations over the same sixteen entity types that DaoSession registers:
 * insert-or-replace writes, lookups by id, ticket, group, message, user or status, removals, table
 * dropping, and paged lists and counts of metas per group. The meta filter queries are inherited
 * from the extended helper interface. The nullness annotations set the contract: single lookups
 * marked @Nullable may return null, and lists marked @NonNull are never null, so they come back
 * empty instead. Only getMeta has a body here, and every other method is left to implementing
 * classes.
 */
package org.talnefen.messenger.database.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.model2.ChatItem;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;

/**
 * Because this interface extends DatabaseServiceFilterHelper, any implementation must also supply
 * the five meta filter queries, and callers holding a DatabaseService can call them directly.
 */
public interface DatabaseService extends DatabaseServiceFilterHelper{
    void removeAttachmentsByMessageId(long messageId);

    /**
     * Most write operations are declared as a List overload and a varargs overload for the same
     * entity type. Callers can pass a batch they have collected or a few objects inline.
     */
    void insertOrReplaceContacts(List<Contact> contacts);

    void insertOrReplaceContacts(Contact... contact);

    void insertOrReplacePublicKeys(List<PublicPGPKey> publicKeys);

    void insertOrReplacePublicKeys(PublicPGPKey... publicKeys);

    void insertOrReplaceMessages(List<Message> contacts);

    void insertOrReplaceMessages(Message... message);

    void insertOrReplaceAttachments(List<Attachment> attachments);

    void insertOrReplaceAttachments(Attachment... attachments);

    /**
     * Message map entries have only a list form, so a single entry has to be wrapped in a list.
     */
    void insertOrReplaceMessagesMap(List<MessageMap> messagesMap);

    void insertOrReplaceUploadingAttachments(List<UploadingAttachment> uploadingAttachments);

    void insertOrReplaceUploadingAttachments(UploadingAttachment... uploadingAttachments);

    void insertOrReplaceLinks(List<Link> links);

    void insertOrReplaceLinks(Link... links);

    void insertOrReplaceTickets(Ticket... ticket);

    void insertOrReplaceTickets(List<Ticket> tickets);

    void insertOrReplaceTicketMaps(List<TicketMap> ticketMapList);

    void insertOrReplaceTicketMaps(TicketMap... ticketMapList);

    void insertOrReplaceMetas(List<Meta> metas);

    void insertOrReplaceMetas(Meta... metas);

    void insertOrReplaceMemberships(Membership... memberships);

    void insertOrReplaceMemberships(List<Membership> memberships);

    void insertOrReplaceGroupMemberships(GroupMembership... groupMemberships);

    void insertOrReplaceGroupMemberships(List<GroupMembership> groupMemberships);

    /**
     * This pair has exactly the same parameter types as the pair above, so callers choose between
     * them by name alone.
     */
    void insertOrReplaceGroupMembershipsForced(GroupMembership... groupMemberships);

    void insertOrReplaceGroupMembershipsForced(List<GroupMembership> groupMemberships);

    void insertOrReplaceGroups(List<Group> groups);

    void insertOrReplaceGroups(Group... groups);

    void insertOrReplaceGroupMapItems(List<GroupMapItem> groupMapItems);

    void insertOrReplaceGroupMapItems(GroupMapItem... groupMapItems);

    void insertOrReplaceMessageDrafts(MessageDraft... messageDraft);

    void insertOrReplaceMessageDrafts(List<MessageDraft> messageDraft);

    void insertOrReplaceFrescoSignatures(@NonNull FrescoSignature... frescoSignatures);

    void removeMeta(long metaId);

    /**
     * Metas can be removed by a single id or by a list of ids. removeMemberships instead takes
     * whole Membership objects rather than ids.
     */
    void removeMetas(List<Long> metaIds);

    void removeMemberships(List<Membership> memberships);

    void removeUploadingAttachment(long requestId);

    void removeUploadingAttachments(List<Long> requestId);

    @NonNull List<Membership> findAllMembershipsByTickets(long[] ticketIds);

    @Nullable Attachment findAttachmentById(long attachmentId);

    @NonNull List<Attachment> findAttachmentsByIds(long[] attachmentIds);

    @NonNull List<Attachment> findAttachmentsByIds(List<Long> attachmentIds);

    @NonNull List<Attachment> findAttachmentsByZeroData();

    /**
     * Unlike most list results here, getAllAttachments has no nullness annotation, so its contract
     * does not promise a non-null list.
     */
    List<Attachment> getAllAttachments();

    @Nullable Attachment findFullSizeOriginByPreviewId(long previewId);

    @NonNull List<Attachment> findAllFullSizeOriginsByPreviewId(long previewId);

    @NonNull List<Message> findMessagesWithLocalMentions();

    @NonNull List<Contact> findGroupMembersByGroupId(long groupId);

    @Nullable MessageMap findLastMessageMapOfTicket(long ticketId);

    @NonNull List<Message> findLoadedContentMessagesByTicketId(long ticketId);

    @Nullable TicketMap findTicketMapById(long ticketMapId);

    @NonNull List<MessageMap> findMessageMapItemsByTicketsIds(long[] ticketsIds);

    @NonNull List<Message> findMessagesByIds(List<Long> messageIds);

    /**
     * A null sync string is accepted by the contract, and the declared result is a non-null list
     * either way.
     */
    @NonNull List<Message> findMessagesBySyncString(@Nullable String syncString);

    @NonNull List<Message> findMessagesByTicketId(long ticketId);

    @NonNull List<Attachment> findMediaAttachmentsByTicketIdWithoutPreview(long ticketId);

    @NonNull List<Attachment> findMediaAttachmentsByTicketIdWithPreview(long ticketId);

    @NonNull List<Attachment> findImageAttachmentsByTicketIdWithoutPreview(long ticketId);

    @NonNull List<Attachment> findMediaAttachmentPreviewsByTicketId(long ticketId);

    @NonNull List<Attachment> findAudioAttachmentsByTicketId(long ticketId);

    @NonNull List<Attachment> findVideoAttachmentsByTicketId(long ticketId);

    @NonNull List<Attachment> findNonPreviewAttachmentsByMessageId(long messageId);

    @NonNull List<Attachment> findNewAttachmentsByTicketId(long ticketId);

    @NonNull List<Attachment> findDraftAttachmentsByTicketId(long ticketId);

    @NonNull List<Attachment> findOldImagesAttachmentsByTicketId(long ticketId);

    @NonNull List<Attachment> findDocumentAttachmentsByTicketId(long ticketId);

    @NonNull List<Attachment> findAttachmentsByMessageId(long messageId);

    @NonNull List<Attachment> findAttachmentsByTicketId(long ticketId);

    @NonNull List<Message> findFakeMessagesByTicketId(long ticketId);

    @NonNull List<Ticket> findTicketsByAuthorId(long authorId);

    @Nullable PublicPGPKey findPublicKeyById(long publicKeyId);

    @NonNull List<PublicPGPKey> findPublicKeysByIds(List<Long> publicKeyIds);

    @NonNull List<PublicPGPKey> getAllPublicPGPKeys();

    @Nullable Ticket findTicketById(long ticketId);

    @Nullable Ticket findTicketDraftByGroupId(long groupId);

    @NonNull List<Ticket> findTicketsByGroupId(long groupId);

    @NonNull List<Ticket> findTicketsByIds(long[] ticketIds);

    @NonNull List<Ticket> getAllTickets();

    @NonNull List<Message> getAllMessages();

    @NonNull List<MessageMap> getAllMessagesMap();

    @NonNull List<Contact> getAllContacts();

    @NonNull List<Contact> findTicketMembersByTicketId(long ticketId);

    @NonNull List<Contact> findNonDeletedTicketMembersByTicketId(long ticketId);

    @Nullable Contact findContactById(long contactId);

    @NonNull List<Contact> findContactsByIds(long[] contactIds);

    @NonNull List<Contact> findContactsByIds(List<Long> contactIds);

    @NonNull List<Message> findMessagesFailed();

    @NonNull List<Message> findMessagesFailedByTicketId(long ticketId);

    @NonNull List<Membership> findMembershipsByStatuses(int[] statuses);

    @NonNull List<Message> findMessagesUndelivered();

    @NonNull List<Message> findMessagesUndeliveredByTicketId(long ticketId);

    @NonNull List<Ticket> findTicketUndelivered();

    @NonNull List<Ticket> findTicketUndeliveredOrDraft();

    /**
     * A second overload, further down, also takes a lastCreateAt value.
     */
    @NonNull List<Message> findMessagesWaitingForTicket(long waitingTicketId);

    @NonNull List<Membership> getAllMemberships();

    @NonNull List<GroupMapItem> getAllGroupMapItems();

    @NonNull List<GroupMembership> getAllGroupMemberships();

    @Nullable Membership findMembershipByUserIdTicketId(long userId, long ticketId);

    @Nullable Membership findMembershipById(long membershipId);

    @NonNull List<GroupMembership> findGroupMembershipsByGroups(List<Long> groupIds);

    @NonNull List<GroupMembership> findGroupMembershipsByUserId(long userId);

    @NonNull List<GroupMembership> findGroupMembershipsByGroupId(long groupId);

    @NonNull List<GroupMembership> findGroupMembershipsByGroupIdWithATimestamp(long groupId);

    @Nullable GroupMembership findGroupMembershipByUserIdAndGroupId(long userId, long groupId);

    @Nullable GroupMembership findGroupMembershipById(long groupMembershipId);

    @NonNull List<Membership> findActualMembershipsByTicketId(long ticketId);

    @NonNull List<Membership> findAllMembershipsByTicketId(long ticketId);

    @Nullable Group findGroupById(long groupId);

    @NonNull List<Group> getAllGroups();

    @Nullable MessageDraft findMessageDraftById(long messageDraftId);

    @NonNull List<MessageDraft> getAllMessageDrafts();

    @Nullable Meta findMetaById(long metaId);

    /**
     * getAllMetas and the meta queries up to findMetasByGroupIdAndTab have no nullness
     * annotations. Their results carry no non-null promise, unlike findMetasWithExtractPriority
     * and findMetasByIds.
     */
    List<Meta> getAllMetas();

    @NonNull List<Meta> findMetasWithExtractPriority(int priority);

    List<Meta> findMetasWithDraft(long groupId);

    List<Meta> findMetasUndelivered(long groupId);

    List<Meta> findNewMetasUndeliveredOrDraft();

    /**
     * Alongside the group id, this takes a limit and an offset for paging through the group's
     * metas. findDelayedMetasByGroupId and findMetasByGroupIdAndTab take the same pair.
     */
    List<Meta> findMetasByGroupId(long groupId, int limit, int offset);

    int findLoadedDelayedMetasCountByGroupId(long groupId);

    List<Meta> findDelayedMetasByGroupId(long groupId, int limit, int offset);

    int findDelayedTicketsCountByGroupId(long groupId);

    List<Meta> findMetasByGroupIdAndTab(long groupId, int groupTab, int limit, int offset);

    /**
     * Ids can be given as a primitive array or as a Set<Long>. The Set form cannot hold duplicate
     * ids.
     */
    @NonNull List<Meta> findMetasByIds(long[] ids);

    @NonNull List<Meta> findMetasByIds(Set<Long> ids);

    /**
     * Each ticket count is declared both without and with an int tab argument, matching how
     * findMetasByGroupIdAndTab takes a tab.
     */
    int findGroupLoadedTicketsCount(long groupId);

    int findGroupLoadedTicketsCount(long groupId, int tab);

    int findGroupTicketsCount(long groupId);

    int findGroupTicketsCount(long groupId, int tab);

    /**
     * Neither admin lookup is annotated. One returns Contact objects and the other returns only
     * the ids as boxed Longs.
     */
    List<Contact> findAdminsByGroupId(long groupId);

    List<Long> findAdminsIdByGroupId(long groupId);

    @NonNull List<MessageMap> findMessageMapByTicketId(long ticketId);

    @NonNull List<Long> findUsersIdentifiersByMembership();

    /**
     * This overload of findMessagesWaitingForTicket adds a lastCreateAt value. The one-argument
     * form above takes only a ticket id.
     */
    @NonNull List<Message> findMessagesWaitingForTicket(long ticketId, long lastCreateAt);

    @Nullable Message findMessageById(long messageId);

    @Nullable MessageMap findFirstMessageMapOfTicket(long ticketId);

    @Nullable Message findFirstMessageOfTicket(long ticketId);

    @Nullable Message findLastDeliveredMessageOfTicket(long ticketId);

    @Nullable Message findLastDeliveredMessageOfTicketWithMessage(long ticketId);

    @Nullable MessageMap findMessageMapById(long messageMapId);

    @NonNull List<Message> findMessagesSendingByTicketId(long ticketId);

    @NonNull List<Message> findMessagesSending();

    @NonNull List<Ticket> findAllNotProcessedTicketsInGroup(long ticketId, long groupId);

    @NonNull List<Ticket> findReadyTicketsBySyncString(List<String> syncString);

    @NonNull List<Message> findReadyMessagesBySyncString(List<String> syncString);

    @Nullable FrescoSignature findFrescoSignatureByUserId(long userId);

    @NonNull List<UploadingAttachment> findUncompletedUploadingAttachmentsByTicketId(long ticketId);

    @NonNull List<UploadingAttachment> findUncompletedUploadingAttachments();

    @NonNull List<UploadingAttachment> findFakeUploadingAttachmentsByTicketId(long ticketId);

    @NonNull List<UploadingAttachment> findReadyUploadingAttachmentsInDraftByTicketId(long ticketId);

    @NonNull List<UploadingAttachment> findUploadingAttachmentsByTicketId(long ticketId);

    @NonNull List<UploadingAttachment> findUploadingAttachmentsByMessageAndTicketId(long sessionId, long ticketId);

    @NonNull List<UploadingAttachment> findUploadingAttachmentsByAttachmentIds(List<Long> attachmentIds);

    /**
     * getAllUploadingAttachments, like findLinksByTicketId below, has no nullness annotation,
     * unlike the other uploading-attachment lookups here.
     */
    List<UploadingAttachment> getAllUploadingAttachments();

    @Nullable UploadingAttachment findUploadingAttachmentByAttachmentId(long attachmentId);

    @Nullable UploadingAttachment findUploadingAttachmentBySession(long sessionId);

    @Nullable UploadingAttachment findUploadingAttachmentByOriginString(String originString);

    List<Link> findLinksByTicketId(long ticketId);

    @NonNull List<MessageMap> findUnloadedMessageMapItemsByTicketId(long ticketId);

    @NonNull List<TicketMap> getAllTicketMaps();

    @NonNull List<TicketMap> findUnloadedTicketMapByGroupId(long groupId);

    @NonNull List<TicketMap> findTicketMapByGroupId(long groupId);

    @NonNull List<TicketMap> findTicketMapByGroupIdWithDeleted(long groupId);

    @NonNull List<TicketMap> findLoadedTicketMapByGroupId(long groupId);

    @NonNull List<TicketMap> findTicketMap(List<Long> ticketIds);

    /**
     * This is the only method that returns a type from outside this package, ChatItem from the
     * chat model. It has no nullness annotation.
     */
    List<ChatItem> getAllUnorderedChatAdaptedByTicketId(long ticketId);

    void removeMessageDraft(long messageDraftId);

    void removeDraft(long messageDraftId);

    void removeGroup(long groupId);

    void removeGroupCascade(long groupId);

    /**
     * Ticket removal takes ids as a List<Long> or as boxed varargs. A null element is possible
     * with either form, because the ids are boxed.
     */
    void removeTickets(List<Long> ticketIml);

    void removeTickets(Long... ticketIds);

    void removeGroupMembershipsByGroupId(long groupId);

    void removeGroupMembershipByGroupIdUserId(long groupId, Long userId);

    void removeTicketMaps(List<Long> ids);

    void removeMessage(long messageIds);

    void removeForTicket(long ticketId);

    /**
     * The callback is a Kotlin Function1 that takes an Attachment and returns a Boolean. Kotlin
     * callers can pass a lambda, while Java callers implement invoke and return a boxed Boolean.
     */
    void removeForTicketWithAttachmentValidation(long ticketId, Function1<Attachment, Boolean> callback);

    void removeContact(Contact... contact);

    void removeMessageMap(long messageMapId);

    void removeAttachmentByAttachmentId(long attachmentId);

    void removeAttachmentByLocalId(long localId);

    void removeAttachments(List<Attachment> attachments);

    void removeMembership(long ticketId, Long userId);

    void dropAllTables();

    @NonNull List<Attachment> findFakeAttachmentsByTicketId(long ticketId);

    @NonNull List<Attachment> findUndeliveredVideosWithoutPreview(long ticketId);

    /**
     * This is the only method with a body: a default that forwards to findMetaById. It therefore
     * shares that method's nullable result even though it carries no annotation itself, and
     * implementations get it without writing it.
     */
    default Meta getMeta(long metaId) {
        return findMetaById(metaId);
    }
}
