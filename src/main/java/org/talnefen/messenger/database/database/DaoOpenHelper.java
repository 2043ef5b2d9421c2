/*
 * Upgrades the app's greenDAO SQLite schema in place from an older schema version to the current
 * one, keeping stored rows where it can. onUpgrade hands the old version to migration, whose
 * switch falls through from the matching case to the end, so every later step also runs in
 * ascending order. Steps add columns through addColumn, create tables, rebuild TICKET_MAP, or
 * backfill new columns from existing rows, either through DAO sessions or through raw UPDATE
 * statements built by updateValue. Old versions without a case are handled by dropping all tables,
 * resetting the stored ticket update time and recreating the schema. Column additions and several
 * backfills catch their errors, so the remaining steps still run.
 */
package org.talnefen.messenger.database.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import app.di.KoinHolder;
import app.prefs.state.AppStateStore;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends greenDAO's development helper but overrides its upgrade, so existing data is migrated
 * step by step instead of being dropped.
 */
public class DaoOpenHelper extends DaoMaster.DevOpenHelper {

    public DaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    public DaoOpenHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * Log tag used by the migration log calls; onUpgrade repeats the same literal.
     */
    private static final String TAG = "greenDAOMigration";

    /**
     * Drops every generated table, skipping any that are missing, and clears the ticket update
     * time held in AppStateStore, which is fetched from Koin, so that time is not kept once the
     * tables are empty. Callers must follow with onCreate, since nothing here recreates the
     * tables.
     */
    private void dropAll(org.greenrobot.greendao.database.Database db) {
        DaoMaster.dropAllTables(db, true);

        AppStateStore appState = org.koin.java.KoinJavaComponent.get(AppStateStore.class);

        appState.resetTicketUpdateTime();
    }

    /**
     * Adds TAB to TICKET and META, both defaulting to -1. It runs in the version 20 step and again
     * in the version 24 step, so on a path through both the second call meets existing columns;
     * addColumn catches that SQLiteException, and any other exception is dropped here.
     */
    private void addTabParameter(org.greenrobot.greendao.database.Database db) {
        try {
            addColumn(db, "TICKET", TicketDao.Properties.Tab.columnName, "INTEGER", "NOT NULL DEFAULT (-1)");
            addColumn(db, "META", MetaDao.Properties.Tab.columnName, "INTEGER", "NOT NULL DEFAULT (-1)");

        } catch (Exception e) {
        }
    }

    /**
     * Copies each nonzero META delay onto the TICKET with the same id. For example, a META row
     * with id 7 and delay 300 sets ticket 7's delay to 300, while tickets without such a row keep
     * the column default 0. It needs the TICKET delay column added first, and any exception is
     * swallowed so the upgrade carries on.
     */
    private void populateDelay(org.greenrobot.greendao.database.Database db) {
        try {
            DaoSession session = new DaoMaster(db).newSession();

            QueryBuilder query = session.getMetaDao().queryBuilder();
            query.where(MetaDao.Properties.Delay.notEq(0L), new WhereCondition[0]);
            List<Meta> metas = query.list();
            // Keyed by id, so it both selects the tickets to load and supplies each ticket's
            // delay.
            Map<Long, Long> metaMap = new HashMap<>();

            for (Meta meta : metas) {
                metaMap.put(meta.getId(), meta.getDelay());
            }

            QueryBuilder ticketQuery = session.getTicketDao().queryBuilder();
            ticketQuery.where(TicketDao.Properties.Id.in(new ArrayList<>(metaMap.keySet())), new WhereCondition[0]);
            List<Ticket> tickets = ticketQuery.list();
            for (Ticket ticket : tickets) {
                ticket.setDelay(metaMap.get(ticket.getId()));
            }

            // Writes every changed ticket in one transaction; until this call the new delays exist
            // only in memory.
            session.getTicketDao().insertOrReplaceInTx(tickets);
        } catch (Exception e) {

        }
    }

    /**
     * Fills the table behind GroupMapItemDao, created just before in the version 16 step, with one
     * entry per group holding its id and last message timestamp. Unlike populateDelay, nothing is
     * caught here, so a failure propagates out of onUpgrade.
     */
    private void populateGroupMapItems(org.greenrobot.greendao.database.Database db) {
        List<GroupMapItem> groupMapItems = new ArrayList<>();
        DaoSession session = new DaoMaster(db).newSession();
        List<Group> groups = session.getGroupDao().loadAll();

        for (Group group : groups) {
            groupMapItems.add(new GroupMapItem(group.getId(), group.getLastMessageTimestamp()));
        }

        // insertOrReplace replaces a row with the same key instead of failing on it.
        session.getGroupMapItemDao().insertOrReplaceInTx(groupMapItems);
    }

