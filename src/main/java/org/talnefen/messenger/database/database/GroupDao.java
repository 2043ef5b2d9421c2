/*
 * Maps Group objects to rows of the GROUP table, using one fixed column order in createTable, in
 * bindValues (indexes 1 to 7) and in readEntity (offset + 0 to offset + 6). The id is a primitive
 * long bound by the caller, so the table never assigns keys itself and hasKey cannot be answered.
 * The two int ticket counters are stored in INTEGER columns, and the chat flag is stored as 1 or
 * 0.
 */
package org.talnefen.messenger.database.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "GROUP".
*/
public class GroupDao extends AbstractDao<Group, Long> {

    /**
     * GROUP is an SQL keyword, so every statement in this class puts the name in double quotes;
     * raw SQL against this table must quote it too.
     */
    public static final String TABLENAME = "GROUP";

    /**
     * Properties of entity Group.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals double as cursor offsets in readEntity, and the bind index is the ordinal plus
         * one, so LastMessageTimestamp (6) is bound at 7.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property UserId = new Property(2, long.class, "userId", false, "USER_ID");
        public final static Property ActualTicketsCount = new Property(3, int.class, "actualTicketsCount", false, "ACTUAL_TICKETS_COUNT");
        public final static Property UnreadTicketsCount = new Property(4, int.class, "unreadTicketsCount", false, "UNREAD_TICKETS_COUNT");
        public final static Property IsShowLiveChat = new Property(5, boolean.class, "isShowLiveChat", false, "IS_SHOW_LIVE_CHAT");
        public final static Property LastMessageTimestamp = new Property(6, long.class, "lastMessageTimestamp", false, "LAST_MESSAGE_TIMESTAMP");
    }


    public GroupDao(DaoConfig config) {
        super(config);
    }
    
    public GroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only NAME may be NULL; the other columns match primitive fields and receive a value on
        // every write.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: userId
                "\"ACTUAL_TICKETS_COUNT\" INTEGER NOT NULL ," + // 3: actualTicketsCount
                "\"UNREAD_TICKETS_COUNT\" INTEGER NOT NULL ," + // 4: unreadTicketsCount
                "\"IS_SHOW_LIVE_CHAT\" INTEGER NOT NULL ," + // 5: isShowLiveChat
                "\"LAST_MESSAGE_TIMESTAMP\" INTEGER NOT NULL );"); // 6: lastMessageTimestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Group entity) {
        // Clears bindings left from an earlier entity, so a null name becomes NULL rather than the
        // previous group's name.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getActualTicketsCount());
        stmt.bindLong(5, entity.getUnreadTicketsCount());
        stmt.bindLong(6, entity.getIsShowLiveChat() ? 1L: 0L);
        stmt.bindLong(7, entity.getLastMessageTimestamp());
    }

    /**
     * Must keep the same bindings as the DatabaseStatement overload above; this one serves callers
     * holding a raw Android SQLiteStatement.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Group entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getActualTicketsCount());
        stmt.bindLong(5, entity.getUnreadTicketsCount());
        stmt.bindLong(6, entity.getIsShowLiveChat() ? 1L: 0L);
        stmt.bindLong(7, entity.getLastMessageTimestamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Group readEntity(Cursor cursor, int offset) {
        // Uses the seven-argument constructor, so unreadTicketsCount comes from the row instead of
        // defaulting to 0 as it would with the shorter constructor.
        Group entity = new Group( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getLong(offset + 2), // userId
            cursor.getInt(offset + 3), // actualTicketsCount
            cursor.getInt(offset + 4), // unreadTicketsCount
            cursor.getShort(offset + 5) != 0, // isShowLiveChat
            cursor.getLong(offset + 6) // lastMessageTimestamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Group entity, int offset) {
        // Updates an existing Group in place with the same mapping as the constructor-based
        // readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
        entity.setActualTicketsCount(cursor.getInt(offset + 3));
        entity.setUnreadTicketsCount(cursor.getInt(offset + 4));
        entity.setIsShowLiveChat(cursor.getShort(offset + 5) != 0);
        entity.setLastMessageTimestamp(cursor.getLong(offset + 6));
     }
    
    @Override
    public final Long updateKeyAfterInsert(Group entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and therefore the rowid, so rowId equals the bound id; for
        // example, inserting group 0 yields rowId 0.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Group entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Group entity) {
        // A primitive id has no null state to mark an unsaved Group, so save fails here; insert,
        // insertOrReplace and update still work.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
