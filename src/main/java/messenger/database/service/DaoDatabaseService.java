package messenger.database.service;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.model2.ChatItem;
import app.data.repository.DraftRepository;
import app.data.repository.MembershipRepository;
import app.data.repository.MessageRepository;
import app.data.repository.MetaRepository;
import app.data.repository.UploadingAttachmentRepository;
import app.di.KoinHolder;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import org.greenrobot.greendao.DaoException;
import org.talnefen.messenger.database.database.Attachment;
import org.talnefen.messenger.database.database.AttachmentDao;
import org.talnefen.messenger.database.database.Contact;
import org.talnefen.messenger.database.database.ContactDao;
import org.talnefen.messenger.database.database.DaoMaster;
import org.talnefen.messenger.database.database.DaoOpenHelper;
import org.talnefen.messenger.database.database.DaoSession;
import org.talnefen.messenger.database.database.DatabaseService;
import org.talnefen.messenger.database.database.FrescoSignature;
import org.talnefen.messenger.database.database.FrescoSignatureDao;
import org.talnefen.messenger.database.database.Group;
import org.talnefen.messenger.database.database.GroupDao;
import org.talnefen.messenger.database.database.GroupMapItem;
import org.talnefen.messenger.database.database.GroupMembership;
import org.talnefen.messenger.database.database.GroupMembershipDao;
import org.talnefen.messenger.database.database.Link;
import org.talnefen.messenger.database.database.LinkDao;
import org.talnefen.messenger.database.database.Membership;
import org.talnefen.messenger.database.database.MembershipDao;
import org.talnefen.messenger.database.database.Message;
import org.talnefen.messenger.database.database.MessageDao;
import org.talnefen.messenger.database.database.MessageDraft;
import org.talnefen.messenger.database.database.MessageDraftDao;
import org.talnefen.messenger.database.database.MessageMap;
import org.talnefen.messenger.database.database.MessageMapDao;
import org.talnefen.messenger.database.database.Meta;
import org.talnefen.messenger.database.database.MetaDao;
import org.talnefen.messenger.database.database.PublicPGPKey;
import org.talnefen.messenger.database.database.PublicPGPKeyDao;
import org.talnefen.messenger.database.database.Ticket;
import org.talnefen.messenger.database.database.TicketDao;
import org.talnefen.messenger.database.database.TicketMap;
import org.talnefen.messenger.database.database.TicketMapDao;
import org.talnefen.messenger.database.database.UploadingAttachment;
import org.talnefen.messenger.database.database.UploadingAttachmentDao;

/**
 * Implements DatabaseService on one greenDAO DaoSession. Writes go through the ...InTx DAO calls,
 * and several lookups reach other data through repositories.
 */
public class DaoDatabaseService implements DatabaseService {
    public final DaoSession daoSession;

    /**
     * The writable "work-db" database is opened once here. Every method of this instance then
     * shares the single session held in the final field.
     */
    public DaoDatabaseService(Context context) {
        daoSession =
                new DaoMaster(
                        new DaoOpenHelper(context, "work-db", null).getWritableDb()
                ).newSession();
    }

    /**
     * Drop and re-create run in one transaction, which is marked successful only after both
     * finish. The true flags let the drop skip missing tables and the create skip existing ones.
     */
    @Override
    public void dropAllTables() {
        daoSession.getDatabase().beginTransaction();
        DaoMaster.dropAllTables(daoSession.getDatabase(), true);
        DaoMaster.createAllTables(daoSession.getDatabase(), true);
        daoSession.getDatabase().setTransactionSuccessful();
        daoSession.getDatabase().endTransaction();
    }


    @Override
    public List<Contact> findAdminsByGroupId(long groupId) {
        return findContactsByIds(findAdminsIdByGroupId(groupId));
    }

    /**
     * Contact ids of the group's memberships with status 2 are collected in query order; a group
     * without such memberships gives an empty list.
     */
    @Override
    public List<Long> findAdminsIdByGroupId(long groupId) {
        ArrayList<Long> adminsId = new ArrayList<>();

        QueryBuilder groupMembershipsQuery =
                daoSession.getGroupMembershipDao().queryBuilder();
        groupMembershipsQuery.a_4.a(GroupMembershipDao.Properties.GroupId.a(groupId), new WhereCondition[]{
                GroupMembershipDao.Properties.Status.a(2)
        });

        List<GroupMembership> memberships = groupMembershipsQuery.f();
        for (GroupMembership membership : memberships) {
            adminsId.add(membership.getContactId());
        }

        return adminsId;
    }

    @Override
    public void insertOrReplaceFrescoSignatures(FrescoSignature... signature) {
        daoSession.getFrescoSignatureDao().insertOrReplaceInTx(signature);
    }

    @Override
    public FrescoSignature findFrescoSignatureByUserId(long userId) {
        final QueryBuilder frescoSignatureQueryBuilder =
                daoSession.getFrescoSignatureDao().queryBuilder();

        frescoSignatureQueryBuilder.a_4.a(FrescoSignatureDao.Properties.UserId.a(userId), new WhereCondition[]{});
        return (FrescoSignature) frescoSignatureQueryBuilder.h();
    }

    @Override
    public void insertOrReplacePublicKeys(PublicPGPKey... publicPGPKey) {
        daoSession.getPublicPGPKeyDao().insertOrReplaceInTx(publicPGPKey);
    }

    @Override
    public void insertOrReplacePublicKeys(List<PublicPGPKey> publicPGPKeys) {
        daoSession.getPublicPGPKeyDao().insertOrReplaceInTx(publicPGPKeys);
    }

    @Override
    public PublicPGPKey findPublicKeyById(long id) {
        final QueryBuilder publicPGPKeyQueryBuilder =
                daoSession.getPublicPGPKeyDao().queryBuilder();

        publicPGPKeyQueryBuilder.a_4.a(PublicPGPKeyDao.Properties.Id.a(id), new WhereCondition[]{});
        PublicPGPKey publicPGPKey = (PublicPGPKey) publicPGPKeyQueryBuilder.h();

        return publicPGPKey;
    }

    /**
     * The Set is turned into a long[] first, so its iteration order has no effect on the query.
     */
    @Override
    public List<Meta> findMetasByIds(Set<Long> ids) {
        QueryBuilder metasQuery = daoSession.getMetaDao().queryBuilder();

        metasQuery.a_4.a(
                KoinHolder.B(MetaDao.Properties.Id, CollectionsKt.toLongArray(ids)),
                new WhereCondition[]{}
        );

        metasQuery.g(
                " DESC",
                MetaDao.Properties.LastUpdate
        );

        return metasQuery.f();
    }

    @Override
    public List<PublicPGPKey> findPublicKeysByIds(List<Long> ids) {
        final QueryBuilder publicPGPKeyQueryBuilder =
                daoSession.getPublicPGPKeyDao().queryBuilder();

        publicPGPKeyQueryBuilder.a_4.a(KoinHolder.A(PublicPGPKeyDao.Properties.Id, ids), new WhereCondition[]{});
        List<PublicPGPKey> publicPGPKeys = publicPGPKeyQueryBuilder.f();

        return publicPGPKeys;
    }

    @Override
    public List<PublicPGPKey> getAllPublicPGPKeys() {
        return daoSession.getPublicPGPKeyDao().loadAll();
    }

    @Override
    public Contact findContactById(long id) {
        final QueryBuilder contactsQueryBuilder =
                daoSession.getContactDao().queryBuilder();

        contactsQueryBuilder.a_4.a(ContactDao.Properties.Id.a(id), new WhereCondition[]{});
        return (Contact) contactsQueryBuilder.h();
    }

    @Override
    public List<Contact> findContactsByIds(List<Long> ids) {
        final QueryBuilder contactsQueryBuilder =
                daoSession.getContactDao().queryBuilder();

        contactsQueryBuilder.a_4.a(KoinHolder.A(ContactDao.Properties.Id, ids), new WhereCondition[]{});
        List<Contact> contacts = contactsQueryBuilder.f();

        return contacts;
    }

    @Override
    public List<Contact> findContactsByIds(long[] ids) {
        final QueryBuilder contactsQueryBuilder =
                daoSession.getContactDao().queryBuilder();

        contactsQueryBuilder.a_4.a(KoinHolder.B(ContactDao.Properties.Id, ids), new WhereCondition[]{});
        List<Contact> contacts = contactsQueryBuilder.f();

        return contacts;
    }

    /**
     * The number is wrapped in % signs, so 42 becomes "%42%" and a FakeId holding those digits
     * anywhere, such as 1420, fits the pattern. A userId of -1 skips the membership condition.
     */
    @Override
    public List<Meta> filterMetasById(long currentCriteria, long groupId, long userId) {
        String substring = "%" + String.valueOf(currentCriteria) + "%";

        QueryBuilder metasQuery = daoSession.getMetaDao().queryBuilder();
        metasQuery.a_4.a(
                MetaDao.Properties.GroupId.a(groupId),
                new WhereCondition[]{
                        MetaDao.Properties.FakeId.g(substring)
                });

        if (userId != -1) {
            metasQuery.a_4.a(
                    buildUserMembershipCondition(userId),
                    new WhereCondition[]{}
            );
        }

        return metasQuery.f();
    }

    @Override
    public List<Meta> filterMetasByUserId(final List<Long> ids, long user_id) {
        WhereCondition idCondition = KoinHolder.A(MetaDao.Properties.Id, ids);
        WhereCondition existingCondition = buildUserMembershipCondition(user_id);
        QueryBuilder metasQuery = daoSession.getMetaDao().queryBuilder();
        metasQuery.a_4.a(
                idCondition,
                new WhereCondition[]{existingCondition}
        );

        return metasQuery.f();
    }

    /**
     * Ticket ids from the user's memberships with status 1 are matched against the meta Id column,
     * which relies on a meta's Id equalling its ticket's id. A user without such memberships gives
     * an empty id list.
     */
    @Override
    public List<Meta> filterMetasByMembership(long userId, long groupId) {
        final QueryBuilder membershipQueryBuilder =
                daoSession.getMembershipDao().queryBuilder();
        membershipQueryBuilder.a_4.a(MembershipDao.Properties.UserId.a(userId), new WhereCondition[]{
                MembershipDao.Properties.Status.a(1)
        });

        List<Membership> memberships = membershipQueryBuilder.f();

        ArrayList<Long> ids = new ArrayList<>();
        for (int i = 0; i < memberships.size(); i++) {
            final Membership membership = memberships.get(i);
            ids.add(membership.getTicketId());
        }

        QueryBuilder metasQueryBuilder= daoSession.getMetaDao().queryBuilder();
        metasQueryBuilder.a_4.a(
                KoinHolder.A(MetaDao.Properties.Id, ids),
                new WhereCondition[]{
                        MetaDao.Properties.GroupId.a(groupId)
                });

        metasQueryBuilder.g(" ASC", MetaDao.Properties.StatusId);
        metasQueryBuilder.g(" DESC", MetaDao.Properties.LastUpdate);

        return metasQueryBuilder.f();
    }