    private void addMapLoadingStatusColumn(org.greenrobot.greendao.database.Database db) {
        db.execSQL("ALTER TABLE TICKET_MAP ADD \"LOADING_STATUS\" INTEGER NOT NULL DEFAULT 0");
    }

    private void addShowLiveChatColumn(org.greenrobot.greendao.database.Database db) {
        db.execSQL("ALTER TABLE \"GROUP\" ADD COLUMN \"IS_SHOW_LIVE_CHAT\" INTEGER NOT NULL DEFAULT 0");
    }

    private void addGroupMemberStatusColumn(org.greenrobot.greendao.database.Database db) {
        db.execSQL("ALTER TABLE GROUP_MEMBERSHIP ADD COLUMN \"STATUS\" INTEGER DEFAULT(3);");
        final DaoSession daoSession = new DaoMaster(db).newSession();
        List<Group> groups = daoSession.getGroupDao().loadAll();
        for (int i = 0; i < groups.size(); i++) {
            long groupId = groups.get(i).getId();
            long userId = groups.get(i).getUserId();
            QueryBuilder membershipQuery = daoSession.getGroupMembershipDao().queryBuilder();
            membershipQuery.where(
                    GroupMembershipDao.Properties.GroupId.eq(groupId),
                    new WhereCondition[]{
                            GroupMembershipDao.Properties.ContactId.eq(userId)
                    }
            );
            GroupMembership membership = (GroupMembership) membershipQuery.unique();
            if (membership != null) {
                membership.setStatus(1);
            }
        }
    }

    /**
     * Rebuilds TICKET_MAP so its TAB column takes the values stored in LAST_MESSAGE_USER. The old
     * table is renamed aside, a new one is created from TicketMapDao's current definition, rows
     * are copied with LAST_MESSAGE_USER feeding TAB, and the old copy is dropped. The rename must
     * come first, because createTable is called with ifNotExists and would otherwise leave the old
     * table in place.
     */
    private void renameTicketMapTabColumn(org.greenrobot.greendao.database.Database db) {
        db.execSQL("ALTER TABLE \"TICKET_MAP\" RENAME TO \"tmp_TICKET_MAP\";");
        TicketMapDao.createTable(db, true);
        db.execSQL("INSERT INTO TICKET_MAP(" +
                "_id," +
                " GROUP_ID," +
                " LAST_UPDATE," +
                " REQUEST_TIMESTAMP," +
                " STATUS," +
                " EXPLAIN_REQUIRED," +
                " TYPE," +
                " LOADING_STATUS," +
                " TAB) " +
                "SELECT " +
                "_id," +
                " GROUP_ID," +
                " LAST_UPDATE," +
                " REQUEST_TIMESTAMP," +
                " STATUS," +
                " EXPLAIN_REQUIRED," +
                " TYPE," +
                " LOADING_STATUS," +
                " LAST_MESSAGE_USER" +
                " FROM \"tmp_TICKET_MAP\"");
        // The drop comes only after the copy, so a failing INSERT leaves the rows in
        // tmp_TICKET_MAP.
        db.execSQL("DROP TABLE tmp_TICKET_MAP");
    }

    private void addAttachmentLocalIdColumn(org.greenrobot.greendao.database.Database db) {
        db.execSQL("ALTER TABLE ATTACHMENT ADD COLUMN \"ID\" INTEGER");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS IDX_ATTACHMENT_ID_MESSAGE_ID ON \"ATTACHMENT\" (" +
                "\"ID\" ASC," +
                "\"MESSAGE_ID\" ASC" +
                ");");

