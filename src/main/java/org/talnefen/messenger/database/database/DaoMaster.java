/*
 * Binds the DAO classes to one database and one schema version: it creates or drops every table,
 * registers each DAO so sessions can build them, and provides open helpers that create the tables
 * on first open. A caller opens the database through an OpenHelper, wraps it in a DaoMaster and
 * calls newSession to get DAOs. The create, drop and register lists must name the same sixteen
 * classes, or a table would exist without a DAO, or a DAO without a table.
 */
package org.talnefen.messenger.database.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 32): knows all DAOs and creates or drops all their tables.
 * DaoOpenHelper (a DevOpenHelper) upgrades older versions step by step.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLite stores this number in the database file. Opening a file with a lower number makes the
     * open helper call onUpgrade, so raising it is what starts an upgrade.
     */
    public static final int SCHEMA_VERSION = 32;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, the first table that already exists throws, and the tables after
        // it are not created.
        AttachmentDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        FrescoSignatureDao.createTable(db, ifNotExists);
        GroupDao.createTable(db, ifNotExists);
        GroupMapItemDao.createTable(db, ifNotExists);
        GroupMembershipDao.createTable(db, ifNotExists);
        LinkDao.createTable(db, ifNotExists);
        MembershipDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        MessageDraftDao.createTable(db, ifNotExists);
        MessageMapDao.createTable(db, ifNotExists);
        MetaDao.createTable(db, ifNotExists);
        PublicPGPKeyDao.createTable(db, ifNotExists);
        TicketDao.createTable(db, ifNotExists);
        TicketMapDao.createTable(db, ifNotExists);
        UploadingAttachmentDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AttachmentDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        FrescoSignatureDao.dropTable(db, ifExists);
        GroupDao.dropTable(db, ifExists);
        GroupMapItemDao.dropTable(db, ifExists);
        GroupMembershipDao.dropTable(db, ifExists);
        LinkDao.dropTable(db, ifExists);
        MembershipDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        MessageDraftDao.dropTable(db, ifExists);
        MessageMapDao.dropTable(db, ifExists);
        MetaDao.dropTable(db, ifExists);
        PublicPGPKeyDao.dropTable(db, ifExists);
        TicketDao.dropTable(db, ifExists);
        TicketMapDao.dropTable(db, ifExists);
        UploadingAttachmentDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // The DevOpenHelper erases all data whenever the file's schema version is older than
        // SCHEMA_VERSION.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registration records a DaoConfig for that class in daoConfigMap, which newSession
        // passes to every DaoSession.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AttachmentDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(FrescoSignatureDao.class);
        registerDaoClass(GroupDao.class);
        registerDaoClass(GroupMapItemDao.class);
        registerDaoClass(GroupMembershipDao.class);
        registerDaoClass(LinkDao.class);
        registerDaoClass(MembershipDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(MessageDraftDao.class);
        registerDaoClass(MessageMapDao.class);
        registerDaoClass(MetaDao.class);
        registerDaoClass(PublicPGPKeyDao.class);
        registerDaoClass(TicketDao.class);
        registerDaoClass(TicketMapDao.class);
        registerDaoClass(UploadingAttachmentDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches entities by key, so loading the same row twice in one session
        // returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // IdentityScopeType.None turns that cache off.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists false fits here because onCreate runs only for a new database that has
            // no tables.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every row is lost: a database at version 31 opened with version 32 ends with all
            // sixteen tables empty. ifExists true keeps the drop from failing on tables an older
            // version never had.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
