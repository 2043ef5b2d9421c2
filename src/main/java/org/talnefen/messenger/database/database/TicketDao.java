/*
 * Maps Ticket objects to and from rows of the TICKET table through greenDAO's AbstractDao, with a
 * long primary key. createTable and dropTable manage the schema, and Properties gives each
 * column's position, Java type and column name. bindValues writes an entity into statement
 * parameters 1 to 14. Both readEntity methods read the same 14 columns back from a cursor,
 * starting at a given offset. The column order must be the same in the CREATE statement,
 * Properties, both bindValues methods and both readEntity methods, since each of them addresses
 * columns by position only.
 */
package org.talnefen.messenger.database.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class TicketDao extends AbstractDao<Ticket, Long> {

    /**
     * Same quoted name that createTable and dropTable put into their SQL.
     */
    public static final String TABLENAME = "TICKET";

    public TicketDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public TicketDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists set, the statement becomes CREATE TABLE IF NOT EXISTS, so running it on a
     * database that already has the table does nothing instead of failing. KEY and SYNC_STRING are
     * the only columns without NOT NULL, which is why they are the only ones bindValues may leave
     * unbound.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"TICKET\" (\"_id\" INTEGER PRIMARY KEY NOT NULL ,\"FAKE_ID\" INTEGER NOT NULL ,\"GROUP_ID\" INTEGER NOT NULL ,\"OWNER_ID\" INTEGER NOT NULL ,\"STATUS\" INTEGER NOT NULL ,\"TYPE\" INTEGER NOT NULL ,\"UPDATE_DATE\" INTEGER NOT NULL ,\"KEY\" TEXT,\"SENDER_ID\" INTEGER NOT NULL ,\"SYNC_STRING\" TEXT,\"DELAY\" INTEGER NOT NULL ,\"USER_TIMESTAMP_FOUND\" INTEGER NOT NULL ,\"TAB\" INTEGER NOT NULL ,\"ALARM_DATE\" INTEGER NOT NULL );");
    }

    /**
     * With ifExists set, dropping a table that is not there is not an error.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        db.execSQL(new StringBuilder("DROP TABLE ").append(ifExists ? "IF EXISTS " : "").append("\"TICKET\"").toString());
    }


    /**
     * Each ordinal equals the column's zero-based position in the CREATE statement and in the
     * cursor reads. Only Id has the primary-key flag, and it maps to the "_id" column.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property FakeId = new Property(1, long.class, "fakeId", false, "FAKE_ID");
        public final static Property GroupId = new Property(2, long.class, "groupId", false, "GROUP_ID");
        public final static Property OwnerId = new Property(3, long.class, "ownerId", false, "OWNER_ID");
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property UpdateDate = new Property(6, long.class, "updateDate", false, "UPDATE_DATE");
        public final static Property Key = new Property(7, String.class, "key", false, "KEY");
        public final static Property SenderId = new Property(8, long.class, "senderId", false, "SENDER_ID");
        public final static Property SyncString = new Property(9, String.class, "syncString", false, "SYNC_STRING");
        public final static Property Delay = new Property(10, long.class, "delay", false, "DELAY");
        /**
         * Stored in an INTEGER column; bindValues writes 1 or 0, and readEntity treats any nonzero
         * value as true.
         */
        public final static Property UserTimestampFound = new Property(11, boolean.class, "userTimestampFound", false, "USER_TIMESTAMP_FOUND");
        public final static Property Tab = new Property(12, int.class, "tab", false, "TAB");
        public final static Property AlarmDate = new Property(13, long.class, "alarmDate", false, "ALARM_DATE");
    }


    @Override
    public final void bindValues(DatabaseStatement stmt, Ticket entity) {
        // Bindings stay on a statement between uses, and null strings are skipped below. Without
        // this clear, an entity with key "a" followed by one with a null key would write "a"
        // again. After the clear, the skipped parameter is NULL.
        stmt.clearBindings();
        
        // The primary key is bound like any other column, so the entity's own id becomes the row's
        // _id.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getFakeId());
        stmt.bindLong(3, entity.getGroupId());
        stmt.bindLong(4, entity.getOwnerId());
        stmt.bindLong(5, (long) entity.getStatus());
        stmt.bindLong(6, (long) entity.getType());
        stmt.bindLong(7, entity.getUpdateDate());
 
        String key = entity.getKey();
        // A null key leaves parameter 8 unbound, so KEY is stored as NULL.
        if (key != null) {
            stmt.bindString(8, key);
        }
        stmt.bindLong(9, entity.getSenderId());
 
        String syncString = entity.getSyncString();
        if (syncString != null) {
            stmt.bindString(10, syncString);
        }
        stmt.bindLong(11, entity.getDelay());
        // Converts the boolean to 1 or 0 to match the INTEGER column and the nonzero test in
        // readEntity.
        stmt.bindLong(12, entity.getUserTimestampFound() ? 1L: 0L);
        stmt.bindLong(13, (long) entity.getTab());
        stmt.bindLong(14, entity.getAlarmDate());
    }

    /**
     * Mirrors the DatabaseStatement overload for the platform SQLiteStatement type; any change to
     * the column mapping has to be made in both.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Ticket entity) {
        stmt.clearBindings();
        
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getFakeId());
        stmt.bindLong(3, entity.getGroupId());
        stmt.bindLong(4, entity.getOwnerId());
        stmt.bindLong(5, (long) entity.getStatus());
        stmt.bindLong(6, (long) entity.getType());
        stmt.bindLong(7, entity.getUpdateDate());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(8, key);
        }
        stmt.bindLong(9, entity.getSenderId());
 
        String syncString = entity.getSyncString();
        if (syncString != null) {
            stmt.bindString(10, syncString);
        }
        stmt.bindLong(11, entity.getDelay());
        stmt.bindLong(12, entity.getUserTimestampFound() ? 1L: 0L);
        stmt.bindLong(13, (long) entity.getTab());
        stmt.bindLong(14, entity.getAlarmDate());
    }

    /**
     * The key is the first column of the entity's block, at offset + 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Ticket readEntity(Cursor cursor, int offset) {
        // offset is where this entity's 14 columns begin in the cursor row. KEY and SYNC_STRING
        // come back as null when stored as NULL, matching how bindValues writes them.
        Ticket entity = new Ticket(
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // fakeId
            cursor.getLong(offset + 2), // groupId
            cursor.getLong(offset + 3), // ownerId
            cursor.getInt(offset + 4), // status
            cursor.getInt(offset + 5), // type
            cursor.getLong(offset + 6), // updateDate
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // key
            cursor.getLong(offset + 8), // senderId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // syncString
            cursor.getLong(offset + 10), // delay
            cursor.getShort(offset + 11) != 0, // userTimestampFound
            cursor.getInt(offset + 12), // tab
            cursor.getLong(offset + 13) // alarmDate
        );
        return entity;
    }
     
    /**
     * Fills an existing Ticket from the same column positions as the constructor variant,
     * overwriting every field.
     */
    @Override
    public void readEntity(Cursor cursor, Ticket entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setFakeId(cursor.getLong(offset + 1));
        entity.setGroupId(cursor.getLong(offset + 2));
        entity.setOwnerId(cursor.getLong(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setUpdateDate(cursor.getLong(offset + 6));
        entity.setKey(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSenderId(cursor.getLong(offset + 8));
        entity.setSyncString(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDelay(cursor.getLong(offset + 10));
        entity.setUserTimestampFound(cursor.getShort(offset + 11) != 0);
        entity.setTab(cursor.getInt(offset + 12));
        entity.setAlarmDate(cursor.getLong(offset + 13));
     }
    
    /**
     * Because _id is INTEGER PRIMARY KEY, the SQLite row id of the insert is the _id, so it is
     * copied into the entity and also returned.
     */
    @Override
    public final Long updateKeyAfterInsert(Ticket entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Ticket entity) {
        // A null entity yields a null key; otherwise the id is boxed, so a Ticket with id 0 gives
        // 0L, not null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Ticket entity) {
        // Always throws, so this DAO cannot be asked whether a Ticket has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returns true, telling the base DAO that Ticket entities may be updated.
        return true;
    }
    
}
