/*
 * Implements DatabaseService over greenDAO. The constructor opens a writable SQLite database named
 * "work-db" and keeps one DaoSession, which the methods share. Most lookups take one entity's
 * QueryBuilder, add conditions that greenDAO ANDs together (each whereOr call adds one OR group),
 * optionally sort or page, and end in list(), unique() or count(). Writes use the DAOs'
 * insert-or-replace and delete calls, most of them in their own transaction. Some removal and
 * lookup paths fetch repositories from the Koin container, so Koin must be started before they
 * run. Ticket deletion keeps the ticket map row but sets its status to -1, which most ticket map
 * queries here filter out.
 */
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

import kotlin.collections.ArraysKt;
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
 * Results have a defined order only where a method calls orderAsc or orderDesc. Lists from queries
 * without them, and from loadAll, come in whatever order SQLite returns the rows, so callers that
 * need an order must sort themselves.
 */
public class DaoDatabaseService implements DatabaseService {
    /**
     * It is assigned once in the constructor and never replaced. Because it is public, outside
     * code can run its own queries on the same session and connection.
     */
    public final DaoSession daoSession;

    /**
     * getWritableDb opens the "work-db" database, creating it if needed, and newSession wraps it
     * in a session whose DAOs back every query below. A failure to open the database surfaces
     * here, before any method can be called.
     */
    public DaoDatabaseService(Context context) {
        daoSession =
                new DaoMaster(
                        new DaoOpenHelper(context, "work-db", null).getWritableDb()
                ).newSession();
    }

    @Override
    public void dropAllTables() {
        // Drop and create run in one transaction, so the empty schema is committed as one step.
        // setTransactionSuccessful marks the work for commit and endTransaction then commits it;
        // without the success mark, endTransaction would roll the whole reset back.
        daoSession.getDatabase().beginTransaction();
        // Passing true adds IF EXISTS to each DROP, so a table that is absent does not stop the
        // reset halfway.
        DaoMaster.dropAllTables(daoSession.getDatabase(), true);
        // Passing true adds IF NOT EXISTS to each CREATE. Afterwards every DAO's table exists and
        // is empty.
        DaoMaster.createAllTables(daoSession.getDatabase(), true);
        daoSession.getDatabase().setTransactionSuccessful();
        daoSession.getDatabase().endTransaction();
    }


    @Override
    public List<Contact> findAdminsByGroupId(long groupId) {
        // Works in two steps: the admin contact ids come from group memberships, then the contacts
        // with those ids are loaded. An id with no stored Contact row is simply missing from the
        // result, so the list can be shorter than the id list.
        return findContactsByIds(findAdminsIdByGroupId(groupId));
    }

    @Override
    public List<Long> findAdminsIdByGroupId(long groupId) {
        ArrayList<Long> adminsId = new ArrayList<>();

        QueryBuilder groupMembershipsQuery =
                daoSession.getGroupMembershipDao().queryBuilder();
        // A row counts as an admin only when both conditions hold: it belongs to this group and
        // its membership status is 2. Every other status is left out.
        groupMembershipsQuery.where(GroupMembershipDao.Properties.GroupId.eq(groupId), new WhereCondition[]{
                GroupMembershipDao.Properties.Status.eq(2)
        });

        List<GroupMembership> memberships = groupMembershipsQuery.list();
        // Each matching row adds its contact id as is. If the same contact appears twice in the
        // membership table, the id appears twice here; the later IN query returns that contact
        // only once.
        for (GroupMembership membership : memberships) {
            adminsId.add(membership.getContactId());
        }

        return adminsId;
    }

    @Override
    public void insertOrReplaceFrescoSignatures(FrescoSignature... signature) {
        // Rows whose primary key already exists are overwritten whole, and all given signatures
        // are written in one transaction.
        daoSession.getFrescoSignatureDao().insertOrReplaceInTx(signature);
    }

    @Override
    public FrescoSignature findFrescoSignatureByUserId(long userId) {
        final QueryBuilder frescoSignatureQueryBuilder =
                daoSession.getFrescoSignatureDao().queryBuilder();

        // A user id is expected to match at most one row. unique() returns null when nothing
        // matches and throws a DaoException when two or more rows match, instead of picking one.
        frescoSignatureQueryBuilder.where(FrescoSignatureDao.Properties.UserId.eq(userId), new WhereCondition[]{});
        return (FrescoSignature) frescoSignatureQueryBuilder.unique();
    }

    @Override
    public void insertOrReplacePublicKeys(PublicPGPKey... publicPGPKey) {
        // This overload takes varargs and the next takes a List; both write every key in one
        // insert-or-replace transaction.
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

        // Matching on the Id property finds at most one row, so unique() gives either that key or
        // null when the id is unknown.
        publicPGPKeyQueryBuilder.where(PublicPGPKeyDao.Properties.Id.eq(id), new WhereCondition[]{});
        PublicPGPKey publicPGPKey = (PublicPGPKey) publicPGPKeyQueryBuilder.unique();

        return publicPGPKey;
    }

    @Override
    public List<Meta> findMetasByIds(Set<Long> ids) {
        QueryBuilder metasQuery = daoSession.getMetaDao().queryBuilder();

        // Any id in the set without a Meta row is skipped without error.
        metasQuery.where(
                MetaDao.Properties.Id.in(ids),
                new WhereCondition[]{}
        );

        // Newest LastUpdate first, so the most recently changed ticket meta leads the list.
        metasQuery.orderDesc(
                MetaDao.Properties.LastUpdate
        );

        return metasQuery.list();
    }

    @Override
    public List<PublicPGPKey> findPublicKeysByIds(List<Long> ids) {
        final QueryBuilder publicPGPKeyQueryBuilder =
                daoSession.getPublicPGPKeyDao().queryBuilder();

        // Unknown ids are dropped silently, so the result can be shorter than the id list and
        // follows no particular order.
        publicPGPKeyQueryBuilder.where(PublicPGPKeyDao.Properties.Id.in(ids), new WhereCondition[]{});
        List<PublicPGPKey> publicPGPKeys = publicPGPKeyQueryBuilder.list();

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

        // Returns null when no contact has this id; the id is a key, so there is at most one
        // match.
        contactsQueryBuilder.where(ContactDao.Properties.Id.eq(id), new WhereCondition[]{});
        return (Contact) contactsQueryBuilder.unique();
    }

    @Override
    public List<Contact> findContactsByIds(List<Long> ids) {
        final QueryBuilder contactsQueryBuilder =
                daoSession.getContactDao().queryBuilder();

        contactsQueryBuilder.where(ContactDao.Properties.Id.in(ids), new WhereCondition[]{});
        List<Contact> contacts = contactsQueryBuilder.list();

        return contacts;
    }

    @Override
    public List<Contact> findContactsByIds(long[] ids) {
        final QueryBuilder contactsQueryBuilder =
                daoSession.getContactDao().queryBuilder();

        // toTypedArray boxes the primitive long[] into a Long[], and the cast hands it to in(...)
        // as its varargs values. A raw long[] would arrive as one single object instead of one
        // value per id.
        contactsQueryBuilder.where(ContactDao.Properties.Id.in((Object[]) ArraysKt.toTypedArray(ids)), new WhereCondition[]{});
        List<Contact> contacts = contactsQueryBuilder.list();

        return contacts;
    }

    @Override
    public List<Meta> filterMetasById(long currentCriteria, long groupId, long userId) {
        // The number is turned into a LIKE pattern that matches it anywhere in the fake id. For
        // example, 42 becomes "%42%", which matches fake ids such as 42, 142 or 4290.
        String substring = "%" + String.valueOf(currentCriteria) + "%";

        QueryBuilder metasQuery = daoSession.getMetaDao().queryBuilder();
        // The group match and the fake id pattern are ANDed, so metas of other groups never appear
        // even when their fake id matches.
        metasQuery.where(
                MetaDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{
                        MetaDao.Properties.FakeId.like(substring)
                });

        // A userId of -1 turns the user filter off, so every matching meta of the group is
        // returned. Any other value adds the membership subquery, which keeps only tickets that
        // have a membership row for that user, whatever its status.
        if (userId != -1) {
            metasQuery.where(
                    buildUserMembershipCondition(userId),
                    new WhereCondition[]{}
            );
        }

        return metasQuery.list();
    }

    @Override
    public List<Meta> filterMetasByUserId(final List<Long> ids, long user_id) {
        WhereCondition idCondition = MetaDao.Properties.Id.in(ids);
        // The membership condition is a raw SQL subquery from buildUserMembershipCondition.
        // Together with the id list it keeps only metas that are both requested and tied to the
        // user through a membership row.
        WhereCondition existingCondition = buildUserMembershipCondition(user_id);
        QueryBuilder metasQuery = daoSession.getMetaDao().queryBuilder();
        metasQuery.where(
                idCondition,
                new WhereCondition[]{existingCondition}
        );

        return metasQuery.list();
    }

    @Override
    public List<Meta> filterMetasByMembership(long userId, long groupId) {
        final QueryBuilder membershipQueryBuilder =
                daoSession.getMembershipDao().queryBuilder();
        // Only memberships with status 1 count here; memberships of the user with any other status
        // do not contribute ticket ids.
        membershipQueryBuilder.where(MembershipDao.Properties.UserId.eq(userId), new WhereCondition[]{
                MembershipDao.Properties.Status.eq(1)
        });

        List<Membership> memberships = membershipQueryBuilder.list();

        ArrayList<Long> ids = new ArrayList<>();
        // The ticket ids of the user's memberships become the meta ids to look up, because meta
        // ids are compared with membership ticket ids.
        for (int i = 0; i < memberships.size(); i++) {
            final Membership membership = memberships.get(i);
            ids.add(membership.getTicketId());
        }

        QueryBuilder metasQueryBuilder= daoSession.getMetaDao().queryBuilder();
        // The id list is narrowed to the given group, so memberships in tickets of other groups
        // are dropped here.
        metasQueryBuilder.where(
                MetaDao.Properties.Id.in(ids),
                new WhereCondition[]{
                        MetaDao.Properties.GroupId.eq(groupId)
                });

        // StatusId ascending is the main sort key and LastUpdate descending breaks ties. The order
        // of these two calls sets which key wins.
        metasQueryBuilder.orderAsc(MetaDao.Properties.StatusId);
        metasQueryBuilder.orderDesc(MetaDao.Properties.LastUpdate);

        return metasQueryBuilder.list();
    }

    @Override
    public List<Meta> filterMetasByQueryPlain(String currentCriteria, long groupId, long userId) {
        // Builds a raw IN-subquery over the MESSAGE table. greenDAO's property conditions cannot
        // express a condition on another table, so the text is assembled by hand and wrapped in a
        // StringCondition.
        final StringBuilder ticketIdsSubquery = new StringBuilder();

        // With criteria "foo" the condition reads: meta id IN (SELECT ticket id FROM MESSAGE WHERE
        // decrypted = 1 AND type = 0 AND message text LIKE '%foo%'). So a meta matches when at
        // least one decrypted message of type 0 in its ticket contains the text.
        ticketIdsSubquery
                .append(MetaDao.Properties.Id.columnName)
                .append(" IN (")
                .append("SELECT ")
                .append(MessageDao.Properties.TicketId.columnName)
                .append(" FROM ")
                .append("MESSAGE")
                .append(" WHERE ")
                .append(MessageDao.Properties.IsDecrypted.columnName)
                .append(" = 1")
                .append(" AND ")
                .append(MessageDao.Properties.Type.columnName)
                .append(" = ")
                .append(0)
                .append(" AND ")
                .append(MessageDao.Properties.Message.columnName)
                .append(" LIKE ")
                .append("'%")
                // Quotes are doubled so the search text stays inside the SQL string literal
                .append(currentCriteria != null ? currentCriteria.replace("'", "''") : null)
                .append("%')")
        ;

        final WhereCondition ticketIdsCondition = new WhereCondition.StringCondition(
                ticketIdsSubquery.toString()
        );

        final QueryBuilder metasQueryBuilder =
                daoSession.getMetaDao().queryBuilder();
        // The group, the non-secret flag and the message subquery are all ANDed, so secret metas
        // are never found by text search. Secret metas of a group come from
        // filterSecretMetasByGroupId instead.
        metasQueryBuilder.where(
                MetaDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{
                        MetaDao.Properties.IsSecret.eq(false),
                        ticketIdsCondition
                }
        );

        // ExtractPriority ascending comes first and LastUpdate descending orders metas of equal
        // priority. A where added after these calls still applies, since greenDAO builds the SQL
        // only when list() runs.
        metasQueryBuilder.orderAsc(MetaDao.Properties.ExtractPriority);
        metasQueryBuilder.orderDesc(MetaDao.Properties.LastUpdate);

        // As in filterMetasById, -1 means no user restriction. Any other value keeps only tickets
        // in which the user has a membership row.
        if (userId != -1) {
            metasQueryBuilder.where(
                    buildUserMembershipCondition(userId),
                    new WhereCondition[]{}
            );
        }

        List<Meta> beforeFilter = metasQueryBuilder.list();

        return beforeFilter;
    }