    /**
     * Metas of the group with IsSecret false are matched when any of their messages contains the
     * search text. The userId condition is only added when userId is not -1, so -1 means no
     * membership restriction.
     */
    @Override
    public List<Meta> filterMetasByQueryPlain(String currentCriteria, long groupId, long userId) {
        final StringBuilder ticketIdsSubquery = new StringBuilder();

        // The subquery keeps ticket ids of messages with IsDecrypted = 1 and Type 0 whose text
        // contains the search text. The table name "MESSAGE" is written out, so renaming the
        // entity's table breaks the search. For the criteria "it's" the pattern becomes '%it''s%'.
        // Only quotes are doubled; % and _ in the text keep their LIKE meaning.
        ticketIdsSubquery
                .append(MetaDao.Properties.Id.e)
                .append(" IN (")
                .append("SELECT ")
                .append(MessageDao.Properties.TicketId.e)
                .append(" FROM ")
                .append("MESSAGE")
                .append(" WHERE ")
                .append(MessageDao.Properties.IsDecrypted.e)
                .append(" = 1")
                .append(" AND ")
                .append(MessageDao.Properties.Type.e)
                .append(" = ")
                .append(0)
                .append(" AND ")
                .append(MessageDao.Properties.Message.e)
                .append(" LIKE ")
                .append("'%")
                // Quotes are doubled so the search text stays inside the SQL string literal
                .append(currentCriteria != null ? currentCriteria.replace("'", "''") : null)
                .append("%')")
        ;

        final WhereCondition ticketIdsCondition = new i.c_2(
                ticketIdsSubquery.toString()
        );

        final QueryBuilder metasQueryBuilder =
                daoSession.getMetaDao().queryBuilder();
        metasQueryBuilder.a_4.a(
                MetaDao.Properties.GroupId.a(groupId),
                new WhereCondition[]{
                        MetaDao.Properties.IsSecret.a(false),
                        ticketIdsCondition
                }
        );

        metasQueryBuilder.g(" ASC", MetaDao.Properties.ExtractPriority);
        metasQueryBuilder.g(" DESC", MetaDao.Properties.LastUpdate);

        if (userId != -1) {
            metasQueryBuilder.a_4.a(
                    buildUserMembershipCondition(userId),
                    new WhereCondition[]{}
            );
        }

        List<Meta> beforeFilter = metasQueryBuilder.f();

        return beforeFilter;
    }

    @NonNull
    @Override
    public List<Meta> filterSecretMetasByGroupId(long groupId) {
        final QueryBuilder metasQueryBuilder =
                daoSession.getMetaDao().queryBuilder();
        metasQueryBuilder.a_4.a(
                MetaDao.Properties.GroupId.a(groupId),
                new WhereCondition[]{
                        MetaDao.Properties.IsSecret.a(true)
                }
        );

        metasQueryBuilder.g(" ASC", MetaDao.Properties.ExtractPriority);
        metasQueryBuilder.g(" DESC", MetaDao.Properties.LastUpdate);

        return metasQueryBuilder.f();
    }

    /**
     * Ticket members (userId) and group members (contactId) are merged into a HashSet, so an id
     * present in both appears once. The order of the returned list is unspecified.
     */
    @Override
    public List<Long> findUsersIdentifiersByMembership() {
        List<Membership> memberships = daoSession.getMembershipDao().loadAll();
        List<GroupMembership> groupMemberships = daoSession.getGroupMembershipDao().loadAll();


        Set<Long> users = new HashSet<>();

        for (Membership membership : memberships) {
            users.add(membership.getUserId());
        }

        for (GroupMembership membership : groupMemberships) {
            users.add(membership.getContactId());
        }

        return new ArrayList<>(users);
    }

    @NonNull
    @Override
    public List<Attachment> findAttachmentsByZeroData() {
        final QueryBuilder<Attachment> attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        attachmentsQueryBuilder
                .i(
                        AttachmentDao.Properties.Timestamp.a(0L),
                        AttachmentDao.Properties.MessageId.a(0L),
                        AttachmentDao.Properties.TicketId.a(0L)
                );

        return attachmentsQueryBuilder.f();
    }

    @NonNull
    @Override
    public List<Meta> findDelayedMetasByGroupId(long groupId, int offset, int limit) {
        final QueryBuilder metasQuery = daoSession.getMetaDao().queryBuilder();
        metasQuery.a_4.a(
                MetaDao.Properties.GroupId.a(groupId),
                new WhereCondition[]{
                        MetaDao.Properties.StatusId.c(6, 5)
                });
        metasQuery.g(" DESC", MetaDao.Properties.LastUpdate);
        metasQuery.g = offset;
        metasQuery.f_3 = limit;

        return metasQuery.f();
    }

    @NonNull
    @Override
    public List<Meta> findMetasByGroupId(long groupId, int offset, int limit) {
        final QueryBuilder metasQuery = daoSession.getMetaDao().queryBuilder();
        metasQuery.a_4.a(
                MetaDao.Properties.GroupId.a(groupId),
                new WhereCondition[]{
                        MetaDao.Properties.StatusId.j(-1, 6, 5)
                });
        metasQuery.g(" ASC", MetaDao.Properties.ExtractPriority);
        metasQuery.g(" DESC", MetaDao.Properties.LastUpdate);
        metasQuery.g = offset;
        metasQuery.f_3 = limit;

        return metasQuery.f();
    }

    @NonNull
    @Override
    public List<Meta> findMetasByGroupIdAndTab(long groupId, int tab, int offset, int limit) {
        final QueryBuilder metasQuery = daoSession.getMetaDao().queryBuilder();
        metasQuery.a_4.a(
                MetaDao.Properties.GroupId.a(groupId),
                new WhereCondition[]{
                        MetaDao.Properties.Tab.a(tab),
                        MetaDao.Properties.StatusId.j(-1, 6, 5)
                });
        metasQuery.g(" ASC", MetaDao.Properties.ExtractPriority);
        metasQuery.g(" DESC", MetaDao.Properties.LastUpdate);
        metasQuery.g = offset;
        metasQuery.f_3 = limit;

        return metasQuery.f();
    }

    /**
     * StatusId -3 is also used by findTicketUndelivered, and -3 with -2 by the
     * ...UndeliveredOrDraft methods.
     */
    @Override
    public List<Meta> findMetasUndelivered(long groupId) {
        final QueryBuilder metasQuery = daoSession.getMetaDao().queryBuilder();
        metasQuery.a_4.a(
                MetaDao.Properties.GroupId.a(groupId),
                new WhereCondition[]{
                        MetaDao.Properties.StatusId.c(-3)
                });

        return metasQuery.f();
    }

    /**
     * Ticket ids are taken from getAllMessageDrafts, so only drafts that pass its Message
     * condition count. No drafts gives an empty id list.
     */
    @NonNull
    @Override
    public List<Meta> findMetasWithDraft(long groupId) {
        List<MessageDraft> messageDrafts = getAllMessageDrafts();
        ArrayList<Long> ticketIds = new ArrayList<>();
        for (MessageDraft draft : messageDrafts) {
            ticketIds.add(draft.getTicketId());
        }

        final QueryBuilder metasQueryBuilder =
                daoSession.getMetaDao().queryBuilder();
        metasQueryBuilder.a_4.a(
                MetaDao.Properties.GroupId.a(groupId),
                new WhereCondition[]{
                        KoinHolder.A(MetaDao.Properties.Id, ticketIds)
                }
        );
        return metasQueryBuilder.f();
    }

    @NonNull
    @Override
    public List<Meta> findMetasWithExtractPriority(int priority) {
        final QueryBuilder metasQueryBuilder =
                daoSession.getMetaDao().queryBuilder();
        metasQueryBuilder.a_4.a(
                MetaDao.Properties.ExtractPriority.a(priority),
                new WhereCondition[]{}
        );
        return metasQueryBuilder.f();
    }

    @Override
    public List<Link> findLinksByTicketId(long ticketId) {
        final QueryBuilder linkQuery = daoSession.getLinkDao().queryBuilder();
        linkQuery.a_4.a(
                LinkDao.Properties.TicketId.a(ticketId),
                new WhereCondition[]{}
        );

        return linkQuery.f();
    }

    @Override
    public void insertOrReplaceTicketMaps(TicketMap... ticketsMap) {
        daoSession.getTicketMapDao().insertOrReplaceInTx(ticketsMap);
    }

    @Override
    public void insertOrReplaceTicketMaps(List<TicketMap> ticketsMap) {
        daoSession.getTicketMapDao().insertOrReplaceInTx(ticketsMap);
    }

    @Override
    public void insertOrReplaceMessagesMap(List<MessageMap> messagesMap) {
        daoSession.getMessageMapDao().insertOrReplaceInTx(messagesMap);
    }

    /**
     * Message ids are read through MessageRepository, and map items whose Id equals a stored
     * message id are left out. This relies on a MessageMap and its Message sharing the same id.
     */
    @Override
    public List<MessageMap> findUnloadedMessageMapItemsByTicketId(long ticketId) {
        List<Message> ticketMessages;
        List<Long> messagesIds = new ArrayList<>();

        ticketMessages = ((MessageRepository) org.koin.java.KoinJavaComponent.a(
                MessageRepository.class, null, null, 6))
                .findMessagesByTicketId(ticketId);

        for (Message message : ticketMessages) {
            messagesIds.add(message.getId());
        }

        final QueryBuilder mapMessageQueryBuilder =
                daoSession.getMessageMapDao().queryBuilder();

        final StringBuilder messagesIdsSubquery = new StringBuilder();

        // The ids are joined into raw SQL; stored messages 10 and 12 give "NOT IN (10, 12)". With
        // no stored messages the text becomes "NOT IN ()", which SQLite accepts and which then
        // excludes nothing.
        messagesIdsSubquery
                .append(MessageMapDao.Properties.Id.e)
                .append(" NOT IN (")
                .append(TextUtils.join(", ", messagesIds))
                .append(")")
        ;

        final WhereCondition messagesIdsCondition = new i.c_2(
                messagesIdsSubquery.toString()
        );

        mapMessageQueryBuilder.a_4.a(
                MessageMapDao.Properties.TicketId.a(ticketId),
                new WhereCondition[]{
                        messagesIdsCondition
                }
        );

        List<MessageMap> messageMaps = mapMessageQueryBuilder.f();
        return messageMaps;
    }

    /**
     * -1 is the status deleteTicketEntries writes for a removed ticket.
     * findTicketMapByGroupIdWithDeleted is the variant without any Status condition.
     */
    @Override
    public List<TicketMap> findTicketMapByGroupId(long groupId) {
        final QueryBuilder queryBuilder =
                daoSession.getTicketMapDao().queryBuilder();

        queryBuilder.a_4.a(
                TicketMapDao.Properties.Status.i(-1),
                new WhereCondition[]{
                        TicketMapDao.Properties.GroupId.a(groupId)
                }
        );

        queryBuilder.g(
                " DESC",
                TicketMapDao.Properties.LastUpdate
        );

        return queryBuilder.f();
    }

    @Override
    public int findLoadedDelayedMetasCountByGroupId(long groupId) {
        final QueryBuilder queryBuilder =
                daoSession.getMetaDao().queryBuilder();

        queryBuilder.a_4.a(
                MetaDao.Properties.GroupId.a(groupId),
                new WhereCondition[]{}
        );

        queryBuilder.i(
                MetaDao.Properties.StatusId.a(5),
                MetaDao.Properties.StatusId.a(6)
        );

        return (int) queryBuilder.c();
    }

    /**
     * Rows are kept when RequestTimestamp < LastUpdate. findLoadedTicketMapByGroupId uses >= on
     * the same pair, so the two methods split a group's rows between them. With RequestTimestamp
     * 100 and LastUpdate 150 a row lands here; with 150 and 150 it lands in the loaded list. A row
     * with either column NULL fits neither comparison and appears in neither list. Both operators
     * must change together.
     */
    @NonNull
    @Override
    public List<TicketMap> findUnloadedTicketMapByGroupId(long groupId) {
        final QueryBuilder queryBuilder =
                daoSession.getTicketMapDao().queryBuilder();

        queryBuilder.a_4.a(
                TicketMapDao.Properties.GroupId.a(groupId),
                new WhereCondition[]{
                        TicketMapDao.Properties.Status.i(-1),
                        new i.c_2(
                                TicketMapDao.Properties.RequestTimestamp.e
                                        + " < " +
                                        TicketMapDao.Properties.LastUpdate.e
                        )
                }
        );

        queryBuilder.g(
                " DESC",
                TicketMapDao.Properties.LastUpdate
        );

        return queryBuilder.f();
    }

    /**
     * This is the complement of findUnloadedTicketMapByGroupId: RequestTimestamp >= LastUpdate
     * here, < there.
     */
    @NonNull
    @Override
    public List<TicketMap> findLoadedTicketMapByGroupId(long groupId) {
        final QueryBuilder queryBuilder =
                daoSession.getTicketMapDao().queryBuilder();

        queryBuilder.a_4.a(
                TicketMapDao.Properties.GroupId.a(groupId),
                new WhereCondition[]{
                        TicketMapDao.Properties.Status.i(-1),
                        new i.c_2(
                                TicketMapDao.Properties.RequestTimestamp.e
                                        + " >= " +
                                        TicketMapDao.Properties.LastUpdate.e
                        )
                }
        );

        queryBuilder.g(
                " DESC",
                TicketMapDao.Properties.LastUpdate
        );

        return queryBuilder.f();
    }

