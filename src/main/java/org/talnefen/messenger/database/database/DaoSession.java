/*
 * Builds, for one database handle, a greenDAO session that holds one DAO per entity type, each DAO
 * with its own copy of the shared configuration and its own identity scope. The constructor does
 * this per entity in a fixed order: copy the config from the map, set up the identity scope on the
 * copy, build the DAO on that copy, and register the DAO under its entity class so the base
 * session's generic calls can route an entity to it. clear() empties every cache at once. The
 * getters hand out the DAOs built in the constructor, so a session keeps one instance per entity
 * for its whole life.
 */
package org.talnefen.messenger.database.database;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of the configs in the constructor's map. Each copy gets its own
     * identity scope, so two sessions built from one map keep separate entity caches.
     */
    private final DaoConfig attachmentDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig frescoSignatureDaoConfig;
    private final DaoConfig groupDaoConfig;
    private final DaoConfig groupMapItemDaoConfig;
    private final DaoConfig groupMembershipDaoConfig;
    private final DaoConfig linkDaoConfig;
    private final DaoConfig membershipDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig messageDraftDaoConfig;
    private final DaoConfig messageMapDaoConfig;
    private final DaoConfig metaDaoConfig;
    private final DaoConfig publicPGPKeyDaoConfig;
    private final DaoConfig ticketDaoConfig;
    private final DaoConfig ticketMapDaoConfig;
    private final DaoConfig uploadingAttachmentDaoConfig;

    /**
     * There is one DAO per entity, built on the matching config above and bound to this session.
     * The fields are final, so the set of DAOs is fixed once construction ends.
     */
    private final AttachmentDao attachmentDao;
    private final ContactDao contactDao;
    private final FrescoSignatureDao frescoSignatureDao;
    private final GroupDao groupDao;
    private final GroupMapItemDao groupMapItemDao;
    private final GroupMembershipDao groupMembershipDao;
    private final LinkDao linkDao;
    private final MembershipDao membershipDao;
    private final MessageDao messageDao;
    private final MessageDraftDao messageDraftDao;
    private final MessageMapDao messageMapDao;
    private final MetaDao metaDao;
    private final PublicPGPKeyDao publicPGPKeyDao;
    private final TicketDao ticketDao;
    private final TicketMapDao ticketMapDao;
    private final UploadingAttachmentDao uploadingAttachmentDao;

    /**
     * The same type is applied to every config, so all sixteen DAOs use the same kind of identity
     * scope. daoConfigMap is expected to hold an entry keyed by each of the sixteen DAO classes,
     * because each lookup result is copied directly with no fallback.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The config is copied first and the scope is initialised on the copy, so the map's shared
        // config is left unchanged and this session's cache stays its own.
        attachmentDaoConfig = new DaoConfig(daoConfigMap.get(AttachmentDao.class));
        attachmentDaoConfig.initIdentityScope(type);

        contactDaoConfig = new DaoConfig(daoConfigMap.get(ContactDao.class));
        contactDaoConfig.initIdentityScope(type);

        frescoSignatureDaoConfig = new DaoConfig(daoConfigMap.get(FrescoSignatureDao.class));
        frescoSignatureDaoConfig.initIdentityScope(type);

        groupDaoConfig = new DaoConfig(daoConfigMap.get(GroupDao.class));
        groupDaoConfig.initIdentityScope(type);

        groupMapItemDaoConfig = new DaoConfig(daoConfigMap.get(GroupMapItemDao.class));
        groupMapItemDaoConfig.initIdentityScope(type);

        groupMembershipDaoConfig = new DaoConfig(daoConfigMap.get(GroupMembershipDao.class));
        groupMembershipDaoConfig.initIdentityScope(type);

        linkDaoConfig = new DaoConfig(daoConfigMap.get(LinkDao.class));
        linkDaoConfig.initIdentityScope(type);

        membershipDaoConfig = new DaoConfig(daoConfigMap.get(MembershipDao.class));
        membershipDaoConfig.initIdentityScope(type);

        messageDaoConfig = new DaoConfig(daoConfigMap.get(MessageDao.class));
        messageDaoConfig.initIdentityScope(type);

        messageDraftDaoConfig = new DaoConfig(daoConfigMap.get(MessageDraftDao.class));
        messageDraftDaoConfig.initIdentityScope(type);

        messageMapDaoConfig = new DaoConfig(daoConfigMap.get(MessageMapDao.class));
        messageMapDaoConfig.initIdentityScope(type);

        metaDaoConfig = new DaoConfig(daoConfigMap.get(MetaDao.class));
        metaDaoConfig.initIdentityScope(type);

        publicPGPKeyDaoConfig = new DaoConfig(daoConfigMap.get(PublicPGPKeyDao.class));
        publicPGPKeyDaoConfig.initIdentityScope(type);

        ticketDaoConfig = new DaoConfig(daoConfigMap.get(TicketDao.class));
        ticketDaoConfig.initIdentityScope(type);

        ticketMapDaoConfig = new DaoConfig(daoConfigMap.get(TicketMapDao.class));
        ticketMapDaoConfig.initIdentityScope(type);

        uploadingAttachmentDaoConfig = new DaoConfig(daoConfigMap.get(UploadingAttachmentDao.class));
        uploadingAttachmentDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, because a greenDAO DAO
        // takes its scope from its config when it is constructed. Setting up scopes afterwards
        // would leave these DAOs without them. Passing this ties each DAO to this session.
        attachmentDao = new AttachmentDao(attachmentDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        frescoSignatureDao = new FrescoSignatureDao(frescoSignatureDaoConfig, this);
        groupDao = new GroupDao(groupDaoConfig, this);
        groupMapItemDao = new GroupMapItemDao(groupMapItemDaoConfig, this);
        groupMembershipDao = new GroupMembershipDao(groupMembershipDaoConfig, this);
        linkDao = new LinkDao(linkDaoConfig, this);
        membershipDao = new MembershipDao(membershipDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        messageDraftDao = new MessageDraftDao(messageDraftDaoConfig, this);
        messageMapDao = new MessageMapDao(messageMapDaoConfig, this);
        metaDao = new MetaDao(metaDaoConfig, this);
        publicPGPKeyDao = new PublicPGPKeyDao(publicPGPKeyDaoConfig, this);
        ticketDao = new TicketDao(ticketDaoConfig, this);
        ticketMapDao = new TicketMapDao(ticketMapDaoConfig, this);
        uploadingAttachmentDao = new UploadingAttachmentDao(uploadingAttachmentDaoConfig, this);

        // Maps each entity class to its DAO so the base session's entity-level methods, such as
        // insert or load by class, can find the right DAO. An entity class that is not registered
        // here has no DAO to route to.
        registerDao(Attachment.class, attachmentDao);
        registerDao(Contact.class, contactDao);
        registerDao(FrescoSignature.class, frescoSignatureDao);
        registerDao(Group.class, groupDao);
        registerDao(GroupMapItem.class, groupMapItemDao);
        registerDao(GroupMembership.class, groupMembershipDao);
        registerDao(Link.class, linkDao);
        registerDao(Membership.class, membershipDao);
        registerDao(Message.class, messageDao);
        registerDao(MessageDraft.class, messageDraftDao);
        registerDao(MessageMap.class, messageMapDao);
        registerDao(Meta.class, metaDao);
        registerDao(PublicPGPKey.class, publicPGPKeyDao);
        registerDao(Ticket.class, ticketDao);
        registerDao(TicketMap.class, ticketMapDao);
        registerDao(UploadingAttachment.class, uploadingAttachmentDao);
    }

    /**
     * Empties the cached entities in all sixteen identity scopes without touching stored rows.
     * Later loads then read from the database instead of returning objects already held in memory.
     */
    public void clear() {
        attachmentDaoConfig.clearIdentityScope();
        contactDaoConfig.clearIdentityScope();
        frescoSignatureDaoConfig.clearIdentityScope();
        groupDaoConfig.clearIdentityScope();
        groupMapItemDaoConfig.clearIdentityScope();
        groupMembershipDaoConfig.clearIdentityScope();
        linkDaoConfig.clearIdentityScope();
        membershipDaoConfig.clearIdentityScope();
        messageDaoConfig.clearIdentityScope();
        messageDraftDaoConfig.clearIdentityScope();
        messageMapDaoConfig.clearIdentityScope();
        metaDaoConfig.clearIdentityScope();
        publicPGPKeyDaoConfig.clearIdentityScope();
        ticketDaoConfig.clearIdentityScope();
        ticketMapDaoConfig.clearIdentityScope();
        uploadingAttachmentDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single DAO instance created in the constructor. No DAO is built
     * lazily or replaced.
     */
    public AttachmentDao getAttachmentDao() {
        return attachmentDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public FrescoSignatureDao getFrescoSignatureDao() {
        return frescoSignatureDao;
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

    public GroupMapItemDao getGroupMapItemDao() {
        return groupMapItemDao;
    }

    public GroupMembershipDao getGroupMembershipDao() {
        return groupMembershipDao;
    }

    public LinkDao getLinkDao() {
        return linkDao;
    }

    public MembershipDao getMembershipDao() {
        return membershipDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public MessageDraftDao getMessageDraftDao() {
        return messageDraftDao;
    }

    public MessageMapDao getMessageMapDao() {
        return messageMapDao;
    }

    public MetaDao getMetaDao() {
        return metaDao;
    }

    public PublicPGPKeyDao getPublicPGPKeyDao() {
        return publicPGPKeyDao;
    }

    public TicketDao getTicketDao() {
        return ticketDao;
    }

    public TicketMapDao getTicketMapDao() {
        return ticketMapDao;
    }

    public UploadingAttachmentDao getUploadingAttachmentDao() {
        return uploadingAttachmentDao;
    }

}