        DaoSession session = new DaoMaster(db).newSession();
        List<Attachment> attachments = session.getAttachmentDao().loadAll();
        for (int i = 0; i < attachments.size(); i++) {
            Long newId = attachments.get(i).getLocalId();
            attachments.get(i).setId(newId);
        }
        session.getAttachmentDao().insertOrReplaceInTx(attachments);
    }

    private void addAttachmentIsSecretColumn(org.greenrobot.greendao.database.Database db) {
        db.execSQL("ALTER TABLE ATTACHMENT ADD \"IS_SECRET\" BIT NOT NULL DEFAULT 0");
    }

    private void addAttachmentHashColumns(org.greenrobot.greendao.database.Database db) {
        db.execSQL("ALTER TABLE ATTACHMENT ADD \"PLAIN_FILE_HASH\" TEXT DEFAULT NULL");
        db.execSQL("ALTER TABLE ATTACHMENT ADD \"ENCRYPTED_FILE_HASH\" TEXT DEFAULT NULL");
    }

    private void addMetaTypeColumn(org.greenrobot.greendao.database.Database db) {
        db.execSQL("ALTER TABLE META ADD \"TYPE\" INTEGER NOT NULL DEFAULT 1");
        db.execSQL("ALTER TABLE TICKET_MAP ADD \"TYPE\" INTEGER NOT NULL DEFAULT 1");
    }

    /**
     * Each case applies the change made after that schema version and falls through, so an upgrade
     * from N runs every step from N to the end in order. For example, oldVersion 29 adds the
     * attachment Md5 column, then SortIndex, then the three AlarmDate columns. newVersion is only
     * logged.
     */
    public void migration(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
        Log.v(TAG, "MIGRATION_DB new ver. - " + newVersion + " | " + oldVersion);
        switch (oldVersion) {

            // Any old version without its own case, so below 11 or above 31, loses all data: the
            // tables are dropped and rebuilt, and the return skips every step below.
            default:
                dropAll(db);
                onCreate(db);
                return;
            // Version 11 is rebuilt like the default case but has no return, so it then runs every
            // later step as well.
            case 11:
                dropAll(db);
                onCreate(db);
            case 12:
                addColumn(db, "CONTACT", ContactDao.Properties.Online.columnName, "INTEGER", null);
            case 13:
                addColumn(db, "ATTACHMENT", AttachmentDao.Properties.Duration.columnName, "INTEGER", "DEFAULT -1");
                addColumn(db, "UPLOADING_ATTACHMENT", UploadingAttachmentDao.Properties.PreviewId.columnName, "INTEGER", "DEFAULT 0");
            case 14:
                // An empty constraint adds the column with neither NOT NULL nor a default, so
                // existing rows read as NULL.
                addColumn(db, "MESSAGE", MessageDao.Properties.SyncString.columnName, "TEXT", "");
                addColumn(db, "TICKET", TicketDao.Properties.SyncString.columnName, "TEXT", "");
            case 15:
                addColumn(db, "CONTACT", ContactDao.Properties.LastUpdateRequestTimestamp.columnName, "INTEGER", "DEFAULT 0");
            case 16:
                // Created with ifNotExists before populateGroupMapItems writes into it.
                GroupMapItemDao.createTable(db, true);
                populateGroupMapItems(db);
                addColumn(db, "MEMBERSHIP", MembershipDao.Properties.Status.columnName, "INTEGER", "NOT NULL DEFAULT 1");
            case 17:
                addColumn(db, "CONTACT", ContactDao.Properties.UpdateDate.columnName, "INTEGER", "NOT NULL DEFAULT 0");
            case 18:
                addColumn(db, "GROUP_MEMBERSHIP", GroupMembershipDao.Properties.Role.columnName, "TEXT", "");
                addColumn(db, "GROUP_MEMBERSHIP", GroupMembershipDao.Properties.Weight.columnName, "REAL", "DEFAULT 0");
            case 19:
                addColumn(db, "CONTACT", ContactDao.Properties.FirstName.columnName, "TEXT", "");
                addColumn(db, "CONTACT", ContactDao.Properties.LastName.columnName, "TEXT", "");
            case 20:
                // The delay column must exist before populateDelay copies META delays into it.
                addColumn(db, "TICKET", TicketDao.Properties.Delay.columnName, "INTEGER", "NOT NULL DEFAULT 0");
                addTabParameter(db);

                populateDelay(db);
            case 21:
                addColumn(db, "MESSAGE_DRAFT", MessageDraftDao.Properties.SyncString.columnName, "TEXT", "");
            case 22:
                addColumn(db, "TICKET_MAP", TicketMapDao.Properties.Tab.columnName, "INTEGER", "NOT NULL DEFAULT 0");
            case 23:
                addColumn(db, "GROUP_MEMBERSHIP", GroupMembershipDao.Properties.LastTicketCreationTimestamp.columnName, "INTEGER", "NOT NULL DEFAULT 0");
                addColumn(db, "TICKET", TicketDao.Properties.UserTimestampFound.columnName, "INTEGER", "NOT NULL DEFAULT 0");
            case 24:
                // Repeats the version 20 tab columns for databases that start at 21 to 24 and so
                // never ran that step.
                addTabParameter(db);
            case 25:
                // The TICKET_MAP rebuild runs only for starting versions 21 to 25; older versions
                // fall through here too but skip it.
                if (oldVersion > 20) {
                    renameTicketMapTabColumn(db);
                }
                addColumn(db, "META", MetaDao.Properties.ExtractPriority.columnName, "INTEGER", "NOT NULL DEFAULT (-1)");
                addColumn(db, "META", MetaDao.Properties.ExtractTab.columnName, "INTEGER", "NOT NULL DEFAULT (-1)");

                // Must follow the two addColumn calls, since its UPDATE statements write those
                // columns.
                resolveExtractPriorityAndTab(db);
            case 26:
                addColumn(db, "MESSAGE", MessageDao.Properties.ServerMentions.columnName, "TEXT", "");
            case 27:
                FrescoSignatureDao.createTable(db, true);
            case 28:
                addColumn(db, "UPLOADING_ATTACHMENT", UploadingAttachmentDao.Properties.Size.columnName, "INTEGER", "NOT NULL DEFAULT 0");
            case 29:
                addColumn(db, "ATTACHMENT", AttachmentDao.Properties.Md5.columnName, "TEXT", "");
            case 30:
                addColumn(db, "GROUP_MEMBERSHIP", GroupMembershipDao.Properties.SortIndex.columnName, "INTEGER", "NOT NULL DEFAULT 0");
            case 31:
                addColumn(db, "TICKET", TicketDao.Properties.AlarmDate.columnName, "INTEGER", "NOT NULL DEFAULT 0");
                addColumn(db, "META", MetaDao.Properties.AlarmDate.columnName, "INTEGER", "NOT NULL DEFAULT 0");
                addColumn(db, "MESSAGE_DRAFT", MessageDraftDao.Properties.AlarmDate.columnName, "INTEGER", "NOT NULL DEFAULT 0");

        }
    }

    /**
     * Backfills META's new extract tab and extract priority columns with raw UPDATEs keyed on the
     * user id from app settings. Rows that match no statement keep the -1 default. Each
     * updateValue call catches its own failure, so one bad statement does not stop the rest.
     */
    private void resolveExtractPriorityAndTab(org.greenrobot.greendao.database.Database db) {

        // The id is a long pasted straight into the subqueries, so it needs no quoting.
        long userId = KoinHolder.getAppSettings(this).getUserId();

        /* Last message in Ticket exists and was created by the given user */
        String lastMessageCurrentUser = MetaDao.Properties.LastMessageId.columnName + " in " + "(SELECT m." +
                MessageDao.Properties.Id.columnName + " FROM  " +
                "MESSAGE" + " m WHERE m." +
                MessageDao.Properties.Id.columnName + " = " + MetaDao.Properties.LastMessageId.columnName + " AND m." +
                MessageDao.Properties.UserId.columnName + "=" + userId + ")";

        /* Last message in Ticket exists and was created by another user */
        String lastMessageAnotherUser = MetaDao.Properties.LastMessageId.columnName + " in " + "(SELECT m." +
                MessageDao.Properties.Id.columnName + " FROM  " +
                "MESSAGE" + " m WHERE m." +
                MessageDao.Properties.Id.columnName + " = " + MetaDao.Properties.LastMessageId.columnName + " AND m." +
                MessageDao.Properties.UserId.columnName + "!=" + userId + ")";

        /* Extract tab 0: tab 0, or tab -1 with one of the listed statuses or a last message from another user */
        String queryUpdateSpec = MetaDao.Properties.ExtractTab.columnName + "=0";
        // Parenthesised so that -1 rows qualify only by a listed status or a last message from
        // another user. The subqueries are correlated on the last message id, so a META row whose
        // last message has no MESSAGE row fails both of them.
        String where = MetaDao.Properties.Tab.columnName + "=0 OR ( (" +
                MetaDao.Properties.Tab.columnName + "= -1 AND " +
                MetaDao.Properties.StatusId.columnName + " IN (-2,-3,1,2,3,4) ) OR " +
                " (" + MetaDao.Properties.Tab.columnName + "= -1 AND " + lastMessageAnotherUser + ") )";

        updateValue(db, "META", queryUpdateSpec, where);

        /* Extract tab 1: tab 1, or tab -1 with a last message from the given user */
        queryUpdateSpec = MetaDao.Properties.ExtractTab.columnName + "=1";
        where = MetaDao.Properties.Tab.columnName + "=1 OR " +
                MetaDao.Properties.Tab.columnName + "= -1 AND " + lastMessageCurrentUser;

        // This condition has no parentheses, but SQL's AND binds tighter than OR, so it reads as
        // tab 1 OR (tab -1 AND last message by the current user). It runs after the tab 0 update,
        // so a -1 row with a listed status whose last message is the user's own ends with extract
        // tab 1.
        updateValue(db, "META", queryUpdateSpec, where);

        /* Extract priority by status */

        queryUpdateSpec = MetaDao.Properties.ExtractPriority.columnName + " = 10";
        where = MetaDao.Properties.StatusId.columnName + "=-2";
        // Priorities rise from 10 to 60: status -2 gives 10, -3 gives 20, 1 or 2 gives 30, 0 gives
        // 40, 3 or 4 gives 50, and 5 or 6 gives 60, while any other status keeps -1. The status
        // sets are disjoint, so the order of these updates does not change the result.
        updateValue(db, "META", queryUpdateSpec, where);

        queryUpdateSpec = MetaDao.Properties.ExtractPriority.columnName + " = 20";
        where = MetaDao.Properties.StatusId.columnName + "=-3";
        updateValue(db, "META", queryUpdateSpec, where);

        queryUpdateSpec = MetaDao.Properties.ExtractPriority.columnName + " = 30";
        where = MetaDao.Properties.StatusId.columnName + "=2 OR " +
                MetaDao.Properties.StatusId.columnName + "=1";
        updateValue(db, "META", queryUpdateSpec, where);

        queryUpdateSpec = MetaDao.Properties.ExtractPriority.columnName + " = 40";
        where = MetaDao.Properties.StatusId.columnName + "=0";
        updateValue(db, "META", queryUpdateSpec, where);

        queryUpdateSpec = MetaDao.Properties.ExtractPriority.columnName + " = 50";
        where = MetaDao.Properties.StatusId.columnName + "=4 OR " +
                MetaDao.Properties.StatusId.columnName + "=3";
        updateValue(db, "META", queryUpdateSpec, where);

        queryUpdateSpec = MetaDao.Properties.ExtractPriority.columnName + " = 60";
        where = MetaDao.Properties.StatusId.columnName + "=6 OR " +
                MetaDao.Properties.StatusId.columnName + "=5";
        updateValue(db, "META", queryUpdateSpec, where);
    }


    /**
     * Builds and runs UPDATE on the quoted table with an optional WHERE. For example, ("META", "P
     * = 10", "S=-2") runs UPDATE "META" SET P = 10 WHERE S=-2; while a null or blank where updates
     * every row. Both fragments are pasted in as raw SQL, so they must already be valid
     * expressions, and errors are logged without being rethrown.
     */
    private void updateValue(org.greenrobot.greendao.database.Database db,
                             String tableName,
                             String value,
                             String where) {

        Log.v(TAG, "Migration updateValues: " + tableName + "; value=<" + value + ">      where=<" + where + ">");
        String query = "";

        try {
            query = "UPDATE \"" + tableName + "\" SET " + value;
            if (where != null && where.trim().length() > 0) {
                query += " WHERE " + where;
            }
            query += ";";

            Log.v(TAG, "updateValues query =<" + query + ">");

            db.execSQL(query);

        } catch (Exception e) {
            Log.e(TAG, "updateValues ", e);
            e.printStackTrace();
        }
    }


    /**
     * No downgrade steps are defined here; downgrades get whatever the superclass does.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }

    /**
     * Replaces the inherited drop-and-recreate upgrade with the stepwise migration.
     */
    @Override
    public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
        Log.i("greenDAOMigration", "Upgrading schema from version " + oldVersion + " to " + newVersion);
        migration(db, oldVersion, newVersion);
    }

    /**
     * Adds a column with ALTER TABLE, quoting the table and column names. A null constraint
     * becomes NOT NULL DEFAULT 0, since SQLite only lets a NOT NULL column be added with a
     * non-null default; for example ("CONTACT", "C", "INTEGER", null) runs ALTER TABLE "CONTACT"
     * ADD COLUMN "C" INTEGER NOT NULL DEFAULT 0. A SQLiteException, such as one for an existing
     * column, is printed and swallowed.
     */
    private void addColumn(org.greenrobot.greendao.database.Database db, String table, String column, String typeColumn, String constraint) {
        try {
            if (constraint == null) {
                db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + column + "\" " + typeColumn + " NOT NULL DEFAULT 0");
            } else {
                db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + column + "\" " + typeColumn + " " + constraint);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }}