    @Override
    public int findDelayedTicketsCountByGroupId(long groupId) {
        final QueryBuilder queryBuilder =
                daoSession.getTicketMapDao().queryBuilder();

        queryBuilder.a_4.a(
                TicketMapDao.Properties.GroupId.a(groupId),
                new WhereCondition[]{}
        );

        queryBuilder.i(
                TicketMapDao.Properties.Status.a(5),
                TicketMapDao.Properties.Status.a(6)
        );

        return (int) queryBuilder.c();
    }

    @Override
    public List<Meta> findMetasByIds(long[] id) {
        final QueryBuilder queryBuilder =
                daoSession.getMetaDao().queryBuilder();

        queryBuilder.a_4.a(
                KoinHolder.B(MetaDao.Properties.Id, id),
                new WhereCondition[]{}
        );

        queryBuilder.g(
                " DESC",
                MetaDao.Properties.LastUpdate
        );

        return queryBuilder.f();
    }

    @Override
    public List<TicketMap> findTicketMap(List<Long> ticketMapIds) {
        final QueryBuilder queryBuilder =
                daoSession.getTicketMapDao().queryBuilder();

        queryBuilder.a_4.a(
                KoinHolder.A(TicketMapDao.Properties.Id, ticketMapIds),
                new WhereCondition[]{}
        );

        return queryBuilder.f();
    }

    @Override
    public int findGroupLoadedTicketsCount(long groupId) {
        final QueryBuilder queryBuilder =
                daoSession.getMetaDao().queryBuilder();

        queryBuilder.a_4.a(
                MetaDao.Properties.GroupId.a(groupId),
                new WhereCondition[]{
                        MetaDao.Properties.StatusId.i(-1),
                        MetaDao.Properties.StatusId.i(5),
                        MetaDao.Properties.StatusId.i(6)
                }
        );

        return (int) queryBuilder.c();
    }

    @Override
    public int findGroupLoadedTicketsCount(long groupId, int tabType) {
        final QueryBuilder queryBuilder =
                daoSession.getMetaDao().queryBuilder();

        queryBuilder.a_4.a(
                MetaDao.Properties.GroupId.a(groupId),
                new WhereCondition[]{
                        MetaDao.Properties.ExtractTab.a(tabType),
                        MetaDao.Properties.StatusId.i(-1),
                        MetaDao.Properties.StatusId.i(5),
                        MetaDao.Properties.StatusId.i(6)
                }
        );

        return (int) queryBuilder.c();
    }

    /**
     * tabType 3 is sent to the count without a tab, so 3 counts the tickets of every tab. Any
     * other value is passed into the Tab condition.
     */
    @Override
    public int findGroupTicketsCount(long groupId, int tabType) {
        if (tabType == 3) {
            return findGroupTicketsCount(groupId);
        }

        final QueryBuilder queryBuilder =
                daoSession.getTicketMapDao().queryBuilder();

        queryBuilder.a_4.a(
                TicketMapDao.Properties.GroupId.a(groupId),
                new WhereCondition[]{
                        TicketMapDao.Properties.Tab.a(tabType),
                        TicketMapDao.Properties.Status.i(-1),
                        TicketMapDao.Properties.Status.i(5),
                        TicketMapDao.Properties.Status.i(6)
                }
        );

        return (int) queryBuilder.c();
    }

    /**
     * The Status values -1, 5 and 6 here are the same set used by findGroupLoadedTicketsCount and
     * the paged meta queries. Changing what one status means needs all of them kept in step.
     */
    @Override
    public int findGroupTicketsCount(long groupId) {
        final QueryBuilder queryBuilder =
                daoSession.getTicketMapDao().queryBuilder();

        queryBuilder.a_4.a(
                TicketMapDao.Properties.GroupId.a(groupId),
                new WhereCondition[]{
                        TicketMapDao.Properties.Status.i(-1),
                        TicketMapDao.Properties.Status.i(5),
                        TicketMapDao.Properties.Status.i(6)
                }
        );

        return (int) queryBuilder.c();
    }

    @Override
    public List<MessageMap> findMessageMapItemsByTicketsIds(long[] ticketIds) {
        final QueryBuilder queryBuilder =
                daoSession.getMessageMapDao().queryBuilder();

        queryBuilder.a_4.a(
                KoinHolder.B(MessageMapDao.Properties.TicketId, ticketIds),
                new WhereCondition[]{}
        );

        return queryBuilder.f();
    }

    @Override
    public void insertOrReplaceTickets(Ticket... tickets) {
        daoSession.getTicketDao().insertOrReplaceInTx(tickets);
    }

    @Override
    public void insertOrReplaceTickets(List<Ticket> tickets) {
        daoSession.getTicketDao().insertOrReplaceInTx(tickets);
    }

    @Override
    public void insertOrReplaceMessages(Message... messages) {
        daoSession.getMessageDao().insertOrReplaceInTx(messages);
    }

    @Override
    public void insertOrReplaceMessages(List<Message> messages) {
        daoSession.getMessageDao().insertOrReplaceInTx(messages);
    }

    @Override
    public Message findMessageById(long id) {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDao().queryBuilder();

        queryBuilder.a_4.a(
                MessageDao.Properties.Id.a(id),
                new WhereCondition[]{}
        );

        return (Message) queryBuilder.h();
    }

    @Override
    public List<Message> findMessagesByIds(List<Long> ids) {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDao().queryBuilder();

        queryBuilder.a_4.a(
                KoinHolder.A(MessageDao.Properties.Id, ids),
                new WhereCondition[]{}
        );

        return queryBuilder.f();
    }

    @Override
    public List<Message> findMessagesByTicketId(long ticketId) {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDao().queryBuilder();

        queryBuilder.a_4.a(
                MessageDao.Properties.TicketId.a(ticketId),
                new WhereCondition[]{}
        );

        queryBuilder.g(
                " ASC",
                MessageDao.Properties.Timestamp
        );

        return queryBuilder.f();
    }

    @Override
    public List<Message> findFakeMessagesByTicketId(long ticketId) {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDao().queryBuilder();

        queryBuilder.a_4.a(
                MessageDao.Properties.TicketId.a(ticketId),
                new WhereCondition[]{
                        MessageDao.Properties.Id.h(0L)
                }
        );

        return queryBuilder.f();
    }

    @Override
    public List<Message> findLoadedContentMessagesByTicketId(long ticketId) {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDao().queryBuilder();

        queryBuilder.a_4.a(
                MessageDao.Properties.TicketId.a(ticketId),
                new WhereCondition[]{
                        MessageDao.Properties.Type.a(0),
                        MessageDao.Properties.Message.d()
                }
        );

        return queryBuilder.f();
    }

    /**
     * Delivered 2 appears in the failed reads, 1 in the sending reads, 3 in the waiting-for-ticket
     * reads and 0 in the last-delivered reads. These values have to stay consistent across all of
     * them.
     */
    @NonNull
    @Override
    public List<Message> findMessagesFailed() {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDao().queryBuilder();

        queryBuilder.a_4.a(
                MessageDao.Properties.Delivered.a(2),
                new WhereCondition[]{}
        );

        queryBuilder.g(" DESC", MessageDao.Properties.Id);

        return queryBuilder.f();
    }

    @Override
    public List<Message> findMessagesFailedByTicketId(long ticketId) {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDao().queryBuilder();

        queryBuilder.a_4.a(
                MessageDao.Properties.Delivered.a(2),
                new WhereCondition[]{
                        MessageDao.Properties.TicketId.a(ticketId)
                }
        );

        queryBuilder.g(" DESC", MessageDao.Properties.Id);

        return queryBuilder.f();
    }

    @Override
    public List<Message> findMessagesSending() {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDao().queryBuilder();

        queryBuilder.a_4.a(
                MessageDao.Properties.Delivered.a(1),
                new WhereCondition[]{}
        );

        queryBuilder.g(" DESC", MessageDao.Properties.Id);

        return queryBuilder.f();
    }

    @Override
    public List<Message> findMessagesSendingByTicketId(long ticketId) {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDao().queryBuilder();

        queryBuilder.a_4.a(
                MessageDao.Properties.Delivered.a(1),
                new WhereCondition[]{
                        MessageDao.Properties.TicketId.a(ticketId)
                }
        );

        queryBuilder.g(" DESC", MessageDao.Properties.Id);

        return queryBuilder.f();
    }

    @Override
    public List<Message> findMessagesUndelivered() {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDao().queryBuilder();

        queryBuilder.a_4.a(
                MessageDao.Properties.Delivered.i(0),
                new WhereCondition[]{}
        );

        queryBuilder.g(" DESC", MessageDao.Properties.Id);

        return queryBuilder.f();
    }

    @Override
    public List<Message> findMessagesUndeliveredByTicketId(long ticketId) {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDao().queryBuilder();

        queryBuilder.a_4.a(
                MessageDao.Properties.Delivered.i(0),
                new WhereCondition[]{
                        MessageDao.Properties.TicketId.a(ticketId)
                }
        );

        queryBuilder.g(" DESC", MessageDao.Properties.Id);

        return queryBuilder.f();
    }

    /**
     * The raw "NOT LIKE ''" leaves out empty strings. A NULL Mentions value makes that comparison
     * NULL, so such rows are left out as well.
     */
    @Override
    public List<Message> findMessagesWithLocalMentions() {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDao().queryBuilder();

        queryBuilder.a_4.a(
                MessageDao.Properties.Type.a(0),
                new WhereCondition[]{
                        MessageDao.Properties.Mentions.d(),
                        new i.c_2(MessageDao.Properties.Mentions.e + " NOT LIKE ''")
                }
        );

        return queryBuilder.f();
    }

    @Override
    public List<Message> getAllMessages() {
        return daoSession.getMessageDao().loadAll();
    }

    @Override
    public List<MessageMap> findMessageMapByTicketId(long ticketId) {
        QueryBuilder queryBuilder = daoSession.getMessageMapDao().queryBuilder();
        queryBuilder.a_4.a(
                MessageMapDao.Properties.TicketId.a(ticketId),
                new WhereCondition[]{}
        );
        return queryBuilder.f();
    }

    @Override
    public List<Message> findReadyMessagesBySyncString(List<String> syncStrings) {
        QueryBuilder queryBuilder = daoSession.getMessageDao().queryBuilder();
        queryBuilder.a_4.a(
                MessageDao.Properties.Id.b(0L),
                new WhereCondition[]{
                        KoinHolder.C(MessageDao.Properties.SyncString, syncStrings)
                }
        );
        return queryBuilder.f();
    }

    @NonNull
    @Override
    public List<Message> findMessagesBySyncString(@Nullable String messageSyncString) {
        // A null sync string takes its own branch instead of being passed as a value into the
        // condition.
        if (messageSyncString == null) {
            QueryBuilder queryBuilder = daoSession.getMessageDao().queryBuilder();
            queryBuilder.a_4.a(
                    MessageDao.Properties.SyncString.e(),
                    new WhereCondition[]{}
            );
            return queryBuilder.f();
        } else {
            QueryBuilder queryBuilder = daoSession.getMessageDao().queryBuilder();
            queryBuilder.a_4.a(
                    MessageDao.Properties.SyncString.a(messageSyncString),
                    new WhereCondition[]{}
            );
            return queryBuilder.f();
        }
    }

    @Override
    public Ticket findTicketById(long id) {
        final QueryBuilder queryBuilder =
                daoSession.getTicketDao().queryBuilder();

        queryBuilder.a_4.a(
                TicketDao.Properties.Id.a(id),
                new WhereCondition[]{}
        );

        return (Ticket) queryBuilder.h();
    }