    @NonNull
    @Override
    public List<Meta> filterSecretMetasByGroupId(long groupId) {
        final QueryBuilder metasQueryBuilder =
                daoSession.getMetaDao().queryBuilder();
        // Returns the complement of the text search's non-secret set for one group: only metas
        // flagged secret, sorted the same way by priority and then recency.
        metasQueryBuilder.where(
                MetaDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{
                        MetaDao.Properties.IsSecret.eq(true)
                }
        );

        metasQueryBuilder.orderAsc(MetaDao.Properties.ExtractPriority);
        metasQueryBuilder.orderDesc(MetaDao.Properties.LastUpdate);

        return metasQueryBuilder.list();
    }

    @Override
    public List<Long> findUsersIdentifiersByMembership() {
        // Both tables are read in full into memory, so the cost grows with the total number of
        // memberships, not with the number of distinct users.
        List<Membership> memberships = daoSession.getMembershipDao().loadAll();
        List<GroupMembership> groupMemberships = daoSession.getGroupMembershipDao().loadAll();


        // The HashSet merges a user who appears in ticket memberships, group memberships or both
        // into one entry. The returned list therefore has no duplicates and no defined order.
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

        // whereOr makes one OR group: an attachment is returned when any one of Timestamp,
        // MessageId or TicketId is 0, not only when all three are.
        attachmentsQueryBuilder
                .whereOr(
                        AttachmentDao.Properties.Timestamp.eq(0L),
                        AttachmentDao.Properties.MessageId.eq(0L),
                        AttachmentDao.Properties.TicketId.eq(0L)
                );

        return attachmentsQueryBuilder.list();
    }

    @NonNull
    @Override
    public List<Meta> findDelayedMetasByGroupId(long groupId, int offset, int limit) {
        final QueryBuilder metasQuery = daoSession.getMetaDao().queryBuilder();
        // Status ids 6 and 5 select these metas; findMetasByGroupId below excludes exactly these
        // two plus -1, so the two lists do not overlap.
        metasQuery.where(
                MetaDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{
                        MetaDao.Properties.StatusId.in(6, 5)
                });
        // Sorting comes before paging, so offset and limit cut pages out of the newest-first
        // order. For example, offset 20 with limit 20 gives items 21 to 40.
        metasQuery.orderDesc(MetaDao.Properties.LastUpdate);
        metasQuery.offset(offset);
        metasQuery.limit(limit);

        return metasQuery.list();
    }

    @NonNull
    @Override
    public List<Meta> findMetasByGroupId(long groupId, int offset, int limit) {
        final QueryBuilder metasQuery = daoSession.getMetaDao().queryBuilder();
        // notIn(-1, 6, 5) drops the status -1 metas as well as the two statuses served by
        // findDelayedMetasByGroupId.
        metasQuery.where(
                MetaDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{
                        MetaDao.Properties.StatusId.notIn(-1, 6, 5)
                });
        // Priority first, then recency, then the page. Offset 0 with limit 30 returns the 30
        // highest-priority, most recently updated metas of the group.
        metasQuery.orderAsc(MetaDao.Properties.ExtractPriority);
        metasQuery.orderDesc(MetaDao.Properties.LastUpdate);
        metasQuery.offset(offset);
        metasQuery.limit(limit);

        return metasQuery.list();
    }

    @NonNull
    @Override
    public List<Meta> findMetasByGroupIdAndTab(long groupId, int tab, int offset, int limit) {
        final QueryBuilder metasQuery = daoSession.getMetaDao().queryBuilder();
        // The same as findMetasByGroupId plus a match on the Tab column, so each tab pages through
        // its own subset of the group.
        metasQuery.where(
                MetaDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{
                        MetaDao.Properties.Tab.eq(tab),
                        MetaDao.Properties.StatusId.notIn(-1, 6, 5)
                });
        metasQuery.orderAsc(MetaDao.Properties.ExtractPriority);
        metasQuery.orderDesc(MetaDao.Properties.LastUpdate);
        metasQuery.offset(offset);
        metasQuery.limit(limit);

        return metasQuery.list();
    }

    @Override
    public List<Meta> findMetasUndelivered(long groupId) {
        final QueryBuilder metasQuery = daoSession.getMetaDao().queryBuilder();
        // in(-3) with a single value acts as an equality test; only metas with status -3 in this
        // group are returned, unsorted and without paging.
        metasQuery.where(
                MetaDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{
                        MetaDao.Properties.StatusId.in(-3)
                });

        return metasQuery.list();
    }

    @NonNull
    @Override
    public List<Meta> findMetasWithDraft(long groupId) {
        // Only drafts with a non-null message are returned by getAllMessageDrafts, so a draft row
        // whose message is null does not mark its ticket.
        List<MessageDraft> messageDrafts = getAllMessageDrafts();
        ArrayList<Long> ticketIds = new ArrayList<>();
        for (MessageDraft draft : messageDrafts) {
            ticketIds.add(draft.getTicketId());
        }

        final QueryBuilder metasQueryBuilder =
                daoSession.getMetaDao().queryBuilder();
        // The draft ticket ids are compared with meta ids and narrowed to the group. Drafts from
        // tickets of other groups therefore drop out here.
        metasQueryBuilder.where(
                MetaDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{
                        MetaDao.Properties.Id.in(ticketIds)
                }
        );
        return metasQueryBuilder.list();
    }

    @NonNull
    @Override
    public List<Meta> findMetasWithExtractPriority(int priority) {
        final QueryBuilder metasQueryBuilder =
                daoSession.getMetaDao().queryBuilder();
        // An exact match on the priority value; no group filter and no sorting are applied.
        metasQueryBuilder.where(
                MetaDao.Properties.ExtractPriority.eq(priority),
                new WhereCondition[]{}
        );
        return metasQueryBuilder.list();
    }

    @Override
    public List<Link> findLinksByTicketId(long ticketId) {
        final QueryBuilder linkQuery = daoSession.getLinkDao().queryBuilder();
        // Returns every link stored for the ticket, in storage order.
        linkQuery.where(
                LinkDao.Properties.TicketId.eq(ticketId),
                new WhereCondition[]{}
        );

        return linkQuery.list();
    }