    @Override
    public List<Ticket> findReadyTicketsBySyncString(List<String> syncStrings) {
        QueryBuilder queryBuilder = daoSession.getTicketDao().queryBuilder();
        queryBuilder.a_4.a(
                TicketDao.Properties.Id.b(0L),
                new WhereCondition[]{
                        KoinHolder.C(TicketDao.Properties.SyncString, syncStrings)
                }
        );
        return queryBuilder.f();
    }

    /**
     * The statuses are placed into raw SQL text. They are ints, so no quoting is needed.
     */
    @NonNull
    @Override
    public List<Membership> findMembershipsByStatuses(int[] statusesIds) {
        final QueryBuilder queryBuilder =
                daoSession.getMembershipDao().queryBuilder();

        // Comma-separated list of the requested statuses
        final StringBuilder statusesList = new StringBuilder();
        // For {1, 4} the list reads "1, 4"; the last value is appended without a trailing
        // separator. An empty array leaves the list empty and the condition becomes "IN ()", which
        // SQLite treats as matching no row.
        if (statusesIds.length != 0) {
            int last = statusesIds.length - 1;
            for (int index = 0; index < last; index++) {
                statusesList.append(statusesIds[index]);
                statusesList.append(", ");
            }
            statusesList.append(statusesIds[last]);
        }

        queryBuilder.a_4.a(
                new i.c_2(MembershipDao.Properties.Status.e + " IN (" + statusesList + ")"),
                new WhereCondition[]{}
        );

        return queryBuilder.f();
    }

    @Override
    public List<GroupMembership> findGroupMembershipsByGroupIdWithATimestamp(long groupId) {
        final QueryBuilder groupMembershipsQueryBuilder =
                daoSession.getGroupMembershipDao().queryBuilder();

        groupMembershipsQueryBuilder.a_4.a(
                GroupMembershipDao.Properties.GroupId.a(groupId),
                new WhereCondition[]{
                        GroupMembershipDao.Properties.Status.i(4),
                        GroupMembershipDao.Properties.LastTicketCreationTimestamp.i(0)
                }
        );

        return groupMembershipsQueryBuilder.f();
    }

    @Override
    public List<GroupMembership> findGroupMembershipsByGroupId(long groupId) {
        final QueryBuilder groupMembershipsQueryBuilder =
                daoSession.getGroupMembershipDao().queryBuilder();

        groupMembershipsQueryBuilder.a_4.a(
                GroupMembershipDao.Properties.GroupId.a(groupId),
                new WhereCondition[]{
                        GroupMembershipDao.Properties.Status.i(4)
                }
        );

        return groupMembershipsQueryBuilder.f();
    }

    @Override
    public List<GroupMembership> findGroupMembershipsByGroups(List<Long> groupIds) {
        final QueryBuilder groupMembershipQuery =
                daoSession.getGroupMembershipDao().queryBuilder();

        groupMembershipQuery.a_4.a(
                KoinHolder.A(GroupMembershipDao.Properties.GroupId, groupIds),
                new WhereCondition[]{}
        );

        return groupMembershipQuery.f();
    }

    /**
     * For each non-null entry the stored lastTicketCreationTimestamp of the same contact and group
     * is copied onto it before writing. The incoming value is therefore ignored whenever a stored
     * row exists, and the Forced variants are the only way to change it. Null entries are skipped.
     */
    @Override
    public void insertOrReplaceGroupMemberships(List<GroupMembership> groupMemberships) {
        for (GroupMembership groupMembership : groupMemberships) {
            if (groupMembership != null) {
                final GroupMembership dbGroupMembership =
                        findGroupMembershipByUserIdAndGroupId(
                                groupMembership.getContactId(),
                                groupMembership.getGroupId());

                if (dbGroupMembership != null)
                    groupMembership.lastTicketCreationTimestamp = dbGroupMembership.lastTicketCreationTimestamp;

                // Each entry is written in its own transaction, so a failure part way through
                // keeps the entries written before it.
                daoSession.getGroupMembershipDao().insertOrReplaceInTx(groupMembership);
            }
        }
    }

    @Override
    public void insertOrReplaceGroupMemberships(GroupMembership... groupMemberships) {
        for (GroupMembership groupMembership : groupMemberships) {
            if (groupMembership != null) {
                final GroupMembership dbGroupMembership =
                        findGroupMembershipByUserIdAndGroupId(
                                groupMembership.getContactId(),
                                groupMembership.getGroupId());

                if (dbGroupMembership != null)
                    groupMembership.lastTicketCreationTimestamp = dbGroupMembership.lastTicketCreationTimestamp;

                daoSession.getGroupMembershipDao().insertOrReplaceInTx(groupMembership);
            }
        }
    }

    /**
     * This writes the entries exactly as given, including lastTicketCreationTimestamp, and does
     * not look at stored rows.
     */
    @Override
    public void insertOrReplaceGroupMembershipsForced(List<GroupMembership> groupMemberships) {
        daoSession.getGroupMembershipDao().insertOrReplaceInTx(groupMemberships);
    }

    @Override
    public void insertOrReplaceGroupMembershipsForced(GroupMembership... groupMemberships) {
        daoSession.getGroupMembershipDao().insertOrReplaceInTx(groupMemberships);
    }

    /**
     * The parameters come in the order userId, groupId, which is the reverse of the method name.
     */
    @Override
    public void removeGroupMembershipByGroupIdUserId(long userId, Long groupId) {
        final QueryBuilder queryBuilder =
                daoSession.getGroupMembershipDao().queryBuilder();

        queryBuilder.a_4.a(
                GroupMembershipDao.Properties.ContactId.a(userId),
                new WhereCondition[]{
                        GroupMembershipDao.Properties.GroupId.a(groupId),
                }
        );

        List<GroupMembership> groupMemberships = queryBuilder.f();

        if (groupMemberships != null) {
            daoSession.getGroupMembershipDao().deleteInTx(groupMemberships);
        }
    }

    @Override
    public void removeGroupMembershipsByGroupId(long groupId) {
        final QueryBuilder queryBuilder =
                daoSession.getGroupMembershipDao().queryBuilder();

        queryBuilder.a_4.a(
                GroupMembershipDao.Properties.GroupId.a(groupId),
                new WhereCondition[]{}
        );

        List<GroupMembership> groupMemberships = queryBuilder.f();

        if (groupMemberships != null) {
            daoSession.getGroupMembershipDao().deleteInTx(groupMemberships);
        }
    }

    /**
     * The parameters come in the order userId, groupId; insertOrReplaceGroupMemberships passes a
     * contact id as userId.
     */
    @Override
    public GroupMembership findGroupMembershipByUserIdAndGroupId(long userId, long groupId) {
        final QueryBuilder groupMembershipQuery =
                daoSession.getGroupMembershipDao().queryBuilder();

        groupMembershipQuery.a_4.a(
                GroupMembershipDao.Properties.GroupId.a(groupId),
                new WhereCondition[]{
                        GroupMembershipDao.Properties.ContactId.a(userId),
                }
        );

        return (GroupMembership) groupMembershipQuery.h();
    }

    @Override
    public List<GroupMembership> findGroupMembershipsByUserId(long userId) {
        final QueryBuilder groupMembershipsQuery =
                daoSession.getGroupMembershipDao().queryBuilder();

        groupMembershipsQuery.a_4.a(
                GroupMembershipDao.Properties.ContactId.a(userId),
                new WhereCondition[]{}
        );

        return groupMembershipsQuery.f();
    }

    @Nullable
    @Override
    public GroupMembership findGroupMembershipById(long id) {
        final QueryBuilder query =
                daoSession.getGroupMembershipDao().queryBuilder();

        query.a_4.a(GroupMembershipDao.Properties.Id.a(id), new WhereCondition[]{});

        return (GroupMembership) query.h();
    }

    /**
     * Contacts are returned, while the group and status conditions are placed on the
     * GroupMembership entity through ContactId.
     */
    @Override
    public List<Contact> findGroupMembersByGroupId(long groupId) {
        final QueryBuilder contactsQueryBuilder =
                new QueryBuilder(daoSession.getContactDao());

        final org.greenrobot.greendao.query.Join mappedGroupMemberShipsJoin = contactsQueryBuilder.d(
                GroupMembership.class,
                GroupMembershipDao.Properties.ContactId
        );

        mappedGroupMemberShipsJoin.f.a(
                GroupMembershipDao.Properties.GroupId.a(groupId),
                new WhereCondition[]{
                        GroupMembershipDao.Properties.Status.i(4)
                }
        );

        return contactsQueryBuilder.f();
    }

    @Override
    public void insertOrReplaceMetas(Meta... metas) {
        daoSession.getMetaDao().insertOrReplaceInTx(metas);
    }

    @Override
    public Meta findMetaById(long metaId) {
        final QueryBuilder queryBuilder =
                daoSession.getMetaDao().queryBuilder();

        queryBuilder.a_4.a(
                MetaDao.Properties.Id.a(metaId),
                new WhereCondition[]{}
        );

        return (Meta) queryBuilder.h();
    }

    @Override
    public List<Meta> getAllMetas() {
        return daoSession.getMetaDao().loadAll();
    }

    @Override
    public void insertOrReplaceMessageDrafts(MessageDraft... messageDrafts) {
        daoSession.getMessageDraftDao().insertOrReplaceInTx(messageDrafts);
    }

    @Override
    public void insertOrReplaceMessageDrafts(List<MessageDraft> messageDrafts) {
        daoSession.getMessageDraftDao().insertOrReplaceInTx(messageDrafts);
    }

    /**
     * The given id is matched against TicketId, so it has to be a ticket id, not a draft's own id.
     */
    @Override
    public MessageDraft findMessageDraftById(long id) {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDraftDao().queryBuilder();

        queryBuilder.a_4.a(
                MessageDraftDao.Properties.TicketId.a(id),
                new WhereCondition[]{
                        MessageDraftDao.Properties.Message.d()
                }
        );

        return (MessageDraft) queryBuilder.h();
    }

    @Override
    public List<MessageDraft> getAllMessageDrafts() {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDraftDao().queryBuilder();

        queryBuilder.a_4.a(
                MessageDraftDao.Properties.Message.d(),
                new WhereCondition[]{}
        );

        return queryBuilder.f();
    }

    /**
     * findNewAttachmentsByTicketId builds the same MessageId 0 condition, so the two methods
     * return the same rows.
     */
    @Override
    public List<Attachment> findDraftAttachmentsByTicketId(long ticketId) {
        final QueryBuilder attachmentQuery =
                daoSession.getAttachmentDao().queryBuilder();

        attachmentQuery.a_4.a(
                AttachmentDao.Properties.TicketId.a(ticketId),
                new WhereCondition[]{
                        AttachmentDao.Properties.MessageId.a(0)
                }
        );

        return attachmentQuery.f();
    }

    @Override
    public List<Attachment> findFakeAttachmentsByTicketId(long ticketId) {
        final QueryBuilder attachmentQuery =
                daoSession.getAttachmentDao().queryBuilder();

        attachmentQuery.a_4.a(
                AttachmentDao.Properties.TicketId.a(ticketId),
                new WhereCondition[]{
                        AttachmentDao.Properties.MessageId.h(0L)
                }
        );

        return attachmentQuery.f();
    }

    @Override
    public List<Attachment> findAttachmentsByMessageId(long messageId) {
        final QueryBuilder attachmentQuery =
                daoSession.getAttachmentDao().queryBuilder();

        attachmentQuery.a_4.a(
                AttachmentDao.Properties.MessageId.a(messageId),
                new WhereCondition[]{}
        );

        return attachmentQuery.f();
    }

    @Override
    public List<Attachment> findAttachmentsByTicketId(long ticketId) {
        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        attachmentsQueryBuilder.a_4.a(
                AttachmentDao.Properties.TicketId.a(ticketId),
                new WhereCondition[]{}
        );

        return attachmentsQueryBuilder.f();
    }

    @Override
    public UploadingAttachment findUploadingAttachmentByAttachmentId(long attachmentId) {
        final QueryBuilder uploadingAttachmentQuery =
                daoSession.getUploadingAttachmentDao().queryBuilder();

        uploadingAttachmentQuery.a_4.a(
                UploadingAttachmentDao.Properties.AttachmentId.a(attachmentId),
                new WhereCondition[]{}
        );

        return (UploadingAttachment) uploadingAttachmentQuery.h();
    }

    /**
     * null is returned both when nothing matches and when more than one row has the same
     * OriginSource. Callers cannot tell the two cases apart.
     */
    @Nullable
    @Override
    public UploadingAttachment findUploadingAttachmentByOriginString(String origin) {
        final QueryBuilder uploadingAttachmentQueryBuilder =
                daoSession.getUploadingAttachmentDao().queryBuilder();

        uploadingAttachmentQueryBuilder.a_4.a(
                UploadingAttachmentDao.Properties.OriginSource.a(origin),
                new WhereCondition[]{}
        );

        List<UploadingAttachment> uploadingAttachments = uploadingAttachmentQueryBuilder.f();

        if (uploadingAttachments.size() == 1) {
            return uploadingAttachments.get(0);
        } else {
            return null;
        }
    }

    @NonNull
    @Override
    public List<Message> findMessagesWaitingForTicket(long ticketId) {
        final QueryBuilder messageQueryBuilder =
                daoSession.getMessageDao().queryBuilder();
        messageQueryBuilder.a_4.a(
                MessageDao.Properties.Delivered.a(3),
                new WhereCondition[]{
                        MessageDao.Properties.TicketId.a(ticketId)
                }
        );

        return messageQueryBuilder.f();
    }

    /**
     * The SyncString pattern is built from the group id; for group 7 it is "%_7".
     */
    @NonNull
    @Override
    public List<Message> findMessagesWaitingForTicket(long ticketId, long groupId) {
        final QueryBuilder messageQueryBuilder =
                daoSession.getMessageDao().queryBuilder();
        messageQueryBuilder.a_4.a(
                MessageDao.Properties.Delivered.a(3),
                new WhereCondition[]{
                        MessageDao.Properties.TicketId.a(ticketId),
                        MessageDao.Properties.SyncString.d(),
                        MessageDao.Properties.SyncString.g("%_" + groupId)
                }
        );

        return messageQueryBuilder.f();
    }

    @Override
    public List<Attachment> findNewAttachmentsByTicketId(long ticketId) {
        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();
        attachmentsQueryBuilder.a_4.a(
                AttachmentDao.Properties.TicketId.a(ticketId),
                new WhereCondition[]{
                        AttachmentDao.Properties.MessageId.a(0L)
                }
        );

        return attachmentsQueryBuilder.f();
    }

    @Override
    public MessageMap findMessageMapById(long id) {
        final QueryBuilder queryBuilder =
                daoSession.getMessageMapDao().queryBuilder();

        queryBuilder.a_4.a(
                MessageMapDao.Properties.Id.a(id),
                new WhereCondition[]{}
        );

        return (MessageMap) queryBuilder.h();
    }

    @Override
    public List<Meta> findNewMetasUndeliveredOrDraft() {
        final QueryBuilder metaQueryBuilder =
                daoSession.getMetaDao().queryBuilder();
        metaQueryBuilder.a_4.a(
                MetaDao.Properties.Id.f(0L),
                new WhereCondition[]{
                        MetaDao.Properties.StatusId.c(-3, -2)
                });
        return metaQueryBuilder.f();
    }

    @NonNull
    @Override
    public List<TicketMap> findTicketMapByGroupIdWithDeleted(long groupId) {
        final QueryBuilder queryBuilder =
                daoSession.getTicketMapDao().queryBuilder();

        queryBuilder.a_4.a(
                TicketMapDao.Properties.GroupId.a(groupId),
                new WhereCondition[]{}
        );

        queryBuilder.g(
                " DESC",
                TicketMapDao.Properties.LastUpdate
        );

        return queryBuilder.f();
    }

    @Override
    public void removeTicketMaps(List<Long> ticketsIds) {
        daoSession.getTicketMapDao().deleteByKeyInTx(ticketsIds);
    }

    @Override
    public void insertOrReplaceMetas(List<Meta> metas) {
        daoSession.getMetaDao().insertOrReplaceInTx(metas);
    }

    @Override
    public void removeMetas(List<Long> metaIds) {
        daoSession.getMetaDao().deleteByKeyInTx(metaIds);
    }

    @Override
    public void removeMeta(long metaId) {
        daoSession.getMetaDao().deleteByKeyInTx(metaId);
    }

    @Override
    public void insertOrReplaceUploadingAttachments(UploadingAttachment... uploadingAttachments) {
        daoSession.getUploadingAttachmentDao().insertOrReplaceInTx(uploadingAttachments);
    }

    @Override
    public void insertOrReplaceUploadingAttachments(List<UploadingAttachment> uploadingAttachments) {
        daoSession.getUploadingAttachmentDao().insertOrReplaceInTx(uploadingAttachments);
    }

    @Override
    public List<UploadingAttachment> findUncompletedUploadingAttachments() {
        final QueryBuilder queryBuilder =
                daoSession.getUploadingAttachmentDao().queryBuilder();
        queryBuilder.a_4.a(
                UploadingAttachmentDao.Properties.AttachmentId.a(0),
                new WhereCondition[]{});

        queryBuilder.a_4.a(
                UploadingAttachmentDao.Properties.MessageId.a(0),
                new WhereCondition[]{});

        return queryBuilder.f();
    }

    @NonNull
    @Override
    public List<UploadingAttachment> findUploadingAttachmentsByAttachmentIds(List<Long> attachmentIds) {
        final QueryBuilder queryBuilder =
                daoSession.getUploadingAttachmentDao().queryBuilder();
        queryBuilder.a_4.a(UploadingAttachmentDao.Properties.AttachmentId.c(attachmentIds.toArray()), new WhereCondition[]{});

        return queryBuilder.f();
    }

    /**
     * The ">=?" text keeps rows with MessageId 0 or greater.
     * findFakeUploadingAttachmentsByTicketId uses a different condition on the same column.
     */
    @Override
    public List<UploadingAttachment> findUploadingAttachmentsByTicketId(long ticketId) {
        final QueryBuilder queryBuilder =
                daoSession.getUploadingAttachmentDao().queryBuilder();
        queryBuilder.a_4.a(
                UploadingAttachmentDao.Properties.TicketId.a(ticketId),
                new WhereCondition[]{
                        new i.b_2(UploadingAttachmentDao.Properties.MessageId, ">=?", 0L)
                }
        );

        queryBuilder.g(
                " ASC",
                UploadingAttachmentDao.Properties.Id
        );

        return queryBuilder.f();
    }

    @Override
    public List<UploadingAttachment> findFakeUploadingAttachmentsByTicketId(long ticketId) {
        final QueryBuilder queryBuilder =
                daoSession.getUploadingAttachmentDao().queryBuilder();
        queryBuilder.a_4.a(
                UploadingAttachmentDao.Properties.TicketId.a(ticketId),
                new WhereCondition[]{
                        UploadingAttachmentDao.Properties.MessageId.h(0L)
                }
        );

        queryBuilder.g(
                " ASC",
                UploadingAttachmentDao.Properties.AttachmentId
        );

        return queryBuilder.f();
    }

    @Override
    public List<UploadingAttachment> findReadyUploadingAttachmentsInDraftByTicketId(long ticketId) {
        final QueryBuilder queryBuilder =
                daoSession.getUploadingAttachmentDao().queryBuilder();
        queryBuilder.a_4.a(
                UploadingAttachmentDao.Properties.TicketId.a(ticketId),
                new WhereCondition[]{
                        UploadingAttachmentDao.Properties.AttachmentId.b(0L),
                        UploadingAttachmentDao.Properties.MessageId.a(0L)
                }
        );

        return queryBuilder.f();
    }

    @Override
    public List<UploadingAttachment> findUncompletedUploadingAttachmentsByTicketId(long ticketId) {
        final QueryBuilder queryBuilder =
                daoSession.getUploadingAttachmentDao().queryBuilder();
        queryBuilder.a_4.a(
                UploadingAttachmentDao.Properties.AttachmentId.a(0),
                new WhereCondition[]{
                        UploadingAttachmentDao.Properties.MessageId.a(0),
                        UploadingAttachmentDao.Properties.TicketId.a(ticketId)
                });

        return queryBuilder.f();
    }

    @Override
    public UploadingAttachment findUploadingAttachmentBySession(long sessionId) {
        final QueryBuilder queryBuilder =
                daoSession.getUploadingAttachmentDao().queryBuilder();

        queryBuilder.a_4.a(
                UploadingAttachmentDao.Properties.Id.a(sessionId),
                new WhereCondition[]{}
        );

        return (UploadingAttachment) queryBuilder.h();
    }

    @Override
    public void removeUploadingAttachment(long uploadingAttachmentId) {
        daoSession.getUploadingAttachmentDao().deleteByKeyInTx(uploadingAttachmentId);
    }

    @Override
    public void removeUploadingAttachments(List<Long> uploadingAttachmentIds) {
        daoSession.getUploadingAttachmentDao().deleteByKeyInTx(uploadingAttachmentIds);
    }

    @Override
    public List<UploadingAttachment> findUploadingAttachmentsByMessageAndTicketId(long messageId, long ticketId) {
        final QueryBuilder queryBuilder =
                daoSession.getUploadingAttachmentDao().queryBuilder();
        queryBuilder.a_4.a(
                UploadingAttachmentDao.Properties.MessageId.a(messageId),
                new WhereCondition[]{
                        UploadingAttachmentDao.Properties.TicketId.a(ticketId)
                }
        );

        return queryBuilder.f();
    }

    @Override
    public List<UploadingAttachment> getAllUploadingAttachments() {
        return daoSession.getUploadingAttachmentDao().loadAll();
    }

    @NonNull
    @Override
    public List<Attachment> findImageAttachmentsByTicketIdWithoutPreview(long ticketId) {
        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        attachmentsQueryBuilder.a_4.a(
                AttachmentDao.Properties.FileType.g("image/%"),
                new WhereCondition[]{
                        AttachmentDao.Properties.PreviewId.e(),
                        AttachmentDao.Properties.TicketId.a(ticketId),
                        AttachmentDao.Properties.MessageId.i(0L),
                        AttachmentDao.Properties.Timestamp.i(0L)
                }
        );

        List<Attachment> attachments = attachmentsQueryBuilder.f();

        // Several rows can carry the same Id, because the key is the local id. Duplicates are
        // therefore removed in place, keeping the first.
        removeDuplicateAttachments(attachments);

        return attachments;
    }

    @Override
    public List<Attachment> findMediaAttachmentsByTicketIdWithoutPreview(long ticketId) {
        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        attachmentsQueryBuilder.i(
                AttachmentDao.Properties.FileType.g("image/%"),
                AttachmentDao.Properties.FileType.g("video/%")
        );

        attachmentsQueryBuilder.a_4.a(
                AttachmentDao.Properties.PreviewId.e(),
                new WhereCondition[]{
                        AttachmentDao.Properties.TicketId.a(ticketId),
                        AttachmentDao.Properties.MessageId.i(0L),
                        AttachmentDao.Properties.Timestamp.i(0L)
                }
        );

        List<Attachment> attachments = attachmentsQueryBuilder.f();

        removeDuplicateAttachments(attachments);

        return attachments;
    }

    /**
     * Each attachment is deleted by its local id in a separate transaction, and the given list is
     * left unchanged.
     */
    @Override
    public void removeAttachments(List<Attachment> attachments) {
        for (int i = 0; i < attachments.size(); i++) {
            Attachment attachment = attachments.get(i);
            removeAttachmentByLocalId(attachment.getLocalId());
        }
    }

    /**
     * Attachments are deleted by local id, because the local id is the key that deleteByKeyInTx
     * works on; the same holds for removeAttachmentByLocalId. The Id column is not that key.
     */
    @Override
    public void removeAttachmentsByMessageId(long messageId) {
        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        attachmentsQueryBuilder.a_4.a(
                AttachmentDao.Properties.MessageId.a(messageId),
                new WhereCondition[]{}
        );

        List<Attachment> attachments = attachmentsQueryBuilder.f();

        ArrayList<Long> localIds = new ArrayList<>();
        for (Attachment attachment : attachments) {
            localIds.add(attachment.getLocalId());
        }

        daoSession.getAttachmentDao().deleteByKeyInTx(localIds);
    }