    @Override
    public void insertOrReplaceTicketMaps(TicketMap... ticketsMap) {
        // The varargs and List overloads write the given ticket maps in one transaction, replacing
        // rows with the same key.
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

    @Override
    public List<MessageMap> findUnloadedMessageMapItemsByTicketId(long ticketId) {
        List<Message> ticketMessages;
        List<Long> messagesIds = new ArrayList<>();

        // Message ids come from the MessageRepository resolved through Koin, not from this class's
        // own findMessagesByTicketId, so that repository's view of the ticket defines which
        // messages count as loaded.
        ticketMessages = org.koin.java.KoinJavaComponent.get(
                MessageRepository.class)
                .findMessagesByTicketId(ticketId);

        for (Message message : ticketMessages) {
            messagesIds.add(message.getId());
        }

        final QueryBuilder mapMessageQueryBuilder =
                daoSession.getMessageMapDao().queryBuilder();

        final StringBuilder messagesIdsSubquery = new StringBuilder();

        // TextUtils.join inserts ", " between ids. With loaded messages 10 and 11 the condition
        // reads "<map id column> NOT IN (10, 11)", so only map entries whose id has no loaded
        // message remain.
        messagesIdsSubquery
                .append(MessageMapDao.Properties.Id.columnName)
                .append(" NOT IN (")
                .append(TextUtils.join(", ", messagesIds))
                .append(")")
        ;

        final WhereCondition messagesIdsCondition = new WhereCondition.StringCondition(
                messagesIdsSubquery.toString()
        );

        // The ticket match is ANDed with the NOT IN list, so map entries of other tickets never
        // appear even though their ids are not in the list.
        mapMessageQueryBuilder.where(
                MessageMapDao.Properties.TicketId.eq(ticketId),
                new WhereCondition[]{
                        messagesIdsCondition
                }
        );

        return mapMessageQueryBuilder.list();
    }

    @Override
    public List<TicketMap> findTicketMapByGroupId(long groupId) {
        final QueryBuilder queryBuilder =
                daoSession.getTicketMapDao().queryBuilder();

        // Status -1 is the value deleteTicketEntries writes for a removed ticket, so such ticket
        // maps are hidden here. findTicketMapByGroupIdWithDeleted returns them too.
        queryBuilder.where(
                TicketMapDao.Properties.Status.notEq(-1),
                new WhereCondition[]{
                        TicketMapDao.Properties.GroupId.eq(groupId)
                }
        );

        queryBuilder.orderDesc(
                TicketMapDao.Properties.LastUpdate
        );

        return queryBuilder.list();
    }

    @Override
    public int findLoadedDelayedMetasCountByGroupId(long groupId) {
        final QueryBuilder queryBuilder =
                daoSession.getMetaDao().queryBuilder();

        // The group condition goes in through where and the two statuses through whereOr; greenDAO
        // ANDs the two groups. The count therefore means group matches AND (status 5 OR status 6).
        queryBuilder.where(
                MetaDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{}
        );

        queryBuilder.whereOr(
                MetaDao.Properties.StatusId.eq(5),
                MetaDao.Properties.StatusId.eq(6)
        );

        // count() returns a long and is narrowed to int, which assumes fewer than 2^31 matching
        // rows.
        return (int) queryBuilder.count();
    }

    @NonNull
    @Override
    public List<TicketMap> findUnloadedTicketMapByGroupId(long groupId) {
        final QueryBuilder queryBuilder =
                daoSession.getTicketMapDao().queryBuilder();

        // The raw StringCondition compares two columns of the same row, which a property condition
        // with a bound value cannot do. With RequestTimestamp 100 and LastUpdate 150 the map
        // counts as unloaded here.
        queryBuilder.where(
                TicketMapDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{
                        TicketMapDao.Properties.Status.notEq(-1),
                        new WhereCondition.StringCondition(
                                TicketMapDao.Properties.RequestTimestamp.columnName
                                        + " < " +
                                        TicketMapDao.Properties.LastUpdate.columnName
                        )
                }
        );

        queryBuilder.orderDesc(
                TicketMapDao.Properties.LastUpdate
        );

        return queryBuilder.list();
    }

    @NonNull
    @Override
    public List<TicketMap> findLoadedTicketMapByGroupId(long groupId) {
        final QueryBuilder queryBuilder =
                daoSession.getTicketMapDao().queryBuilder();

        // Uses >= where the unloaded query uses <. With RequestTimestamp 150 and LastUpdate 150
        // the map is loaded, so each non-deleted map falls into exactly one of the two lists,
        // unless either column is NULL, in which case it matches neither.
        queryBuilder.where(
                TicketMapDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{
                        TicketMapDao.Properties.Status.notEq(-1),
                        new WhereCondition.StringCondition(
                                TicketMapDao.Properties.RequestTimestamp.columnName
                                        + " >= " +
                                        TicketMapDao.Properties.LastUpdate.columnName
                        )
                }
        );

        queryBuilder.orderDesc(
                TicketMapDao.Properties.LastUpdate
        );

        return queryBuilder.list();
    }

    @Override
    public int findDelayedTicketsCountByGroupId(long groupId) {
        final QueryBuilder queryBuilder =
                daoSession.getTicketMapDao().queryBuilder();

        queryBuilder.where(
                TicketMapDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{}
        );

        // As in findLoadedDelayedMetasCountByGroupId, the whereOr group is ANDed with the group
        // match, counting rows with status 5 or 6 in this group.
        queryBuilder.whereOr(
                TicketMapDao.Properties.Status.eq(5),
                TicketMapDao.Properties.Status.eq(6)
        );

        return (int) queryBuilder.count();
    }

    @Override
    public List<Meta> findMetasByIds(long[] id) {
        final QueryBuilder queryBuilder =
                daoSession.getMetaDao().queryBuilder();

        // toTypedArray boxes the ids so that in(...) gets one value per id. The result is newest
        // LastUpdate first.
        queryBuilder.where(
                MetaDao.Properties.Id.in((Object[]) ArraysKt.toTypedArray(id)),
                new WhereCondition[]{}
        );

        queryBuilder.orderDesc(
                MetaDao.Properties.LastUpdate
        );

        return queryBuilder.list();
    }

    @Override
    public List<TicketMap> findTicketMap(List<Long> ticketMapIds) {
        final QueryBuilder queryBuilder =
                daoSession.getTicketMapDao().queryBuilder();

        // Ids without a ticket map row are skipped; order is not defined.
        queryBuilder.where(
                TicketMapDao.Properties.Id.in(ticketMapIds),
                new WhereCondition[]{}
        );

        return queryBuilder.list();
    }

    @Override
    public int findGroupLoadedTicketsCount(long groupId) {
        final QueryBuilder queryBuilder =
                daoSession.getMetaDao().queryBuilder();

        // Three chained notEq conditions exclude statuses -1, 5 and 6. A row whose StatusId is
        // NULL also fails each comparison in SQL and is not counted.
        queryBuilder.where(
                MetaDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{
                        MetaDao.Properties.StatusId.notEq(-1),
                        MetaDao.Properties.StatusId.notEq(5),
                        MetaDao.Properties.StatusId.notEq(6)
                }
        );

        return (int) queryBuilder.count();
    }

    @Override
    public int findGroupLoadedTicketsCount(long groupId, int tabType) {
        final QueryBuilder queryBuilder =
                daoSession.getMetaDao().queryBuilder();

        // The tab filter here uses the ExtractTab column, while findMetasByGroupIdAndTab filters
        // on Tab. Counts and pages are therefore grouped by different columns.
        queryBuilder.where(
                MetaDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{
                        MetaDao.Properties.ExtractTab.eq(tabType),
                        MetaDao.Properties.StatusId.notEq(-1),
                        MetaDao.Properties.StatusId.notEq(5),
                        MetaDao.Properties.StatusId.notEq(6)
                }
        );

        return (int) queryBuilder.count();
    }

    @Override
    public int findGroupTicketsCount(long groupId, int tabType) {
        // A tabType of 3 skips the tab filter and counts ticket maps of every tab through the
        // one-argument overload. Every other value counts only rows whose Tab equals it.
        if (tabType == 3) {
            return findGroupTicketsCount(groupId);
        }

        final QueryBuilder queryBuilder =
                daoSession.getTicketMapDao().queryBuilder();

        // The tab match comes on top of excluding statuses -1, 5 and 6, the same exclusions as the
        // overload without a tab.
        queryBuilder.where(
                TicketMapDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{
                        TicketMapDao.Properties.Tab.eq(tabType),
                        TicketMapDao.Properties.Status.notEq(-1),
                        TicketMapDao.Properties.Status.notEq(5),
                        TicketMapDao.Properties.Status.notEq(6)
                }
        );

        return (int) queryBuilder.count();
    }

    @Override
    public int findGroupTicketsCount(long groupId) {
        final QueryBuilder queryBuilder =
                daoSession.getTicketMapDao().queryBuilder();

        // Counts ticket maps from the ticket map table, not metas, so it can differ from
        // findGroupLoadedTicketsCount when maps exist without a loaded meta.
        queryBuilder.where(
                TicketMapDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{
                        TicketMapDao.Properties.Status.notEq(-1),
                        TicketMapDao.Properties.Status.notEq(5),
                        TicketMapDao.Properties.Status.notEq(6)
                }
        );

        return (int) queryBuilder.count();
    }

    @Override
    public List<MessageMap> findMessageMapItemsByTicketsIds(long[] ticketIds) {
        final QueryBuilder queryBuilder =
                daoSession.getMessageMapDao().queryBuilder();

        // Boxing the long[] gives one IN value per ticket. An empty array yields an empty value
        // list in the IN clause.
        queryBuilder.where(
                MessageMapDao.Properties.TicketId.in((Object[]) ArraysKt.toTypedArray(ticketIds)),
                new WhereCondition[]{}
        );

        return queryBuilder.list();
    }

    @Override
    public void insertOrReplaceTickets(Ticket... tickets) {
        // Tickets are written in one insert-or-replace transaction, overwriting rows with the same
        // id.
        daoSession.getTicketDao().insertOrReplaceInTx(tickets);
    }

    @Override
    public void insertOrReplaceTickets(List<Ticket> tickets) {
        daoSession.getTicketDao().insertOrReplaceInTx(tickets);
    }

    @Override
    public void insertOrReplaceMessages(Message... messages) {
        // Messages with an existing id are replaced whole, including columns the caller left unset
        // on the new object.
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

        // The id is the key, so unique() gives the message or null and cannot see two rows.
        queryBuilder.where(
                MessageDao.Properties.Id.eq(id),
                new WhereCondition[]{}
        );

        return (Message) queryBuilder.unique();
    }

    @Override
    public List<Message> findMessagesByIds(List<Long> ids) {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDao().queryBuilder();

        // Missing ids are skipped; order is not defined.
        queryBuilder.where(
                MessageDao.Properties.Id.in(ids),
                new WhereCondition[]{}
        );

        return queryBuilder.list();
    }

    @Override
    public List<Message> findMessagesByTicketId(long ticketId) {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDao().queryBuilder();

        queryBuilder.where(
                MessageDao.Properties.TicketId.eq(ticketId),
                new WhereCondition[]{}
        );

        // Oldest Timestamp first, the order a conversation is read in.
        queryBuilder.orderAsc(
                MessageDao.Properties.Timestamp
        );

        return queryBuilder.list();
    }

    @Override
    public List<Message> findFakeMessagesByTicketId(long ticketId) {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDao().queryBuilder();

        // Only messages with a negative id are returned, so positive and zero ids of the same
        // ticket are excluded.
        queryBuilder.where(
                MessageDao.Properties.TicketId.eq(ticketId),
                new WhereCondition[]{
                        MessageDao.Properties.Id.lt(0L)
                }
        );

        return queryBuilder.list();
    }

    @Override
    public List<Message> findLoadedContentMessagesByTicketId(long ticketId) {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDao().queryBuilder();

        // Type 0 with a non-null message text selects the messages whose content is present
        // locally; other types and rows with a NULL message are skipped.
        queryBuilder.where(
                MessageDao.Properties.TicketId.eq(ticketId),
                new WhereCondition[]{
                        MessageDao.Properties.Type.eq(0),
                        MessageDao.Properties.Message.isNotNull()
                }
        );

        return queryBuilder.list();
    }

    @NonNull
    @Override
    public List<Message> findMessagesFailed() {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDao().queryBuilder();

        // Delivered 2 across all tickets, sorted by descending id. The per-ticket variant below
        // adds only a ticket match.
        queryBuilder.where(
                MessageDao.Properties.Delivered.eq(2),
                new WhereCondition[]{}
        );

        queryBuilder.orderDesc(MessageDao.Properties.Id);

        return queryBuilder.list();
    }

    @Override
    public List<Message> findMessagesFailedByTicketId(long ticketId) {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDao().queryBuilder();

        queryBuilder.where(
                MessageDao.Properties.Delivered.eq(2),
                new WhereCondition[]{
                        MessageDao.Properties.TicketId.eq(ticketId)
                }
        );

        queryBuilder.orderDesc(MessageDao.Properties.Id);

        return queryBuilder.list();
    }

    @Override
    public List<Message> findMessagesSending() {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDao().queryBuilder();

        // Delivered 1 selects these rows, again highest id first.
        queryBuilder.where(
                MessageDao.Properties.Delivered.eq(1),
                new WhereCondition[]{}
        );

        queryBuilder.orderDesc(MessageDao.Properties.Id);

        return queryBuilder.list();
    }

    @Override
    public List<Message> findMessagesSendingByTicketId(long ticketId) {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDao().queryBuilder();

        queryBuilder.where(
                MessageDao.Properties.Delivered.eq(1),
                new WhereCondition[]{
                        MessageDao.Properties.TicketId.eq(ticketId)
                }
        );

        queryBuilder.orderDesc(MessageDao.Properties.Id);

        return queryBuilder.list();
    }

    @Override
    public List<Message> findMessagesUndelivered() {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDao().queryBuilder();

        // notEq(0) catches every nonzero Delivered value, including 1, 2 and 3, so this list
        // contains the failed, sending and waiting messages together.
        queryBuilder.where(
                MessageDao.Properties.Delivered.notEq(0),
                new WhereCondition[]{}
        );

        queryBuilder.orderDesc(MessageDao.Properties.Id);

        return queryBuilder.list();
    }

    @Override
    public List<Message> findMessagesUndeliveredByTicketId(long ticketId) {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDao().queryBuilder();

        queryBuilder.where(
                MessageDao.Properties.Delivered.notEq(0),
                new WhereCondition[]{
                        MessageDao.Properties.TicketId.eq(ticketId)
                }
        );

        queryBuilder.orderDesc(MessageDao.Properties.Id);

        return queryBuilder.list();
    }

    @Override
    public List<Message> findMessagesWithLocalMentions() {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDao().queryBuilder();

        // NOT LIKE '' without wildcards matches only a non-empty string. Together with isNotNull
        // it keeps type 0 messages whose Mentions column holds some text.
        queryBuilder.where(
                MessageDao.Properties.Type.eq(0),
                new WhereCondition[]{
                        MessageDao.Properties.Mentions.isNotNull(),
                        new WhereCondition.StringCondition(MessageDao.Properties.Mentions.columnName + " NOT LIKE ''")
                }
        );

        return queryBuilder.list();
    }

    @Override
    public List<Message> getAllMessages() {
        return daoSession.getMessageDao().loadAll();
    }

    @Override
    public List<MessageMap> findMessageMapByTicketId(long ticketId) {
        QueryBuilder queryBuilder = daoSession.getMessageMapDao().queryBuilder();
        queryBuilder.where(
                MessageMapDao.Properties.TicketId.eq(ticketId),
                new WhereCondition[]{}
        );
        return queryBuilder.list();
    }

    @Override
    public List<Message> findReadyMessagesBySyncString(List<String> syncStrings) {
        QueryBuilder queryBuilder = daoSession.getMessageDao().queryBuilder();
        // Id > 0 skips rows with negative or zero ids even when their sync string is in the list.
        queryBuilder.where(
                MessageDao.Properties.Id.gt(0L),
                new WhereCondition[]{
                        MessageDao.Properties.SyncString.in(syncStrings)
                }
        );
        return queryBuilder.list();
    }

    @NonNull
    @Override
    public List<Message> findMessagesBySyncString(@Nullable String messageSyncString) {
        // A null sync string needs IS NULL, because in SQL an equality comparison with NULL
        // matches no row.
        if (messageSyncString == null) {
            QueryBuilder queryBuilder = daoSession.getMessageDao().queryBuilder();
            queryBuilder.where(
                    MessageDao.Properties.SyncString.isNull(),
                    new WhereCondition[]{}
            );
            return queryBuilder.list();
        } else {
            QueryBuilder queryBuilder = daoSession.getMessageDao().queryBuilder();
            queryBuilder.where(
                    MessageDao.Properties.SyncString.eq(messageSyncString),
                    new WhereCondition[]{}
            );
            return queryBuilder.list();
        }
    }

    @Override
    public Ticket findTicketById(long id) {
        final QueryBuilder queryBuilder =
                daoSession.getTicketDao().queryBuilder();

        // Returns null for an unknown id.
        queryBuilder.where(
                TicketDao.Properties.Id.eq(id),
                new WhereCondition[]{}
        );

        return (Ticket) queryBuilder.unique();
    }

    @Override
    public List<Ticket> findReadyTicketsBySyncString(List<String> syncStrings) {
        QueryBuilder queryBuilder = daoSession.getTicketDao().queryBuilder();
        // As with messages, only tickets with a positive id are matched by sync string.
        queryBuilder.where(
                TicketDao.Properties.Id.gt(0L),
                new WhereCondition[]{
                        TicketDao.Properties.SyncString.in(syncStrings)
                }
        );
        return queryBuilder.list();
    }

    @NonNull
    @Override
    public List<Membership> findMembershipsByStatuses(int[] statusesIds) {
        final QueryBuilder queryBuilder =
                daoSession.getMembershipDao().queryBuilder();

        // Comma-separated list of the requested statuses
        final StringBuilder statusesList = new StringBuilder();
        // The loop appends every value but the last with ", " after it and then adds the last
        // alone. For example, {1, 3} gives "1, 3" and {4} gives "4"; an empty array leaves the
        // list empty and skips the loop.
        if (statusesIds.length != 0) {
            int last = statusesIds.length - 1;
            for (int index = 0; index < last; index++) {
                statusesList.append(statusesIds[index]);
                statusesList.append(", ");
            }
            statusesList.append(statusesIds[last]);
        }

        // The joined numbers are placed directly into an IN clause on the status column, e.g.
        // status IN (1, 3).
        queryBuilder.where(
                new WhereCondition.StringCondition(MembershipDao.Properties.Status.columnName + " IN (" + statusesList + ")"),
                new WhereCondition[]{}
        );

        return queryBuilder.list();
    }

    @Override
    public List<GroupMembership> findGroupMembershipsByGroupIdWithATimestamp(long groupId) {
        final QueryBuilder groupMembershipsQueryBuilder =
                daoSession.getGroupMembershipDao().queryBuilder();

        // Status 4 is excluded and LastTicketCreationTimestamp must be nonzero, so memberships
        // that never got a timestamp are left out.
        groupMembershipsQueryBuilder.where(
                GroupMembershipDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{
                        GroupMembershipDao.Properties.Status.notEq(4),
                        GroupMembershipDao.Properties.LastTicketCreationTimestamp.notEq(0)
                }
        );

        return groupMembershipsQueryBuilder.list();
    }

    @Override
    public List<GroupMembership> findGroupMembershipsByGroupId(long groupId) {
        final QueryBuilder groupMembershipsQueryBuilder =
                daoSession.getGroupMembershipDao().queryBuilder();

        // The same group query without the timestamp condition; only status 4 is excluded.
        groupMembershipsQueryBuilder.where(
                GroupMembershipDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{
                        GroupMembershipDao.Properties.Status.notEq(4)
                }
        );

        return groupMembershipsQueryBuilder.list();
    }

    @Override
    public List<GroupMembership> findGroupMembershipsByGroups(List<Long> groupIds) {
        final QueryBuilder groupMembershipQuery =
                daoSession.getGroupMembershipDao().queryBuilder();

        // No status filter: memberships of any status in the listed groups are returned.
        groupMembershipQuery.where(
                GroupMembershipDao.Properties.GroupId.in(groupIds),
                new WhereCondition[]{}
        );

        return groupMembershipQuery.list();
    }

    @Override
    public void insertOrReplaceGroupMemberships(List<GroupMembership> groupMemberships) {
        for (GroupMembership groupMembership : groupMemberships) {
            // Null entries in the list are skipped without error.
            if (groupMembership != null) {
                // The stored row for the same contact and group is read first. If two stored rows
                // share that pair, unique() throws a DaoException and the loop stops partway.
                final GroupMembership dbGroupMembership =
                        findGroupMembershipByUserIdAndGroupId(
                                groupMembership.getContactId(),
                                groupMembership.getGroupId());

                // Copying the stored lastTicketCreationTimestamp onto the incoming object keeps
                // the local value when the row is replaced. For example, a stored 1500 survives
                // even if the incoming membership carries 0.
                if (dbGroupMembership != null)
                    groupMembership.lastTicketCreationTimestamp = dbGroupMembership.lastTicketCreationTimestamp;

                // Each membership is written in its own transaction, so a failure later in the
                // list leaves the earlier ones saved.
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

    @Override
    public void insertOrReplaceGroupMembershipsForced(List<GroupMembership> groupMemberships) {
        // The forced variants skip the lookup, so the incoming lastTicketCreationTimestamp
        // overwrites the stored one, and all rows go in one transaction.
        daoSession.getGroupMembershipDao().insertOrReplaceInTx(groupMemberships);
    }

    @Override
    public void insertOrReplaceGroupMembershipsForced(GroupMembership... groupMemberships) {
        daoSession.getGroupMembershipDao().insertOrReplaceInTx(groupMemberships);
    }

    @Override
    public void removeGroupMembershipByGroupIdUserId(long userId, Long groupId) {
        final QueryBuilder queryBuilder =
                daoSession.getGroupMembershipDao().queryBuilder();

        // The first parameter is the user id even though the method name lists the group first; it
        // is matched against ContactId.
        queryBuilder.where(
                GroupMembershipDao.Properties.ContactId.eq(userId),
                new WhereCondition[]{
                        GroupMembershipDao.Properties.GroupId.eq(groupId),
                }
        );

        List<GroupMembership> groupMemberships = queryBuilder.list();

        if (groupMemberships != null) {
            // Every matching row is deleted in one transaction; an empty list deletes nothing.
            daoSession.getGroupMembershipDao().deleteInTx(groupMemberships);
        }
    }

    @Override
    public void removeGroupMembershipsByGroupId(long groupId) {
        final QueryBuilder queryBuilder =
                daoSession.getGroupMembershipDao().queryBuilder();

        // Deletes every membership of the group regardless of status, in one transaction.
        queryBuilder.where(
                GroupMembershipDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{}
        );

        List<GroupMembership> groupMemberships = queryBuilder.list();

        if (groupMemberships != null) {
            daoSession.getGroupMembershipDao().deleteInTx(groupMemberships);
        }
    }

    @Override
    public GroupMembership findGroupMembershipByUserIdAndGroupId(long userId, long groupId) {
        final QueryBuilder groupMembershipQuery =
                daoSession.getGroupMembershipDao().queryBuilder();

        groupMembershipQuery.where(
                GroupMembershipDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{
                        GroupMembershipDao.Properties.ContactId.eq(userId),
                }
        );

        // Returns null when the contact has no membership in the group, and throws a DaoException
        // when more than one row matches.
        return (GroupMembership) groupMembershipQuery.unique();
    }

    @Override
    public List<GroupMembership> findGroupMembershipsByUserId(long userId) {
        final QueryBuilder groupMembershipsQuery =
                daoSession.getGroupMembershipDao().queryBuilder();

        // Returns the contact's memberships across all groups and statuses.
        groupMembershipsQuery.where(
                GroupMembershipDao.Properties.ContactId.eq(userId),
                new WhereCondition[]{}
        );

        return groupMembershipsQuery.list();
    }

    @Nullable
    @Override
    public GroupMembership findGroupMembershipById(long id) {
        final QueryBuilder query =
                daoSession.getGroupMembershipDao().queryBuilder();

        query.where(GroupMembershipDao.Properties.Id.eq(id), new WhereCondition[]{});

        // Marked Nullable: an unknown id gives null.
        return (GroupMembership) query.unique();
    }

    @Override
    public List<Contact> findGroupMembersByGroupId(long groupId) {
        final QueryBuilder contactsQueryBuilder =
                daoSession.getContactDao().queryBuilder();

        // Joins the contact's key to GroupMembership.ContactId, so the conditions placed on the
        // join filter contacts through their membership rows.
        final org.greenrobot.greendao.query.Join mappedGroupMemberShipsJoin = contactsQueryBuilder.join(
                GroupMembership.class,
                GroupMembershipDao.Properties.ContactId
        );

        // The group match and the status-not-4 filter apply to the joined membership rows;
        // contacts whose only membership in the group has status 4 are left out.
        mappedGroupMemberShipsJoin.where(
                GroupMembershipDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{
                        GroupMembershipDao.Properties.Status.notEq(4)
                }
        );

        return contactsQueryBuilder.list();
    }

    @Override
    public void insertOrReplaceMetas(Meta... metas) {
        // Metas are written in one transaction, replacing rows with the same key.
        daoSession.getMetaDao().insertOrReplaceInTx(metas);
    }

    @Override
    public Meta findMetaById(long metaId) {
        final QueryBuilder queryBuilder =
                daoSession.getMetaDao().queryBuilder();

        queryBuilder.where(
                MetaDao.Properties.Id.eq(metaId),
                new WhereCondition[]{}
        );

        // Returns null for an unknown meta id.
        return (Meta) queryBuilder.unique();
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

    @Override
    public MessageDraft findMessageDraftById(long id) {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDraftDao().queryBuilder();

        // The given id is matched against TicketId, so this finds the draft of a ticket. A draft
        // whose message is NULL is treated as absent and gives null.
        queryBuilder.where(
                MessageDraftDao.Properties.TicketId.eq(id),
                new WhereCondition[]{
                        MessageDraftDao.Properties.Message.isNotNull()
                }
        );

        return (MessageDraft) queryBuilder.unique();
    }

    @Override
    public List<MessageDraft> getAllMessageDrafts() {
        final QueryBuilder queryBuilder =
                daoSession.getMessageDraftDao().queryBuilder();

        // Only drafts with a non-null message count; findMetasWithDraft builds its ticket list
        // from this.
        queryBuilder.where(
                MessageDraftDao.Properties.Message.isNotNull(),
                new WhereCondition[]{}
        );

        return queryBuilder.list();
    }

    @Override
    public List<Attachment> findDraftAttachmentsByTicketId(long ticketId) {
        final QueryBuilder attachmentQuery =
                daoSession.getAttachmentDao().queryBuilder();

        // MessageId 0 marks attachments not yet bound to a message. This returns the same rows as
        // findNewAttachmentsByTicketId.
        attachmentQuery.where(
                AttachmentDao.Properties.TicketId.eq(ticketId),
                new WhereCondition[]{
                        AttachmentDao.Properties.MessageId.eq(0)
                }
        );

        return attachmentQuery.list();
    }

    @Override
    public List<Attachment> findFakeAttachmentsByTicketId(long ticketId) {
        final QueryBuilder attachmentQuery =
                daoSession.getAttachmentDao().queryBuilder();

        // Negative MessageId selects attachments whose message has a negative id, the same sign
        // rule as findFakeMessagesByTicketId.
        attachmentQuery.where(
                AttachmentDao.Properties.TicketId.eq(ticketId),
                new WhereCondition[]{
                        AttachmentDao.Properties.MessageId.lt(0L)
                }
        );

        return attachmentQuery.list();
    }

    @Override
    public List<Attachment> findAttachmentsByMessageId(long messageId) {
        final QueryBuilder attachmentQuery =
                daoSession.getAttachmentDao().queryBuilder();

        // Matches every attachment bound to this message, including its preview rows.
        attachmentQuery.where(
                AttachmentDao.Properties.MessageId.eq(messageId),
                new WhereCondition[]{}
        );

        return attachmentQuery.list();
    }

    @Override
    public List<Attachment> findAttachmentsByTicketId(long ticketId) {
        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        // Returns every attachment of the ticket regardless of message or preview.
        attachmentsQueryBuilder.where(
                AttachmentDao.Properties.TicketId.eq(ticketId),
                new WhereCondition[]{}
        );

        return attachmentsQueryBuilder.list();
    }

    @Override
    public UploadingAttachment findUploadingAttachmentByAttachmentId(long attachmentId) {
        final QueryBuilder uploadingAttachmentQuery =
                daoSession.getUploadingAttachmentDao().queryBuilder();

        uploadingAttachmentQuery.where(
                UploadingAttachmentDao.Properties.AttachmentId.eq(attachmentId),
                new WhereCondition[]{}
        );

        // Throws a DaoException if more than one uploading row refers to the same attachment id.
        return (UploadingAttachment) uploadingAttachmentQuery.unique();
    }

    @Nullable
    @Override
    public UploadingAttachment findUploadingAttachmentByOriginString(String origin) {
        final QueryBuilder uploadingAttachmentQueryBuilder =
                daoSession.getUploadingAttachmentDao().queryBuilder();

        uploadingAttachmentQueryBuilder.where(
                UploadingAttachmentDao.Properties.OriginSource.eq(origin),
                new WhereCondition[]{}
        );

        // list() is used instead of unique() so that several rows with the same origin do not
        // throw.
        List<UploadingAttachment> uploadingAttachments = uploadingAttachmentQueryBuilder.list();

        // Exactly one match is required. No match and two or more matches both give null, so
        // callers cannot tell an ambiguous origin from an unknown one.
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
        // Delivered 3 selects messages waiting for their ticket; this overload ignores the sync
        // string.
        messageQueryBuilder.where(
                MessageDao.Properties.Delivered.eq(3),
                new WhereCondition[]{
                        MessageDao.Properties.TicketId.eq(ticketId)
                }
        );

        return messageQueryBuilder.list();
    }

    /**
     * The SyncString has to end with an underscore and the group id; for group 7 it ends with "_7".
     */
    @NonNull
    @Override
    public List<Message> findMessagesWaitingForTicket(long ticketId, long groupId) {
        final QueryBuilder messageQueryBuilder =
                daoSession.getMessageDao().queryBuilder();
        // GLOB is used instead of LIKE because in LIKE "_" is a single-character wildcard: "%_7"
        // would also match a sync string ending in "17". In GLOB "_" is literal, and the pattern
        // is bound as a parameter rather than pasted into the SQL.
        messageQueryBuilder.where(
                MessageDao.Properties.Delivered.eq(3),
                new WhereCondition[]{
                        MessageDao.Properties.TicketId.eq(ticketId),
                        MessageDao.Properties.SyncString.isNotNull(),
                        new WhereCondition.StringCondition(
                                MessageDao.Properties.SyncString.columnName + " GLOB ?",
                                "*_" + groupId)
                }
        );

        return messageQueryBuilder.list();
    }

    @Override
    public List<Attachment> findNewAttachmentsByTicketId(long ticketId) {
        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();
        // Attachments of the ticket still at MessageId 0, written with a long literal here and an
        // int in findDraftAttachmentsByTicketId.
        attachmentsQueryBuilder.where(
                AttachmentDao.Properties.TicketId.eq(ticketId),
                new WhereCondition[]{
                        AttachmentDao.Properties.MessageId.eq(0L)
                }
        );

        return attachmentsQueryBuilder.list();
    }

    @Override
    public MessageMap findMessageMapById(long id) {
        final QueryBuilder queryBuilder =
                daoSession.getMessageMapDao().queryBuilder();

        queryBuilder.where(
                MessageMapDao.Properties.Id.eq(id),
                new WhereCondition[]{}
        );

        return (MessageMap) queryBuilder.unique();
    }

    @Override
    public List<Meta> findNewMetasUndeliveredOrDraft() {
        final QueryBuilder metaQueryBuilder =
                daoSession.getMetaDao().queryBuilder();
        // Id <= 0 together with status -3 or -2 picks metas not yet assigned a positive id. No
        // group filter is applied.
        metaQueryBuilder.where(
                MetaDao.Properties.Id.le(0L),
                new WhereCondition[]{
                        MetaDao.Properties.StatusId.in(-3, -2)
                });
        return metaQueryBuilder.list();
    }

    @NonNull
    @Override
    public List<TicketMap> findTicketMapByGroupIdWithDeleted(long groupId) {
        final QueryBuilder queryBuilder =
                daoSession.getTicketMapDao().queryBuilder();

        // Unlike findTicketMapByGroupId, status -1 rows are kept, so ticket maps marked by
        // deleteTicketEntries are included.
        queryBuilder.where(
                TicketMapDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{}
        );

        queryBuilder.orderDesc(
                TicketMapDao.Properties.LastUpdate
        );

        return queryBuilder.list();
    }

    @Override
    public void removeTicketMaps(List<Long> ticketsIds) {
        // Removes the rows outright by key, in contrast to deleteTicketEntries, which keeps the
        // row and sets status -1.
        daoSession.getTicketMapDao().deleteByKeyInTx(ticketsIds);
    }

    @Override
    public void insertOrReplaceMetas(List<Meta> metas) {
        daoSession.getMetaDao().insertOrReplaceInTx(metas);
    }

    @Override
    public void removeMetas(List<Long> metaIds) {
        // Deletes metas by key in one transaction; unknown keys are ignored.
        daoSession.getMetaDao().deleteByKeyInTx(metaIds);
    }

    @Override
    public void removeMeta(long metaId) {
        // The single id is passed to the varargs key delete, still inside a transaction.
        daoSession.getMetaDao().deleteByKeyInTx(metaId);
    }

    @Override
    public void insertOrReplaceUploadingAttachments(UploadingAttachment... uploadingAttachments) {
        // Uploading rows are written in one transaction, replacing rows with the same key.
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
        // Two separate where calls are ANDed: a row must have AttachmentId 0 and MessageId 0.
        // Uploads of every ticket are included.
        queryBuilder.where(
                UploadingAttachmentDao.Properties.AttachmentId.eq(0),
                new WhereCondition[]{});

        queryBuilder.where(
                UploadingAttachmentDao.Properties.MessageId.eq(0),
                new WhereCondition[]{});

        return queryBuilder.list();
    }

    @NonNull
    @Override
    public List<UploadingAttachment> findUploadingAttachmentsByAttachmentIds(List<Long> attachmentIds) {
        final QueryBuilder queryBuilder =
                daoSession.getUploadingAttachmentDao().queryBuilder();
        // toArray yields an Object[] that in(...) takes as one value per attachment id.
        queryBuilder.where(UploadingAttachmentDao.Properties.AttachmentId.in(attachmentIds.toArray()), new WhereCondition[]{});

        return queryBuilder.list();
    }

    @Override
    public List<UploadingAttachment> findUploadingAttachmentsByTicketId(long ticketId) {
        final QueryBuilder queryBuilder =
                daoSession.getUploadingAttachmentDao().queryBuilder();
        // The raw PropertyCondition binds 0 into ">=?", which keeps rows with MessageId 0 or
        // positive and drops the negative ones returned by findFakeUploadingAttachmentsByTicketId.
        queryBuilder.where(
                UploadingAttachmentDao.Properties.TicketId.eq(ticketId),
                new WhereCondition[]{
                        new WhereCondition.PropertyCondition(UploadingAttachmentDao.Properties.MessageId, ">=?", 0L)
                }
        );

        // Ascending Id gives the uploads in the order their rows were created when ids are
        // assigned increasingly.
        queryBuilder.orderAsc(
                UploadingAttachmentDao.Properties.Id
        );

        return queryBuilder.list();
    }

    @Override
    public List<UploadingAttachment> findFakeUploadingAttachmentsByTicketId(long ticketId) {
        final QueryBuilder queryBuilder =
                daoSession.getUploadingAttachmentDao().queryBuilder();
        // Negative MessageId rows only, sorted by AttachmentId rather than Id.
        queryBuilder.where(
                UploadingAttachmentDao.Properties.TicketId.eq(ticketId),
                new WhereCondition[]{
                        UploadingAttachmentDao.Properties.MessageId.lt(0L)
                }
        );

        queryBuilder.orderAsc(
                UploadingAttachmentDao.Properties.AttachmentId
        );

        return queryBuilder.list();
    }

    @Override
    public List<UploadingAttachment> findReadyUploadingAttachmentsInDraftByTicketId(long ticketId) {
        final QueryBuilder queryBuilder =
                daoSession.getUploadingAttachmentDao().queryBuilder();
        // AttachmentId > 0 with MessageId 0: the upload already has an attachment id but is not
        // yet tied to a message.
        queryBuilder.where(
                UploadingAttachmentDao.Properties.TicketId.eq(ticketId),
                new WhereCondition[]{
                        UploadingAttachmentDao.Properties.AttachmentId.gt(0L),
                        UploadingAttachmentDao.Properties.MessageId.eq(0L)
                }
        );

        return queryBuilder.list();
    }

    @Override
    public List<UploadingAttachment> findUncompletedUploadingAttachmentsByTicketId(long ticketId) {
        final QueryBuilder queryBuilder =
                daoSession.getUploadingAttachmentDao().queryBuilder();
        // The per-ticket form of findUncompletedUploadingAttachments: both ids 0 and the ticket
        // matched.
        queryBuilder.where(
                UploadingAttachmentDao.Properties.AttachmentId.eq(0),
                new WhereCondition[]{
                        UploadingAttachmentDao.Properties.MessageId.eq(0),
                        UploadingAttachmentDao.Properties.TicketId.eq(ticketId)
                });

        return queryBuilder.list();
    }

    @Override
    public UploadingAttachment findUploadingAttachmentBySession(long sessionId) {
        final QueryBuilder queryBuilder =
                daoSession.getUploadingAttachmentDao().queryBuilder();

        // The session id is matched against the uploading row's Id, so it is the row key; unknown
        // ids give null.
        queryBuilder.where(
                UploadingAttachmentDao.Properties.Id.eq(sessionId),
                new WhereCondition[]{}
        );

        return (UploadingAttachment) queryBuilder.unique();
    }

    @Override
    public void removeUploadingAttachment(long uploadingAttachmentId) {
        // Deletes by key in a transaction; an unknown id is ignored.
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
        // Both the message and the ticket must match, so the same message id under another ticket
        // is not returned.
        queryBuilder.where(
                UploadingAttachmentDao.Properties.MessageId.eq(messageId),
                new WhereCondition[]{
                        UploadingAttachmentDao.Properties.TicketId.eq(ticketId)
                }
        );

        return queryBuilder.list();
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

        // FileType LIKE "image/%" matches any image MIME type, such as image/png. The other
        // conditions require no preview, a nonzero message id and a nonzero timestamp in the
        // ticket.
        attachmentsQueryBuilder.where(
                AttachmentDao.Properties.FileType.like("image/%"),
                new WhereCondition[]{
                        AttachmentDao.Properties.PreviewId.isNull(),
                        AttachmentDao.Properties.TicketId.eq(ticketId),
                        AttachmentDao.Properties.MessageId.notEq(0L),
                        AttachmentDao.Properties.Timestamp.notEq(0L)
                }
        );

        List<Attachment> attachments = attachmentsQueryBuilder.list();

        // The list is deduplicated in place by attachment Id before returning.
        removeDuplicateAttachments(attachments);

        return attachments;
    }

    @Override
    public List<Attachment> findMediaAttachmentsByTicketIdWithoutPreview(long ticketId) {
        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        // The OR group admits images and videos, and the where call below is ANDed with it.
        attachmentsQueryBuilder.whereOr(
                AttachmentDao.Properties.FileType.like("image/%"),
                AttachmentDao.Properties.FileType.like("video/%")
        );

        // Same preview, message and timestamp rules as the image-only query above; only the type
        // filter is wider.
        attachmentsQueryBuilder.where(
                AttachmentDao.Properties.PreviewId.isNull(),
                new WhereCondition[]{
                        AttachmentDao.Properties.TicketId.eq(ticketId),
                        AttachmentDao.Properties.MessageId.notEq(0L),
                        AttachmentDao.Properties.Timestamp.notEq(0L)
                }
        );

        List<Attachment> attachments = attachmentsQueryBuilder.list();

        removeDuplicateAttachments(attachments);

        return attachments;
    }

    @Override
    public void removeAttachments(List<Attachment> attachments) {
        // Each attachment is deleted by its local id in a separate transaction, so one failing
        // delete leaves earlier ones removed.
        for (int i = 0; i < attachments.size(); i++) {
            Attachment attachment = attachments.get(i);
            removeAttachmentByLocalId(attachment.getLocalId());
        }
    }

    @Override
    public void removeAttachmentsByMessageId(long messageId) {
        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        attachmentsQueryBuilder.where(
                AttachmentDao.Properties.MessageId.eq(messageId),
                new WhereCondition[]{}
        );

        List<Attachment> attachments = attachmentsQueryBuilder.list();

        // The local id is the DAO key, so the ids are collected and deleted together in one
        // transaction.
        ArrayList<Long> localIds = new ArrayList<>();
        for (Attachment attachment : attachments) {
            localIds.add(attachment.getLocalId());
        }

        daoSession.getAttachmentDao().deleteByKeyInTx(localIds);
    }

    @Override
    public void removeAttachmentByAttachmentId(long attachmentId) {
        // The lookup goes through findAttachmentById, which picks only one row by Id. When several
        // rows share the Id, only the one with the lowest MessageId is deleted and the rest stay.
        final Attachment attachment = findAttachmentById(attachmentId);
        if (attachment != null) {
            daoSession.getAttachmentDao().deleteInTx(attachment);
        }
    }

    @Override
    public List<Attachment> findVideoAttachmentsByTicketId(long ticketId) {
        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        // All video attachments of the ticket, whatever their message or preview state.
        attachmentsQueryBuilder.where(
                AttachmentDao.Properties.FileType.like("video/%"),
                new WhereCondition[]{
                        AttachmentDao.Properties.TicketId.eq(ticketId)
                }
        );

        List<Attachment> videoAttachments = attachmentsQueryBuilder.list();

        removeDuplicateAttachments(videoAttachments);

        return videoAttachments;
    }

    @Override
    public List<Attachment> findNonPreviewAttachmentsByMessageId(long messageId) {
        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        // The message match is ANDed with the OR group below.
        attachmentsQueryBuilder.where(
                AttachmentDao.Properties.MessageId.eq(messageId),
                new WhereCondition[]{}
        );

        final WhereCondition withoutPreview =
                AttachmentDao.Properties.PreviewId.gt(0L);

        final WhereCondition withPreview =
                AttachmentDao.Properties.PreviewId.isNull();
        // A row qualifies when PreviewId is positive or NULL, so rows with PreviewId 0 or negative
        // are excluded.
        attachmentsQueryBuilder.whereOr(withoutPreview, withPreview);

        return attachmentsQueryBuilder.list();
    }

    @NonNull
    @Override
    public List<Attachment> findUndeliveredVideosWithoutPreview(long ticketId) {
        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        // Like the image query but for videos with a negative MessageId, still requiring no
        // preview and a nonzero timestamp.
        attachmentsQueryBuilder.where(
                AttachmentDao.Properties.FileType.like("video/%"),
                new WhereCondition[]{
                        AttachmentDao.Properties.PreviewId.isNull(),
                        AttachmentDao.Properties.TicketId.eq(ticketId),
                        AttachmentDao.Properties.MessageId.lt(0L),
                        AttachmentDao.Properties.Timestamp.notEq(0L)
                }
        );

        List<Attachment> attachments = attachmentsQueryBuilder.list();

        removeDuplicateAttachments(attachments);

        return attachments;
    }

    @NonNull
    @Override
    public List<Attachment> findAllFullSizeOriginsByPreviewId(long previewId) {
        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        attachmentsQueryBuilder.where(
                AttachmentDao.Properties.PreviewId.eq(previewId),
                new WhereCondition[]{}
        );

        // Newest Timestamp first, so index 0 is the most recent full-size origin for the preview.
        attachmentsQueryBuilder.orderDesc(
                AttachmentDao.Properties.Timestamp
        );

        return attachmentsQueryBuilder.list();
    }

    @Override
    public Attachment findFullSizeOriginByPreviewId(long previewId) {
        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        attachmentsQueryBuilder.where(
                AttachmentDao.Properties.PreviewId.eq(previewId),
                new WhereCondition[]{}
        );

        attachmentsQueryBuilder.orderDesc(
                AttachmentDao.Properties.Timestamp
        );

        // list() is taken instead of unique() so that several rows sharing the preview do not
        // throw.
        List<Attachment> attachments = attachmentsQueryBuilder.list();

        // With no matching rows the result is null; otherwise the first row, the newest by
        // timestamp, is returned.
        if (attachments.size() == 0)
            return null;

        return attachments.get(0);
    }

    /**
     * The given value is matched against the Id column, not the local id key, and several rows can
     * share an Id: the one with the lowest MessageId is returned. A DaoException from the lookup is
     * turned into null, so callers get null both for no match and for a failed lookup.
     */
    @Nullable
    @Override
    public Attachment findAttachmentById(long attachmentLocalId) {
        try {
            final QueryBuilder attachmentsQueryBuilder =
                    daoSession.getAttachmentDao().queryBuilder();

            attachmentsQueryBuilder.where(
                    AttachmentDao.Properties.Id.eq(attachmentLocalId),
                    new WhereCondition[]{}
            );

            attachmentsQueryBuilder.orderAsc(
                    AttachmentDao.Properties.MessageId
            );

            // limit(1) lets unique() return one row even when several share the Id; without it
            // unique() would throw and the catch below would give null.
            attachmentsQueryBuilder.limit(1);

            Attachment attachment = (Attachment) attachmentsQueryBuilder.unique();

            return attachment;
        } catch (DaoException e) {
            return null;
        }
    }

    @Override
    public List<Attachment> findAttachmentsByIds(List<Long> attachmentIds) {
        // An empty list returns a new empty list without querying.
        if (attachmentIds.size() == 0)
            return new ArrayList<>();

        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        attachmentsQueryBuilder.where(
                AttachmentDao.Properties.Id.in(attachmentIds),
                new WhereCondition[]{}
        );

        return attachmentsQueryBuilder.list();
    }

    @Override
    public List<Attachment> findAttachmentsByIds(long[] attachmentIds) {
        // A null or empty array returns a new empty list, so no query with an empty IN list runs.
        if (attachmentIds == null || attachmentIds.length == 0)
            return new ArrayList<>();

        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        // The ids are boxed so that in(...) receives one value per id.
        attachmentsQueryBuilder.where(
                AttachmentDao.Properties.Id.in((Object[]) ArraysKt.toTypedArray(attachmentIds)),
                new WhereCondition[]{}
        );

        return attachmentsQueryBuilder.list();
    }

    @Override
    public List<Attachment> findAudioAttachmentsByTicketId(long ticketId) {
        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        // The ticket match and the OR group below are ANDed.
        attachmentsQueryBuilder.where(
                AttachmentDao.Properties.TicketId.eq(ticketId),
                new WhereCondition[]{}
        );

        // Types ending in "/ogg" or "/mp3" count as audio, for example "audio/ogg" or
        // "voicemessage/mp3".
        attachmentsQueryBuilder.whereOr(
                AttachmentDao.Properties.FileType.like("%/ogg"),
                AttachmentDao.Properties.FileType.like("%/mp3")
        );

        List<Attachment> audioAttachments = attachmentsQueryBuilder.list();

        removeDuplicateAttachments(audioAttachments);

        return audioAttachments;
    }

    @Override
    public List<Attachment> findDocumentAttachmentsByTicketId(long ticketId) {
        // Collects documents in two queries: first everything that is neither image, video nor
        // voice message, then videos without a usable preview, which are listed as documents too.
        final StringBuilder fileTypeCondition = new StringBuilder("");

        // The condition reads: type NOT LIKE 'image/%' AND type NOT LIKE 'video/%' AND type NOT
        // LIKE 'voicemessage/mp3'. The last pattern has no wildcard and compares the whole value.
        // A row with a NULL FileType fails every NOT LIKE and is left out.
        fileTypeCondition
                .append(AttachmentDao.Properties.FileType.columnName)
                .append(" NOT LIKE 'image/%'")
                .append(" AND ")
                .append(AttachmentDao.Properties.FileType.columnName)
                .append(" NOT LIKE 'video/%'")
                .append(" AND ")
                .append(AttachmentDao.Properties.FileType.columnName)
                .append(" NOT LIKE '")
                .append("voicemessage/mp3")
                .append("'");

        WhereCondition.StringCondition fileTypeRawCondition =
                new WhereCondition.StringCondition(fileTypeCondition.toString());

        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        // Only attachments with a positive MessageId in this ticket are considered.
        attachmentsQueryBuilder.where(
                fileTypeRawCondition,
                new WhereCondition[]{
                        AttachmentDao.Properties.MessageId.gt(0L),
                        AttachmentDao.Properties.TicketId.eq(ticketId)
                }
        );

        List<Attachment> documentAttachments = attachmentsQueryBuilder.list();

        final QueryBuilder videoMessageVideoAttachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        // The second query takes videos of the ticket with a positive MessageId.
        videoMessageVideoAttachmentsQueryBuilder.where(
                AttachmentDao.Properties.FileType.like("video/%"),
                new WhereCondition[]{
                        AttachmentDao.Properties.TicketId.eq(ticketId),
                        AttachmentDao.Properties.MessageId.gt(0L)
                }
        );

        // Videos whose PreviewId is NULL or 0 join the document list; videos with a real preview
        // stay out.
        videoMessageVideoAttachmentsQueryBuilder.whereOr(
                AttachmentDao.Properties.PreviewId.isNull(),
                AttachmentDao.Properties.PreviewId.eq(0L)
        );

        List<Attachment> videoMessageVideoAttachments =
                videoMessageVideoAttachmentsQueryBuilder.list();

        // The two result lists are concatenated, documents first, then videos.
        documentAttachments.addAll(videoMessageVideoAttachments);

        // Deduplication keeps the first occurrence of each Id, so an attachment appearing in both
        // queries stays in its document position.
        removeDuplicateAttachments(documentAttachments);

        return documentAttachments;
    }

    @Override
    public List<Attachment> getAllAttachments() {
        // Loads every attachment row into memory.
        return daoSession.getAttachmentDao().loadAll();
    }

    @Override
    public void insertOrReplaceAttachments(Attachment... attachments) {
        // Attachments are written in one transaction, replacing rows with the same local id key.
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

        // The first OR group restricts to images and videos.
        mediaAttachmentPreviewsQueryBuilder.whereOr(
                AttachmentDao.Properties.FileType.like("image/%"),
                AttachmentDao.Properties.FileType.like("video/%")
        );

        // The ticket match and the nonzero MessageId are ANDed with the type group.
        mediaAttachmentPreviewsQueryBuilder.where(
                AttachmentDao.Properties.TicketId.eq(ticketId),
                new WhereCondition[]{
                        AttachmentDao.Properties.MessageId.notEq(0L)
                }
        );

        // A second OR group, ANDed with the first: a row qualifies only when its PreviewId is NULL
        // or 0.
        mediaAttachmentPreviewsQueryBuilder.whereOr(
                AttachmentDao.Properties.PreviewId.isNull(),
                AttachmentDao.Properties.PreviewId.eq(0L)
        );

        List<Attachment> mediaAttachmentPreviews =
                mediaAttachmentPreviewsQueryBuilder.list();

        removeDuplicateAttachments(mediaAttachmentPreviews);

        return mediaAttachmentPreviews;
    }

    @Override
    public List<Attachment> findMediaAttachmentsByTicketIdWithPreview(long ticketId) {
        final QueryBuilder mediaAttachmentsWithPreviewQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        // The OR group allows images and videos; each where call below is ANDed with it.
        mediaAttachmentsWithPreviewQueryBuilder.whereOr(
                AttachmentDao.Properties.FileType.like("image/%"),
                AttachmentDao.Properties.FileType.like("video/%")
        );

        // A positive PreviewId is required, making this the counterpart of
        // findMediaAttachmentPreviewsByTicketId.
        mediaAttachmentsWithPreviewQueryBuilder.where(
                AttachmentDao.Properties.PreviewId.gt(0L),
                new WhereCondition[]{}
        );

        // MessageId is compared with an int 0 here and Timestamp with a long; both exclude zero
        // values.
        mediaAttachmentsWithPreviewQueryBuilder.where(
                AttachmentDao.Properties.TicketId.eq(ticketId),
                new WhereCondition[]{
                        AttachmentDao.Properties.MessageId.notEq(0),
                        AttachmentDao.Properties.Timestamp.notEq(0L)
                }
        );

        List<Attachment> mediaAttachmentsWithPreview =
                mediaAttachmentsWithPreviewQueryBuilder.list();

        removeDuplicateAttachments(mediaAttachmentsWithPreview);

        return mediaAttachmentsWithPreview;
    }

    @Override
    public List<Attachment> findOldImagesAttachmentsByTicketId(long ticketId) {
        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();

        // Only attachments typed application/octet-stream with a positive MessageId in the ticket
        // qualify.
        attachmentsQueryBuilder.where(
                AttachmentDao.Properties.MessageId.gt(0L),
                new WhereCondition[]{
                        AttachmentDao.Properties.TicketId.eq(ticketId),
                        AttachmentDao.Properties.FileType.
                                eq("application/octet-stream")
                }
        );

        // The path must lie under /attachments/oldfiles/ and end in .jpg, .jpeg or .png, with or
        // without a trailing .iw. For example, "/data/attachments/oldfiles/a.png.iw" matches.
        attachmentsQueryBuilder.whereOr(
                AttachmentDao.Properties.Path.like(
                        "%/attachments/oldfiles/%.jpg.iw"),
                AttachmentDao.Properties.Path.like(
                        "%/attachments/oldfiles/%.jpeg.iw"),
                AttachmentDao.Properties.Path.like(
                        "%/attachments/oldfiles/%.png.iw"),
                AttachmentDao.Properties.Path.like(
                        "%/attachments/oldfiles/%.jpg"),
                AttachmentDao.Properties.Path.like(
                        "%/attachments/oldfiles/%.jpeg"),
                AttachmentDao.Properties.Path.like(
                        "%/attachments/oldfiles/%.png")
        );

        // The preview group is ANDed with the path group: PreviewId NULL or positive, so PreviewId
        // 0 rows are excluded.
        attachmentsQueryBuilder.whereOr(
                AttachmentDao.Properties.PreviewId.isNull(),
                AttachmentDao.Properties.PreviewId.gt(0L)
        );

        final List<Attachment> oldImagesAttachments =
                attachmentsQueryBuilder.list();

        removeDuplicateAttachments(oldImagesAttachments);

        return oldImagesAttachments;
    }

    @NonNull
    @Override
    public List<Ticket> findTicketsByIds(long[] ticketIds) {
        final QueryBuilder ticketQueryBuilder =
                daoSession.getTicketDao().queryBuilder();

        // Boxing the ticket ids gives one IN value per ticket; the result is unsorted.
        ticketQueryBuilder.where(TicketDao.Properties.Id.in((Object[]) ArraysKt.toTypedArray(
                ticketIds
        )), new WhereCondition[]{});

        return ticketQueryBuilder.list();
    }

    @Override
    public List<TicketMap> getAllTicketMaps() {
        return daoSession.getTicketMapDao().loadAll();
    }

    @Override
    public TicketMap findTicketMapById(long ticketMapId) {
        final QueryBuilder queryBuilder =
                daoSession.getTicketMapDao().queryBuilder();

        queryBuilder.where(
                TicketMapDao.Properties.Id.eq(ticketMapId),
                new WhereCondition[]{}
        );

        // Returns null for an unknown id; deleteTicketEntries uses this to find the map it marks.
        return (TicketMap) queryBuilder.unique();
    }

    @Override
    public List<Ticket> getAllTickets() {
        return daoSession.getTicketDao().loadAll();
    }

    @Override
    public List<Ticket> findTicketsByGroupId(long groupId) {
        QueryBuilder ticketQueryBuilder = daoSession.getTicketDao().queryBuilder();
        // Every ticket row of the group, in any status and of any id sign.
        ticketQueryBuilder.where(
                TicketDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{}
        );
        return ticketQueryBuilder.list();
    }

    @Override
    public List<Membership> findAllMembershipsByTickets(long[] ticketIds) {
        final QueryBuilder queryBuilder =
                daoSession.getMembershipDao().queryBuilder();

        // Boxing gives one IN value per ticket; memberships of any status are returned.
        queryBuilder.where(
                MembershipDao.Properties.TicketId.in((Object[]) ArraysKt.toTypedArray(ticketIds)),
                new WhereCondition[]{}
        );

        return queryBuilder.list();
    }

    @Override
    public List<Ticket> findTicketsByAuthorId(long authorId) {
        final QueryBuilder ticketsQueryBuilder = daoSession.getTicketDao().queryBuilder();
        // The author id is matched against OwnerId.
        ticketsQueryBuilder.where(
                TicketDao.Properties.OwnerId.eq(authorId),
                new WhereCondition[]{}
        );
        return ticketsQueryBuilder.list();
    }

    @Override
    public Membership findMembershipById(long membershipId) {
        final QueryBuilder membershipQueryBuilder =
                daoSession.getMembershipDao().queryBuilder();
        membershipQueryBuilder.where(
                MembershipDao.Properties.Id.eq(membershipId),
                new WhereCondition[]{}
        );
        // Returns null for an unknown membership id.
        final Membership membership = (Membership) membershipQueryBuilder.unique();

        return membership;
    }

    @Override
    public List<Membership> findAllMembershipsByTicketId(long ticketId) {
        final QueryBuilder queryBuilder =
                daoSession.getMembershipDao().queryBuilder();

        queryBuilder.where(
                MembershipDao.Properties.TicketId.eq(ticketId),
                new WhereCondition[]{}
        );

        return queryBuilder.list();
    }

    @Override
    public List<Membership> findActualMembershipsByTicketId(long ticketId) {
        final QueryBuilder queryBuilder =
                daoSession.getMembershipDao().queryBuilder();

        // Status 1 selects the memberships treated as current; other statuses are left out.
        queryBuilder.where(
                MembershipDao.Properties.TicketId.eq(ticketId),
                new WhereCondition[]{
                        MembershipDao.Properties.Status.eq(1)
                }
        );

        return queryBuilder.list();
    }

    @Override
    public List<Contact> findTicketMembersByTicketId(long ticketId) {
        List<Membership> memberships;
        List<Long> contactsIds = new ArrayList<>();

        // Memberships come from the MembershipRepository resolved through Koin, then their user
        // ids are looked up as contacts.
        memberships = org.koin.java.KoinJavaComponent.get(
                MembershipRepository.class)
                .findActualMembershipsByTicketId(ticketId);

        for (Membership membership : memberships) {
            contactsIds.add(membership.getUserId());
        }

        final QueryBuilder contactsQueryBuilder =
                daoSession.getContactDao().queryBuilder();

        // Users without a stored Contact row are missing from the result.
        contactsQueryBuilder.where(
                ContactDao.Properties.Id.in(contactsIds),
                new WhereCondition[]{}
        );

        return contactsQueryBuilder.list();
    }

    @Override
    public List<Contact> findNonDeletedTicketMembersByTicketId(long ticketId) {
        List<Membership> memberships;
        List<Long> contactsIds = new ArrayList<>();

        // All memberships of the ticket are fetched through the repository and filtered in Java.
        memberships = org.koin.java.KoinJavaComponent.get(
                MembershipRepository.class)
                .findAllMembershipsByTicketId(ticketId);

        for (Membership membership : memberships) {
            // Memberships with status 2 or 3 are skipped; any other status contributes the user.
            if (membership.getStatus() != 2
                    && membership.getStatus() != 3) {

                contactsIds.add(membership.getUserId());
            }
        }

        final QueryBuilder contactsQueryBuilder =
                daoSession.getContactDao().queryBuilder();

        contactsQueryBuilder.where(
                ContactDao.Properties.Id.in(contactsIds),
                new WhereCondition[]{}
        );

        return contactsQueryBuilder.list();
    }

    @Override
    public Membership findMembershipByUserIdTicketId(long userId, long ticketId) {
        final QueryBuilder membershipsQueryBuilder =
                daoSession.getMembershipDao().queryBuilder();
        // User and ticket are ANDed; a second row for the same pair makes unique() throw a
        // DaoException.
        membershipsQueryBuilder.where(
                MembershipDao.Properties.UserId.eq(userId),
                new WhereCondition[]{
                        MembershipDao.Properties.TicketId.eq(ticketId)
                }
        );
        return (Membership) membershipsQueryBuilder.unique();
    }

    @Override
    public List<Ticket> findAllNotProcessedTicketsInGroup(long groupId, long loggedUserId) {
        QueryBuilder ticketQueryBuilder = daoSession.getTicketDao().queryBuilder();
        // Two where calls are ANDed: tickets of the group owned by the given user.
        ticketQueryBuilder.where(TicketDao.Properties.GroupId.eq(groupId), new WhereCondition[]{});
        ticketQueryBuilder.where(TicketDao.Properties.OwnerId.eq(loggedUserId), new WhereCondition[]{});
        // The newest 50 tickets by UpdateDate are loaded and only then filtered in Java.
        ticketQueryBuilder.orderDesc(TicketDao.Properties.UpdateDate);
        ticketQueryBuilder.limit(50);
        List<Ticket> tickets = ticketQueryBuilder.list();
        List<Ticket> result = new ArrayList<>();
        for (Ticket ticket : tickets) {
            // Tickets whose user timestamp flag is false are kept. If the 50 loaded tickets all
            // have it set, the result is empty even when older tickets further down would qualify.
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

        // Id <= 0 within the group finds the group's ticket without a positive id; two such
        // tickets make unique() throw a DaoException.
        ticketQueryBuilder.where(
                TicketDao.Properties.Id.le(0L),
                new WhereCondition[]{
                        TicketDao.Properties.GroupId.eq(groupId)
                }
        );

        return (Ticket) ticketQueryBuilder.unique();
    }

    @Override
    public List<Ticket> findTicketUndeliveredOrDraft() {
        final QueryBuilder ticketsQueryBuilder =
                daoSession.getTicketDao().queryBuilder();

        // Id <= 0 is ANDed with the OR group, so only non-positive tickets with status -3 or -2
        // qualify, across all groups.
        ticketsQueryBuilder.where(
                TicketDao.Properties.Id.le(0L),
                new WhereCondition[]{}
        );

        ticketsQueryBuilder.whereOr(
                TicketDao.Properties.Status.eq(-3),
                TicketDao.Properties.Status.eq(-2));

        return ticketsQueryBuilder.list();
    }

    @Override
    public List<Ticket> findTicketUndelivered() {
        final QueryBuilder ticketsQueryBuilder =
                daoSession.getTicketDao().queryBuilder();

        // Narrows the previous query to status -3 alone.
        ticketsQueryBuilder.where(
                TicketDao.Properties.Id.le(0L),
                new WhereCondition[]{
                        TicketDao.Properties.Status.eq(-3)
                }
        );

        return ticketsQueryBuilder.list();
    }

    @Override
    public Message findFirstMessageOfTicket(long ticketId) {
        final QueryBuilder messageQueryBuilder =
                daoSession.getMessageDao().queryBuilder();

        // Only positive message ids count, so negative and zero ids are never the first message.
        messageQueryBuilder.where(
                MessageDao.Properties.TicketId.eq(ticketId),
                new WhereCondition[]{
                        MessageDao.Properties.Id.gt(0)
                }
        );

        messageQueryBuilder.orderAsc(
                MessageDao.Properties.Id
        );

        // The whole list is loaded and the lowest id taken; an empty list gives null.
        List<Message> messages = messageQueryBuilder.list();

        if (messages.size() > 0) {
            return messages.get(0);
        }

        return null;
    }

    @Override
    public Message findLastDeliveredMessageOfTicket(long ticketId) {
        final QueryBuilder messageQueryBuilder =
                daoSession.getMessageDao().queryBuilder();

        // Delivered 0 with the highest id first; null when the ticket has no such message.
        messageQueryBuilder.where(
                MessageDao.Properties.TicketId.eq(ticketId),
                new WhereCondition[]{
                        MessageDao.Properties.Delivered.eq(0)
                }
        );

        messageQueryBuilder.orderDesc(
                MessageDao.Properties.Id
        );

        List<Message> messages = messageQueryBuilder.list();

        if (messages.size() > 0) {
            return messages.get(0);
        }

        return null;
    }

    @Override
    public Message findLastDeliveredMessageOfTicketWithMessage(long ticketId) {
        final QueryBuilder messageQueryBuilder =
                daoSession.getMessageDao().queryBuilder();

        // Adds a non-null message condition, so a delivered message without text is skipped in
        // favour of an earlier one with text.
        messageQueryBuilder.where(
                MessageDao.Properties.TicketId.eq(ticketId),
                new WhereCondition[]{
                        MessageDao.Properties.Delivered.eq(0),
                        MessageDao.Properties.Message.isNotNull()
                }
        );

        messageQueryBuilder.orderDesc(
                MessageDao.Properties.Id
        );

        List<Message> messages = messageQueryBuilder.list();

        if (messages.size() > 0) {
            return messages.get(0);
        }

        return null;
    }

    @Override
    public MessageMap findFirstMessageMapOfTicket(long ticketId) {
        final QueryBuilder messageMapQueryBuilder =
                daoSession.getMessageMapDao().queryBuilder();

        messageMapQueryBuilder.where(
                MessageMapDao.Properties.TicketId.eq(ticketId),
                new WhereCondition[]{}
        );

        // Ordered by CreateTimestamp rather than id; the oldest map entry is returned, or null
        // when none exist.
        messageMapQueryBuilder.orderAsc(
                MessageMapDao.Properties.CreateTimestamp
        );

        List<MessageMap> messagesMap = messageMapQueryBuilder.list();

        if (messagesMap.size() > 0) {
            return messagesMap.get(0);
        }

        return null;
    }

    @Override
    public MessageMap findLastMessageMapOfTicket(long ticketId) {
        final QueryBuilder messageMapQueryBuilder =
                daoSession.getMessageMapDao().queryBuilder();

        messageMapQueryBuilder.where(
                MessageMapDao.Properties.TicketId.eq(ticketId),
                new WhereCondition[]{}
        );

        // Descending CreateTimestamp gives the newest map entry, or null for a ticket without
        // entries.
        messageMapQueryBuilder.orderDesc(
                MessageMapDao.Properties.CreateTimestamp
        );

        List<MessageMap> messagesMap = messageMapQueryBuilder.list();

        if (messagesMap.size() > 0) {
            return messagesMap.get(0);
        }

        return null;
    }

    @Override
    public void removeDraft(long metaId) {
        // The meta id is passed as the ticket id to three repositories in turn: draft, uploading
        // attachments, then memberships. None of the three goes through daoSession directly.
        org.koin.java.KoinJavaComponent.get(
                DraftRepository.class)
                .deleteDraft(metaId);

        org.koin.java.KoinJavaComponent.get(
                UploadingAttachmentRepository.class)
                .deleteUploadingAttachmentsByTicketId(metaId);

        org.koin.java.KoinJavaComponent.get(
                MembershipRepository.class)
                .deleteMembershipsByTicketId(metaId);
    }

    @Override
    public Group findGroupById(long id) {
        final QueryBuilder queryBuilder =
                daoSession.getGroupDao().queryBuilder();

        queryBuilder.where(
                GroupDao.Properties.Id.eq(id),
                new WhereCondition[]{}
        );

        // Returns null for an unknown group id.
        Group group = (Group) queryBuilder.unique();

        return group;
    }

    @Override
    public void insertOrReplaceGroupMapItems(GroupMapItem... groupMapItems) {
        // Group map items are written in one transaction, replacing rows with the same key.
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
        // Groups are written in one transaction; an existing group id is overwritten whole.
        daoSession.getGroupDao().insertOrReplaceInTx(groups);
    }

    @Override
    public void insertOrReplaceGroups(List<Group> groups) {
        daoSession.getGroupDao().insertOrReplaceInTx(groups);
    }

    @Override
    public void insertOrReplaceContacts(Contact... contacts) {
        // Contacts are written in one transaction, replacing rows with the same id.
        daoSession.getContactDao().insertOrReplaceInTx(contacts);
    }

    @Override
    public void insertOrReplaceContacts(List<Contact> contacts) {
        daoSession.getContactDao().insertOrReplaceInTx(contacts);
    }

    @Override
    public void insertOrReplaceMemberships(Membership... membership) {
        // Memberships are written in one transaction, replacing rows with the same key.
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

        // User and ticket are ANDed; unique() throws a DaoException if two rows match.
        queryBuilder.where(
                MembershipDao.Properties.UserId.eq(userId),
                new WhereCondition[]{
                        MembershipDao.Properties.TicketId.eq(ticketId)
                }
        );

        Membership membership = (Membership) queryBuilder.unique();

        if (membership != null) {
            // A single delete without a transaction wrapper, run only when a row was found.
            daoSession.getMembershipDao().delete(membership);
        }
    }

    @Override
    public void removeMemberships(List<Membership> memberships) {
        // Deletes the given membership objects in one transaction.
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
        // The contacts are deleted in one transaction using their keys.
        daoSession.getContactDao().deleteInTx(metaInfo);
    }

    @Override
    public void removeAttachmentByLocalId(long attachmentId) {
        // The parameter is used as the attachment DAO key, which is the local id, not the Id
        // column.
        daoSession.getAttachmentDao().deleteByKeyInTx(attachmentId);
    }

    @Override
    public void removeTickets(Long... ticketsId) {
        // Deletes tickets by key in one transaction; unknown ids are ignored.
        daoSession.getTicketDao().deleteByKeyInTx(ticketsId);
    }

    @Override
    public void removeTickets(List<Long> ticketsId) {
        daoSession.getTicketDao().deleteByKeyInTx(ticketsId);
    }

    @Override
    public void removeForTicketWithAttachmentValidation(
            long ticketId,
            Function1<Attachment, Boolean> validation) {
        // Every attachment of the ticket is checked first, then the ticket entries are removed.
        List<Attachment> attachments = findAttachmentsByTicketId(ticketId);
        for (int i = 0; i < attachments.size(); ++i) {
            Attachment attach = attachments.get(i);
            // An attachment is deleted when validation returns false and kept when it returns
            // true. The Boolean is unboxed, so validation must not return null.
            if (!validation.invoke(attach)) {
                removeAttachmentByLocalId(attach.getLocalId());
            }
        }
        // The ticket, meta, drafts and memberships go away whichever attachments were kept.
        deleteTicketEntries(ticketId);
    }

    @Override
    public void removeForTicket(long ticketId) {
        // Skips attachment handling and removes only the ticket entries.
        deleteTicketEntries(ticketId);
    }

    /**
     * Method deletes the ticket with its meta, drafts and memberships
     * and marks its ticket map as deleted.
     *
     * @param ticketId id of the ticket
     */
    public final void deleteTicketEntries(long ticketId) {
        // The meta is removed through the MetaRepository resolved from Koin, using the ticket id
        // as the meta id.
        org.koin.java.KoinJavaComponent.get(
                MetaRepository.class)
                .removeMeta(ticketId);

        // A one-element Long[] matches the varargs key delete of the ticket DAO.
        Long[] ticketIds = new Long[1];
        ticketIds[0] = ticketId;
        daoSession.getTicketDao().deleteByKeyInTx(ticketIds);

        // removeDraft also clears the ticket's uploading attachments and memberships through
        // repositories; the two calls after it repeat the membership and draft deletions.
        removeDraft(ticketId);

        org.koin.java.KoinJavaComponent.get(
                MembershipRepository.class)
                .deleteMembershipsByTicketId(ticketId);

        org.koin.java.KoinJavaComponent.get(
                DraftRepository.class)
                .deleteDraft(ticketId);

        // The ticket map shares the ticket's id; when there is none, nothing is marked.
        TicketMap ticketMap = findTicketMapById(ticketId);

        if (ticketMap != null) {
            // Status -1 keeps the row but hides it from findTicketMapByGroupId, the loaded and
            // unloaded map queries and the ticket counts, while findTicketMapByGroupIdWithDeleted
            // still returns it.
            ticketMap.setStatus(-1);

            TicketMap[] ticketMaps = new TicketMap[1];
            ticketMaps[0] = ticketMap;

            daoSession.getTicketMapDao().insertOrReplaceInTx(ticketMaps);
        }
    }

    @Override
    public void removeGroup(long groupId) {
        // Deletes only the group row by key; removeGroupCascade also clears its ticket maps,
        // tickets and metas.
        daoSession.getGroupDao().deleteByKeyInTx(groupId);
    }

    @Override
    public void removeMessage(long messageId) {
        // Deletes the message by key in a transaction; its attachments stay.
        daoSession.getMessageDao().deleteByKeyInTx(messageId);
    }

    @Override
    public List<ChatItem> getAllUnorderedChatAdaptedByTicketId(long ticketId) {
        QueryBuilder messageQueryBuilder = daoSession.getMessageDao().queryBuilder();
        // Messages of the ticket with non-null text are taken.
        messageQueryBuilder.where(
                MessageDao.Properties.TicketId.eq(ticketId),
                new WhereCondition[]{
                        MessageDao.Properties.Message.isNotNull()
                }
        );

        final QueryBuilder attachmentsQueryBuilder =
                daoSession.getAttachmentDao().queryBuilder();
        // Attachments of the ticket that are bound to a message, meaning MessageId is not 0.
        attachmentsQueryBuilder.where(
                AttachmentDao.Properties.TicketId.eq(ticketId),
                new WhereCondition[]{
                        AttachmentDao.Properties.MessageId.notEq(0L)
                }
        );

        final List<Message> messages = messageQueryBuilder.list();
        final List<Attachment> attachments = attachmentsQueryBuilder.list();

        // Messages come first and attachments after, with no sorting, so callers must order the
        // items themselves. Both types are added to a ChatItem list.
        List<ChatItem> chatItems = new ArrayList<>();
        chatItems.addAll(messages);
        chatItems.addAll(attachments);

        return chatItems;
    }

    @Override
    public void removeMessageDraft(long ticketId) {
        // The draft key is the ticket id.
        daoSession.getMessageDraftDao().deleteByKeyInTx(ticketId);

        List<UploadingAttachment> uploadingAttachments =
                org.koin.java.KoinJavaComponent.get(
                        UploadingAttachmentRepository.class)
                        .findUploadingAttachmentsByTicketId(ticketId);

        // Only the first uploading attachment returned by the repository is checked. If its
        // MessageId is 0, all uploading attachments of the ticket are deleted; otherwise none are.
        if (uploadingAttachments.size() > 0
                && uploadingAttachments.get(0).getMessageId() == 0) {
            org.koin.java.KoinJavaComponent.get(
                    UploadingAttachmentRepository.class)
                    .deleteUploadingAttachmentsByTicketId(ticketId);
        }
    }

    @Override
    public void removeMessageMap(long messageMapId) {
        daoSession.getMessageMapDao().deleteByKeyInTx(messageMapId);
    }

    @Override
    public void removeGroupCascade(long groupId) {
        // The group row is deleted first, then its ticket maps, tickets and metas, each in a
        // separate transaction. A failure partway leaves the earlier deletions committed.
        daoSession.getGroupDao().deleteByKeyInTx(groupId);

        final QueryBuilder ticketMapQueryBuilder =
                daoSession.getTicketMapDao().queryBuilder();

        ticketMapQueryBuilder.where(
                TicketMapDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{}
        );

        List<TicketMap> ticketMaps = ticketMapQueryBuilder.list();

        // Ticket maps are deleted outright here instead of being marked -1.
        daoSession.getTicketMapDao().deleteInTx(ticketMaps);

        final QueryBuilder ticketQueryBuilder =
                daoSession.getTicketDao().queryBuilder();

        ticketQueryBuilder.where(
                TicketDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{}
        );

        List<Ticket> tickets = ticketQueryBuilder.list();

        // Every ticket row of the group is deleted, whatever its status.
        daoSession.getTicketDao().deleteInTx(tickets);

        final QueryBuilder metaQueryBuilder =
                daoSession.getMetaDao().queryBuilder();

        metaQueryBuilder.where(
                MetaDao.Properties.GroupId.eq(groupId),
                new WhereCondition[]{}
        );

        List<Meta> metas = metaQueryBuilder.list();

        // Metas of the group go last, matched by the GroupId column.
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

        // With userId 17 the condition reads: meta id IN (SELECT ticket id FROM MEMBERSHIP WHERE
        // user id = 17). A meta passes when the user has any membership row for that ticket,
        // whatever its status.
        ticketIdsSubquery
                .append(MetaDao.Properties.Id.columnName)
                .append(" IN (")
                .append("SELECT ")
                .append(MembershipDao.Properties.TicketId.columnName)
                .append(" FROM ")
                .append("MEMBERSHIP")
                .append(" WHERE ")
                .append(MembershipDao.Properties.UserId.columnName)
                .append(" = ")
                .append(userId)
                .append(")")
        ;

        // The userId is a long appended as digits, so the text can only contain a number.
        return new WhereCondition.StringCondition(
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
        // Each element is compared with all earlier ones, so the cost grows with the square of the
        // list length. The list must support remove.
        for (int i = 1; i < elems.size(); i++) {
            for (int j = 0; j < i; j++) {
                if (elems.get(j).getId() == elems.get(i).getId()) {
                    // After a removal, i is decreased so that the element shifted into index i is
                    // checked next. For example, ids [5, 7, 5, 5] become [5, 7].
                    elems.remove(i);
                    i--;
                    break;
                }
            }
        }

        return elems;
    }
}