    /**
     * The row is found by its Id and then deleted as an entity, not by key. Nothing happens when
     * no attachment matches or the lookup returns null.
     */
    @Override
    public void removeAttachmentByAttachmentId(long attachmentId) {
        final Attachment attachment = findAttachmentById(attachmentId);
        if (attachment != null) {
            daoSession.getAttachmentDao().deleteInTx(attachment);
        }
    }

    @Override
    public List<Attachment> findVideoAttachmentsByTicketId(long ticketId) {
        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        attachmentsQueryBuilder.a_4.a(
                AttachmentDao.Properties.FileType.g("video/%"),
                new WhereCondition[]{
                        AttachmentDao.Properties.TicketId.a(ticketId)
                }
        );

        List<Attachment> videoAttachments = attachmentsQueryBuilder.f();

        removeDuplicateAttachments(videoAttachments);

        return videoAttachments;
    }

    @Override
    public List<Attachment> findNonPreviewAttachmentsByMessageId(long messageId) {
        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        attachmentsQueryBuilder.a_4.a(
                AttachmentDao.Properties.MessageId.a(messageId),
                new WhereCondition[]{}
        );

        final WhereCondition withoutPreview =
                AttachmentDao.Properties.PreviewId.b(0L);

        final WhereCondition withPreview =
                AttachmentDao.Properties.PreviewId.e();
        attachmentsQueryBuilder.i(withoutPreview, withPreview);

        return attachmentsQueryBuilder.f();
    }

    @NonNull
    @Override
    public List<Attachment> findUndeliveredVideosWithoutPreview(long ticketId) {
        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        attachmentsQueryBuilder.a_4.a(
                AttachmentDao.Properties.FileType.g("video/%"),
                new WhereCondition[]{
                        AttachmentDao.Properties.PreviewId.e(),
                        AttachmentDao.Properties.TicketId.a(ticketId),
                        AttachmentDao.Properties.MessageId.h(0L),
                        AttachmentDao.Properties.Timestamp.i(0L)
                }
        );

        List<Attachment> attachments = attachmentsQueryBuilder.f();

        removeDuplicateAttachments(attachments);

        return attachments;
    }

    @NonNull
    @Override
    public List<Attachment> findAllFullSizeOriginsByPreviewId(long previewId) {
        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        attachmentsQueryBuilder.a_4.a(
                AttachmentDao.Properties.PreviewId.a(previewId),
                new WhereCondition[]{}
        );

        attachmentsQueryBuilder.g(
                " DESC",
                AttachmentDao.Properties.Timestamp
        );

        return attachmentsQueryBuilder.f();
    }

    /**
     * Only the first row is returned; null when no attachment has this preview id.
     */
    @Override
    public Attachment findFullSizeOriginByPreviewId(long previewId) {
        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        attachmentsQueryBuilder.a_4.a(
                AttachmentDao.Properties.PreviewId.a(previewId),
                new WhereCondition[]{}
        );

        attachmentsQueryBuilder.g(
                " DESC",
                AttachmentDao.Properties.Timestamp
        );

        List<Attachment> attachments = attachmentsQueryBuilder.f();

        if (attachments.size() == 0)
            return null;

        return attachments.get(0);
    }

    /**
     * The given value is matched against the Id column, not the local id key, and several rows can
     * share an Id. A DaoException from the lookup is turned into null, so callers get null both
     * for no match and for a failed lookup.
     */
    @Nullable
    @Override
    public Attachment findAttachmentById(long attachmentLocalId) {
        try {
            final QueryBuilder attachmentsQueryBuilder =
                    daoSession.getAttachmentDao().queryBuilder();

            attachmentsQueryBuilder.a_4.a(
                    AttachmentDao.Properties.Id.a(attachmentLocalId),
                    new WhereCondition[]{}
            );

            attachmentsQueryBuilder.g(
                    " ASC",
                    AttachmentDao.Properties.MessageId
            );

            Attachment attachment = (Attachment) attachmentsQueryBuilder.h();

            return attachment;
        } catch (DaoException e) {
            return null;
        }
    }

    /**
     * An empty list returns a new empty list without querying.
     */
    @Override
    public List<Attachment> findAttachmentsByIds(List<Long> attachmentIds) {
        if (attachmentIds.size() == 0)
            return new ArrayList<>();

        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        attachmentsQueryBuilder.a_4.a(
                KoinHolder.A(AttachmentDao.Properties.Id, attachmentIds),
                new WhereCondition[]{}
        );

        return attachmentsQueryBuilder.f();
    }

    /**
     * A null or empty array returns a new empty list without querying.
     */
    @Override
    public List<Attachment> findAttachmentsByIds(long[] attachmentIds) {
        if (attachmentIds == null || attachmentIds.length == 0)
            return new ArrayList<>();

        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        attachmentsQueryBuilder.a_4.a(
                KoinHolder.B(AttachmentDao.Properties.Id, attachmentIds),
                new WhereCondition[]{}
        );

        return attachmentsQueryBuilder.f();
    }

    @Override
    public List<Attachment> findAudioAttachmentsByTicketId(long ticketId) {
        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        attachmentsQueryBuilder.a_4.a(
                AttachmentDao.Properties.TicketId.a(ticketId),
                new WhereCondition[]{}
        );

        // "voicemessage/mp3" also ends in /mp3 and so fits the second pattern.
        attachmentsQueryBuilder.i(
                AttachmentDao.Properties.FileType.g("%/ogg"),
                AttachmentDao.Properties.FileType.g("%/mp3")
        );

        List<Attachment> audioAttachments = attachmentsQueryBuilder.f();

        removeDuplicateAttachments(audioAttachments);

        return audioAttachments;
    }

    @Override
    public List<Attachment> findDocumentAttachmentsByTicketId(long ticketId) {
        final StringBuilder fileTypeCondition = new StringBuilder("");

        fileTypeCondition
                .append(AttachmentDao.Properties.FileType.e)
                .append(" NOT LIKE 'image/%'")
                .append(" AND ")
                .append(AttachmentDao.Properties.FileType.e)
                .append(" NOT LIKE 'video/%'")
                .append(" AND ")
                .append(AttachmentDao.Properties.FileType.e)
                .append(" NOT LIKE '")
                .append("voicemessage/mp3")
                .append("'");

        i.c_2 fileTypeRawCondition =
                new i.c_2(fileTypeCondition.toString());

        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        attachmentsQueryBuilder.a_4.a(
                fileTypeRawCondition,
                new WhereCondition[]{
                        AttachmentDao.Properties.MessageId.b(0L),
                        AttachmentDao.Properties.TicketId.a(ticketId)
                }
        );

        List<Attachment> documentAttachments = attachmentsQueryBuilder.f();

        // A second query adds the video rows of the same ticket. They are appended after the
        // document rows, so deduplication keeps a document row over a video row that has the same
        // Id.
        final QueryBuilder videoMessageVideoAttachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        videoMessageVideoAttachmentsQueryBuilder.a_4.a(
                AttachmentDao.Properties.FileType.g("video/%"),
                new WhereCondition[]{
                        AttachmentDao.Properties.TicketId.a(ticketId),
                        AttachmentDao.Properties.MessageId.b(0L)
                }
        );

        videoMessageVideoAttachmentsQueryBuilder.i(
                AttachmentDao.Properties.PreviewId.e(),
                AttachmentDao.Properties.PreviewId.a(0L)
        );

        List<Attachment> videoMessageVideoAttachments =
                videoMessageVideoAttachmentsQueryBuilder.f();

        documentAttachments.addAll(videoMessageVideoAttachments);

        removeDuplicateAttachments(documentAttachments);

        return documentAttachments;
    }

    @Override
    public List<Attachment> getAllAttachments() {
        return daoSession.getAttachmentDao().loadAll();
    }

    @Override
    public void insertOrReplaceAttachments(Attachment... attachments) {
        daoSession.getAttachmentDao().insertOrReplaceInTx(attachments);
    }

    @Override
    public void insertOrReplaceAttachments(List<Attachment> attachments) {
        daoSession.getAttachmentDao().insertOrReplaceInTx(attachments);
    }

    @Override
    public List<Group> getAllGroups() {
        return daoSession.getGroupDao().loadAll();
    }

    @Override
    public List<GroupMembership> getAllGroupMemberships() {
        return daoSession.getGroupMembershipDao().loadAll();
    }

    @Override
    public List<Contact> getAllContacts() {
        return daoSession.getContactDao().loadAll();
    }

    @Override
    public List<MessageMap> getAllMessagesMap() {
        return daoSession.getMessageMapDao().loadAll();
    }

    @Override
    public List<Attachment> findMediaAttachmentPreviewsByTicketId(long ticketId) {
        final QueryBuilder mediaAttachmentPreviewsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        mediaAttachmentPreviewsQueryBuilder.i(
                AttachmentDao.Properties.FileType.g("image/%"),
                AttachmentDao.Properties.FileType.g("video/%")
        );

        mediaAttachmentPreviewsQueryBuilder.a_4.a(
                AttachmentDao.Properties.TicketId.a(ticketId),
                new WhereCondition[]{
                        AttachmentDao.Properties.MessageId.i(0L)
                }
        );

        mediaAttachmentPreviewsQueryBuilder.i(
                AttachmentDao.Properties.PreviewId.e(),
                AttachmentDao.Properties.PreviewId.a(0L)
        );

        List<Attachment> mediaAttachmentPreviews =
                mediaAttachmentPreviewsQueryBuilder.f();

        removeDuplicateAttachments(mediaAttachmentPreviews);

        return mediaAttachmentPreviews;
    }

    @Override
    public List<Attachment> findMediaAttachmentsByTicketIdWithPreview(long ticketId) {
        final QueryBuilder mediaAttachmentsWithPreviewQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        mediaAttachmentsWithPreviewQueryBuilder.i(
                AttachmentDao.Properties.FileType.g("image/%"),
                AttachmentDao.Properties.FileType.g("video/%")
        );

        mediaAttachmentsWithPreviewQueryBuilder.a_4.a(
                AttachmentDao.Properties.PreviewId.b(0L),
                new WhereCondition[]{}
        );

        mediaAttachmentsWithPreviewQueryBuilder.a_4.a(
                AttachmentDao.Properties.TicketId.a(ticketId),
                new WhereCondition[]{
                        AttachmentDao.Properties.MessageId.i(0),
                        AttachmentDao.Properties.Timestamp.i(0L)
                }
        );

        List<Attachment> mediaAttachmentsWithPreview =
                mediaAttachmentsWithPreviewQueryBuilder.f();

        removeDuplicateAttachments(mediaAttachmentsWithPreview);

        return mediaAttachmentsWithPreview;
    }

    @Override
    public List<Attachment> findOldImagesAttachmentsByTicketId(long ticketId) {
        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        attachmentsQueryBuilder.a_4.a(
                AttachmentDao.Properties.MessageId.b(0L),
                new WhereCondition[]{
                        AttachmentDao.Properties.TicketId.a(ticketId),
                        AttachmentDao.Properties.FileType.
                                a("application/octet-stream")
                }
        );

        // Paths are matched under attachments/oldfiles with jpg, jpeg or png endings, with or
        // without a trailing .iw, for example ".../attachments/oldfiles/photo.jpg.iw".
        attachmentsQueryBuilder.i(
                AttachmentDao.Properties.Path.g(
                        "%/attachments/oldfiles/%.jpg.iw"),
                AttachmentDao.Properties.Path.g(
                        "%/attachments/oldfiles/%.jpeg.iw"),
                AttachmentDao.Properties.Path.g(
                        "%/attachments/oldfiles/%.png.iw"),
                AttachmentDao.Properties.Path.g(
                        "%/attachments/oldfiles/%.jpg"),
                AttachmentDao.Properties.Path.g(
                        "%/attachments/oldfiles/%.jpeg"),
                AttachmentDao.Properties.Path.g(
                        "%/attachments/oldfiles/%.png")
        );

        attachmentsQueryBuilder.i(
                AttachmentDao.Properties.PreviewId.e(),
                AttachmentDao.Properties.PreviewId.b(0L)
        );

        final List<Attachment> oldImagesAttachments =
                attachmentsQueryBuilder.f();

        removeDuplicateAttachments(oldImagesAttachments);

        return oldImagesAttachments;
    }

    @NonNull
    @Override
    public List<Ticket> findTicketsByIds(long[] ticketIds) {
        final QueryBuilder ticketQueryBuilder =
                daoSession.getTicketDao().queryBuilder();

        ticketQueryBuilder.a_4.a(KoinHolder.B(
                TicketDao.Properties.Id,
                ticketIds
        ), new WhereCondition[]{});

        return ticketQueryBuilder.f();
    }

    @Override
    public List<TicketMap> getAllTicketMaps() {
        return daoSession.getTicketMapDao().loadAll();
    }

    @Override
    public TicketMap findTicketMapById(long ticketMapId) {
        final QueryBuilder queryBuilder =
                daoSession.getTicketMapDao().queryBuilder();

        queryBuilder.a_4.a(
                TicketMapDao.Properties.Id.a(ticketMapId),
                new WhereCondition[]{}
        );

        return (TicketMap) queryBuilder.h();
    }

    @Override
    public List<Ticket> getAllTickets() {
        return daoSession.getTicketDao().loadAll();
    }

    @Override
    public List<Ticket> findTicketsByGroupId(long groupId) {
        QueryBuilder ticketQueryBuilder = daoSession.getTicketDao().queryBuilder();
        ticketQueryBuilder.a_4.a(
                TicketDao.Properties.GroupId.a(groupId),
                new WhereCondition[]{}
        );
        return ticketQueryBuilder.f();
    }

    @Override
    public List<Membership> findAllMembershipsByTickets(long[] ticketIds) {
        final QueryBuilder queryBuilder =
                daoSession.getMembershipDao().queryBuilder();

        queryBuilder.a_4.a(
                KoinHolder.B(MembershipDao.Properties.TicketId, ticketIds),
                new WhereCondition[]{}
        );

        return queryBuilder.f();
    }

    @Override
    public List<Ticket> findTicketsByAuthorId(long authorId) {
        final QueryBuilder ticketsQueryBuilder = daoSession.getTicketDao().queryBuilder();
        ticketsQueryBuilder.a_4.a(
                TicketDao.Properties.OwnerId.a(authorId),
                new WhereCondition[]{}
        );
        return ticketsQueryBuilder.f();
    }

    @Override
    public Membership findMembershipById(long membershipId) {
        final QueryBuilder membershipQueryBuilder =
                daoSession.getMembershipDao().queryBuilder();
        membershipQueryBuilder.a_4.a(
                MembershipDao.Properties.Id.a(membershipId),
                new WhereCondition[]{}
        );
        final Membership membership = (Membership) membershipQueryBuilder.h();

        return membership;
    }

    @Override
    public List<Membership> findAllMembershipsByTicketId(long ticketId) {
        final QueryBuilder queryBuilder =
                daoSession.getMembershipDao().queryBuilder();

        queryBuilder.a_4.a(
                MembershipDao.Properties.TicketId.a(ticketId),
                new WhereCondition[]{}
        );

        return queryBuilder.f();
    }

    @Override
    public List<Membership> findActualMembershipsByTicketId(long ticketId) {
        final QueryBuilder queryBuilder =
                daoSession.getMembershipDao().queryBuilder();

        queryBuilder.a_4.a(
                MembershipDao.Properties.TicketId.a(ticketId),
                new WhereCondition[]{
                        MembershipDao.Properties.Status.a(1)
                }
        );

        return queryBuilder.f();
    }

    /**
     * Memberships come through MembershipRepository, not this session. Users without a Contact row
     * are left out of the result.
     */
    @Override
    public List<Contact> findTicketMembersByTicketId(long ticketId) {
        List<Membership> memberships;
        List<Long> contactsIds = new ArrayList<>();

        memberships = ((MembershipRepository) org.koin.java.KoinJavaComponent.a(
                MembershipRepository.class, null, null, 6))
                .findActualMembershipsByTicketId(ticketId);

        for (Membership membership : memberships) {
            contactsIds.add(membership.getUserId());
        }

        final QueryBuilder contactsQueryBuilder =
                daoSession.getContactDao().queryBuilder();

        contactsQueryBuilder.a_4.a(
                KoinHolder.A(ContactDao.Properties.Id, contactsIds),
                new WhereCondition[]{}
        );

        return contactsQueryBuilder.f();
    }

    /**
     * Memberships with status 2 or 3 are skipped in Java. For statuses 1, 2, 3, 4 the contacts of
     * 1 and 4 are looked up. A user id with no Contact row is left out of the result.
     */
    @Override
    public List<Contact> findNonDeletedTicketMembersByTicketId(long ticketId) {
        List<Membership> memberships;
        List<Long> contactsIds = new ArrayList<>();

        memberships = ((MembershipRepository) org.koin.java.KoinJavaComponent.a(
                MembershipRepository.class, null, null, 6))
                .findAllMembershipsByTicketId(ticketId);

        for (Membership membership : memberships) {
            if (membership.getStatus() != 2
                    && membership.getStatus() != 3) {

                contactsIds.add(membership.getUserId());
            }
        }

        final QueryBuilder contactsQueryBuilder =
                daoSession.getContactDao().queryBuilder();

        contactsQueryBuilder.a_4.a(
                KoinHolder.A(ContactDao.Properties.Id, contactsIds),
                new WhereCondition[]{}
        );

        return contactsQueryBuilder.f();
    }

    @Override
    public Membership findMembershipByUserIdTicketId(long userId, long ticketId) {
        final QueryBuilder membershipsQueryBuilder =
                daoSession.getMembershipDao().queryBuilder();
        membershipsQueryBuilder.a_4.a(
                MembershipDao.Properties.UserId.a(userId),
                new WhereCondition[]{
                        MembershipDao.Properties.TicketId.a(ticketId)
                }
        );
        Membership membership = (Membership) membershipsQueryBuilder.h();
        return membership;
    }

    /**
     * The getUserTimestampFound filter runs in Java after the fetch, so it only sees the rows the
     * query returned and the result can be shorter than that.
     */
    @Override
    public List<Ticket> findAllNotProcessedTicketsInGroup(long groupId, long loggedUserId) {
        QueryBuilder ticketQueryBuilder = daoSession.getTicketDao().queryBuilder();
        ticketQueryBuilder.a_4.a(TicketDao.Properties.GroupId.a(groupId), new WhereCondition[]{});
        ticketQueryBuilder.a_4.a(TicketDao.Properties.OwnerId.a(loggedUserId), new WhereCondition[]{});
        ticketQueryBuilder.g(" DESC", TicketDao.Properties.UpdateDate);
        ticketQueryBuilder.e(50);
        List<Ticket> tickets = ticketQueryBuilder.f();
        List<Ticket> result = new ArrayList<>();
        for (Ticket ticket : tickets) {
            if (!ticket.getUserTimestampFound()) {
                result.add(ticket);
            }
        }
        return result;
    }

    @Nullable
    @Override
    public Ticket findTicketDraftByGroupId(long groupId) {
        final QueryBuilder ticketQueryBuilder =
                daoSession.getTicketDao().queryBuilder();

        ticketQueryBuilder.a_4.a(
                TicketDao.Properties.Id.f(0L),
                new WhereCondition[]{
                        TicketDao.Properties.GroupId.a(groupId)
                }
        );

        return (Ticket) ticketQueryBuilder.h();
    }

    @Override
    public List<Ticket> findTicketUndeliveredOrDraft() {
        final QueryBuilder ticketsQueryBuilder =
                daoSession.getTicketDao().queryBuilder();

        ticketsQueryBuilder.a_4.a(
                TicketDao.Properties.Id.f(0L),
                new WhereCondition[]{}
        );

        ticketsQueryBuilder.i(
                TicketDao.Properties.Status.a(-3),
                TicketDao.Properties.Status.a(-2));

        return ticketsQueryBuilder.f();
    }

    @Override
    public List<Ticket> findTicketUndelivered() {
        final QueryBuilder ticketsQueryBuilder =
                daoSession.getTicketDao().queryBuilder();

        ticketsQueryBuilder.a_4.a(
                TicketDao.Properties.Id.f(0L),
                new WhereCondition[]{
                        TicketDao.Properties.Status.a(-3)
                }
        );

        return ticketsQueryBuilder.f();
    }

    /**
     * Every matching row is loaded and only the first is kept; null when the ticket has none. The
     * same holds for the other first and last lookups below.
     */
    @Override
    public Message findFirstMessageOfTicket(long ticketId) {
        final QueryBuilder messageQueryBuilder =
                daoSession.getMessageDao().queryBuilder();

        messageQueryBuilder.a_4.a(
                MessageDao.Properties.TicketId.a(ticketId),
                new WhereCondition[]{
                        MessageDao.Properties.Id.b(0)
                }
        );

        messageQueryBuilder.g(
                " ASC",
                MessageDao.Properties.Id
        );

        List<Message> messages = messageQueryBuilder.f();

        if (messages.size() > 0) {
            return messages.get(0);
        }

        return null;
    }

    @Override
    public Message findLastDeliveredMessageOfTicket(long ticketId) {
        final QueryBuilder messageQueryBuilder =
                daoSession.getMessageDao().queryBuilder();

        messageQueryBuilder.a_4.a(
                MessageDao.Properties.TicketId.a(ticketId),
                new WhereCondition[]{
                        MessageDao.Properties.Delivered.a(0)
                }
        );

        messageQueryBuilder.g(
                " DESC",
                MessageDao.Properties.Id
        );

        List<Message> messages = messageQueryBuilder.f();

        if (messages.size() > 0) {
            return messages.get(0);
        }

        return null;
    }

    @Override
    public Message findLastDeliveredMessageOfTicketWithMessage(long ticketId) {
        final QueryBuilder messageQueryBuilder =
                daoSession.getMessageDao().queryBuilder();

        messageQueryBuilder.a_4.a(
                MessageDao.Properties.TicketId.a(ticketId),
                new WhereCondition[]{
                        MessageDao.Properties.Delivered.a(0),
                        MessageDao.Properties.Message.d()
                }
        );

        messageQueryBuilder.g(
                " DESC",
                MessageDao.Properties.Id
        );

        List<Message> messages = messageQueryBuilder.f();

        if (messages.size() > 0) {
            return messages.get(0);
        }

        return null;
    }

    @Override
    public MessageMap findFirstMessageMapOfTicket(long ticketId) {
        final QueryBuilder messageMapQueryBuilder =
                daoSession.getMessageMapDao().queryBuilder();

        messageMapQueryBuilder.a_4.a(
                MessageMapDao.Properties.TicketId.a(ticketId),
                new WhereCondition[]{}
        );

        messageMapQueryBuilder.g(
                " ASC",
                MessageMapDao.Properties.CreateTimestamp
        );

        List<MessageMap> messagesMap = messageMapQueryBuilder.f();

        if (messagesMap.size() > 0) {
            return messagesMap.get(0);
        }

        return null;
    }

    @Override
    public MessageMap findLastMessageMapOfTicket(long ticketId) {
        final QueryBuilder messageMapQueryBuilder =
                daoSession.getMessageMapDao().queryBuilder();

        messageMapQueryBuilder.a_4.a(
                MessageMapDao.Properties.TicketId.a(ticketId),
                new WhereCondition[]{}
        );

        messageMapQueryBuilder.g(
                " DESC",
                MessageMapDao.Properties.CreateTimestamp
        );

        List<MessageMap> messagesMap = messageMapQueryBuilder.f();

        if (messagesMap.size() > 0) {
            return messagesMap.get(0);
        }

        return null;
    }

    /**
     * metaId is used as a ticket id by all three repositories, which relies on a meta and its
     * ticket sharing the id.
     */
    @Override
    public void removeDraft(long metaId) {
        ((DraftRepository) org.koin.java.KoinJavaComponent.a(
                DraftRepository.class, null, null, 6))
                .deleteDraft(metaId);

        ((UploadingAttachmentRepository) org.koin.java.KoinJavaComponent.a(
                UploadingAttachmentRepository.class, null, null, 6))
                .deleteUploadingAttachmentsByTicketId(metaId);

        ((MembershipRepository) org.koin.java.KoinJavaComponent.a(
                MembershipRepository.class, null, null, 6))
                .deleteMembershipsByTicketId(metaId);
    }

    @Override
    public Group findGroupById(long id) {
        final QueryBuilder queryBuilder =
                daoSession.getGroupDao().queryBuilder();

        queryBuilder.a_4.a(
                GroupDao.Properties.Id.a(id),
                new WhereCondition[]{}
        );

        Group group = (Group) queryBuilder.h();

        return group;
    }

    @Override
    public void insertOrReplaceGroupMapItems(GroupMapItem... groupMapItems) {
        daoSession.getGroupMapItemDao().insertOrReplaceInTx(groupMapItems);
    }

    @Override
    public void insertOrReplaceGroupMapItems(List<GroupMapItem> groupMapItems) {
        daoSession.getGroupMapItemDao().insertOrReplaceInTx(groupMapItems);
    }

    @Override
    public List<GroupMapItem> getAllGroupMapItems() {
        return daoSession.getGroupMapItemDao().loadAll();
    }

    @Override
    public void insertOrReplaceGroups(Group... groups) {
        daoSession.getGroupDao().insertOrReplaceInTx(groups);
    }

    @Override
    public void insertOrReplaceGroups(List<Group> groups) {
        daoSession.getGroupDao().insertOrReplaceInTx(groups);
    }

    @Override
    public void insertOrReplaceContacts(Contact... contacts) {
        daoSession.getContactDao().insertOrReplaceInTx(contacts);
    }

    @Override
    public void insertOrReplaceContacts(List<Contact> contacts) {
        daoSession.getContactDao().insertOrReplaceInTx(contacts);
    }

    @Override
    public void insertOrReplaceMemberships(Membership... membership) {
        daoSession.getMembershipDao().insertOrReplaceInTx(membership);
    }

    @Override
    public void insertOrReplaceMemberships(List<Membership> memberships) {
        daoSession.getMembershipDao().insertOrReplaceInTx(memberships);
    }

    @Override
    public void removeMembership(long userId, Long ticketId) {
        final QueryBuilder queryBuilder =
                daoSession.getMembershipDao().queryBuilder();

        queryBuilder.a_4.a(
                MembershipDao.Properties.UserId.a(userId),
                new WhereCondition[]{
                        MembershipDao.Properties.TicketId.a(ticketId)
                }
        );

        Membership membership = (Membership) queryBuilder.h();

        if (membership != null) {
            daoSession.getMembershipDao().delete(membership);
        }
    }

    @Override
    public void removeMemberships(List<Membership> memberships) {
        daoSession.getMembershipDao().deleteInTx(memberships);
    }

    @Override
    public List<Membership> getAllMemberships() {
        return daoSession.getMembershipDao().loadAll();
    }

    @Override
    public void insertOrReplaceLinks(Link... links) {
        daoSession.getLinkDao().insertOrReplaceInTx(links);
    }

    @Override
    public void insertOrReplaceLinks(List<Link> links) {
        daoSession.getLinkDao().insertOrReplaceInTx(links);
    }

    @Override
    public void removeContact(Contact... metaInfo) {
        daoSession.getContactDao().deleteInTx(metaInfo);
    }

    @Override
    public void removeAttachmentByLocalId(long attachmentId) {
        daoSession.getAttachmentDao().deleteByKeyInTx(attachmentId);
    }

    @Override
    public void removeTickets(Long... ticketsId) {
        daoSession.getTicketDao().deleteByKeyInTx(ticketsId);
    }

    @Override
    public void removeTickets(List<Long> ticketsId) {
        daoSession.getTicketDao().deleteByKeyInTx(ticketsId);
    }

    /**
     * Attachments for which validation returns false are deleted; true keeps them. validation must
     * not return null, because the result is unboxed for the ! and a null throws
     * NullPointerException. The ticket entries are removed afterwards in every case.
     */
    @Override
    public void removeForTicketWithAttachmentValidation(
            long ticketId,
            Function1<Attachment, Boolean> validation) {
        List<Attachment> attachments = findAttachmentsByTicketId(ticketId);
        for (int i = 0; i < attachments.size(); ++i) {
            Attachment attach = attachments.get(i);
            if (!validation.invoke(attach)) {
                removeAttachmentByLocalId(attach.getLocalId());
            }
        }
        deleteTicketEntries(ticketId);
    }

    @Override
    public void removeForTicket(long ticketId) {
        deleteTicketEntries(ticketId);
    }

    /**
     * Method deletes the ticket with its meta, drafts and memberships
     * and marks its ticket map as deleted.
     *
     * @param ticketId id of the ticket
     */
    public final void deleteTicketEntries(long ticketId) {
        ((MetaRepository) org.koin.java.KoinJavaComponent.a(
                MetaRepository.class, null, null, 6))
                .removeMeta(ticketId);

        // deleteByKeyInTx takes a boxed Long array here, so the primitive id is wrapped into a
        // one-element array.
        Long[] ticketIds = new Long[1];
        ticketIds[0] = ticketId;
        daoSession.getTicketDao().deleteByKeyInTx(ticketIds);

        // removeDraft also deletes the ticket's uploading attachments. Every step is its own
        // transaction, so a failure part way through leaves the earlier deletions in place.
        removeDraft(ticketId);

        ((MembershipRepository) org.koin.java.KoinJavaComponent.a(
                MembershipRepository.class, null, null, 6))
                .deleteMembershipsByTicketId(ticketId);

        ((DraftRepository) org.koin.java.KoinJavaComponent.a(
                DraftRepository.class, null, null, 6))
                .deleteDraft(ticketId);

        // When no ticket map exists for the ticket, the other deletions still stand and nothing
        // more is written.
        TicketMap ticketMap = findTicketMapById(ticketId);

        if (ticketMap != null) {
            ticketMap.setStatus(-1);

            TicketMap[] ticketMaps = new TicketMap[1];
            ticketMaps[0] = ticketMap;

            daoSession.getTicketMapDao().insertOrReplaceInTx(ticketMaps);
        }
    }

    @Override
    public void removeGroup(long groupId) {
        daoSession.getGroupDao().deleteByKeyInTx(groupId);
    }

    @Override
    public void removeMessage(long messageId) {
        daoSession.getMessageDao().deleteByKeyInTx(messageId);
    }

    /**
     * Messages come first and attachments after them, with no sorting, so the caller has to order
     * the items.
     */
    @Override
    public List<ChatItem> getAllUnorderedChatAdaptedByTicketId(long ticketId) {
        QueryBuilder messageQueryBuilder = daoSession.getMessageDao().queryBuilder();
        messageQueryBuilder.a_4.a(
                MessageDao.Properties.TicketId.a(ticketId),
                new WhereCondition[]{
                        MessageDao.Properties.Message.d()
                }
        );

        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();
        // Only attachments whose MessageId is not caught by the i(0L) condition are added beside
        // the messages.
        attachmentsQueryBuilder.a_4.a(
                AttachmentDao.Properties.TicketId.a(ticketId),
                new WhereCondition[]{
                        AttachmentDao.Properties.MessageId.i(0L)
                }
        );

        final List<Message> messages = messageQueryBuilder.f();
        final List<Attachment> attachments = attachmentsQueryBuilder.f();

        List<ChatItem> chatItems = new ArrayList<>();
        chatItems.addAll(messages);
        chatItems.addAll(attachments);

        return chatItems;
    }

    /**
     * Drafts are keyed by ticket id. The uploading attachments are deleted only when the first one
     * returned has MessageId 0; that single check decides for all of the ticket's uploading
     * attachments.
     */
    @Override
    public void removeMessageDraft(long ticketId) {
        daoSession.getMessageDraftDao().deleteByKeyInTx(ticketId);

        List<UploadingAttachment> uploadingAttachments =
                ((UploadingAttachmentRepository) org.koin.java.KoinJavaComponent.a(
                        UploadingAttachmentRepository.class, null, null, 6))
                        .findUploadingAttachmentsByTicketId(ticketId);

        if (uploadingAttachments.size() > 0
                && uploadingAttachments.get(0).getMessageId() == 0) {
            ((UploadingAttachmentRepository) org.koin.java.KoinJavaComponent.a(
                    UploadingAttachmentRepository.class, null, null, 6))
                    .deleteUploadingAttachmentsByTicketId(ticketId);
        }
    }

    @Override
    public void removeMessageMap(long messageMapId) {
        daoSession.getMessageMapDao().deleteByKeyInTx(messageMapId);
    }

    /**
     * Group, ticket maps, tickets and metas are removed in that order, each in its own
     * transaction. A failure stops the cascade with the earlier steps already committed. Messages,
     * attachments and memberships are not touched here.
     */
    @Override
    public void removeGroupCascade(long groupId) {
        daoSession.getGroupDao().deleteByKeyInTx(groupId);

        final QueryBuilder ticketMapQueryBuilder =
                daoSession.getTicketMapDao().queryBuilder();

        ticketMapQueryBuilder.a_4.a(
                TicketMapDao.Properties.GroupId.a(groupId),
                new WhereCondition[]{}
        );

        List<TicketMap> ticketMaps = ticketMapQueryBuilder.f();

        daoSession.getTicketMapDao().deleteInTx(ticketMaps);

        final QueryBuilder ticketQueryBuilder =
                daoSession.getTicketDao().queryBuilder();

        ticketQueryBuilder.a_4.a(
                TicketDao.Properties.GroupId.a(groupId),
                new WhereCondition[]{}
        );

        List<Ticket> tickets = ticketQueryBuilder.f();

        daoSession.getTicketDao().deleteInTx(tickets);

        final QueryBuilder metaQueryBuilder =
                daoSession.getMetaDao().queryBuilder();

        metaQueryBuilder.a_4.a(
                MetaDao.Properties.GroupId.a(groupId),
                new WhereCondition[]{}
        );

        List<Meta> metas = metaQueryBuilder.f();

        daoSession.getMetaDao().deleteInTx(metas);
    }

    /**
     * Method returns condition for a query by user membership.
     *
     * @param userId Current user's id.
     * @return Condition
     */
    public final WhereCondition buildUserMembershipCondition(long userId) {
        final StringBuilder ticketIdsSubquery = new StringBuilder();

        ticketIdsSubquery
                .append(MetaDao.Properties.Id.e)
                .append(" IN (")
                .append("SELECT ")
                .append(MembershipDao.Properties.TicketId.e)
                .append(" FROM ")
                .append("MEMBERSHIP")
                .append(" WHERE ")
                .append(MembershipDao.Properties.UserId.e)
                .append(" = ")
                .append(userId)
                .append(")")
        ;

        return new i.c_2(
                ticketIdsSubquery.toString()
        );
    }

    /**
     * Removes elems with duplicate IDs from an {@link Attachment}-list,
     * keeping the first occurrence. The given list is modified and returned.
     *
     * @param elems elem to extract from
     */
    public final List<Attachment> removeDuplicateAttachments(List<Attachment> elems) {
        // The loop compares each element only with the ones before it, so the first occurrence of
        // an Id is kept and later ones are dropped. For Ids [5, 7, 5, 5] the result is [5, 7].
        // Removing needs a mutable list; an unmodifiable list throws
        // UnsupportedOperationException, but only when a duplicate is actually found.
        for (int i = 1; i < elems.size(); i++) {
            for (int j = 0; j < i; j++) {
                // The inner loop stops at the first match, because once element i is removed
                // comparing it with further earlier elements has no meaning.
                if (elems.get(j).getId() == elems.get(i).getId()) {
                    elems.remove(i);
                    // After a removal the next element shifts into index i. Stepping i back one,
                    // with the loop's i++, checks that element instead of skipping it. In [5, 7,
                    // 5, 5] this is what lets the last 5 be removed as well.
                    i--;
                    break;
                }
            }
        }

        return elems;
    }
}
