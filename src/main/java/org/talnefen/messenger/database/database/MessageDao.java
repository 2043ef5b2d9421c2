/*
 * Maps Message entities to the MESSAGE table for greenDAO. The Properties ordinals, the CREATE
 * TABLE column order, the 1-based bind indexes and the 0-based cursor offsets all describe the
 * same twelve columns in the same order. Writes go through bindValues, which fills a prepared
 * statement from the entity's getters. Reads go through readKey and the two readEntity methods,
 * which pull columns from a Cursor starting at the given offset. After an insert,
 * updateKeyAfterInsert copies the row id back into the entity, so adding or reordering a column
 * means changing all of these places together.
 */
package org.talnefen.messenger.database.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MessageDao extends AbstractDao<Message, Long> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Each Property's first argument is its ordinal, which equals the cursor offset used in
     * readEntity and is one less than the bind index in bindValues. For example, Delivered is
     * ordinal 10, read at offset + 10 and bound at index 11. Only Id is flagged as the primary
     * key, and it maps to the _id column.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.TYPE, "id", true, "_id");
        public final static Property Message = new Property(1, String.class, "message", false, "MESSAGE");
        public final static Property Type = new Property(2, Integer.TYPE, "type", false, "TYPE");
        public final static Property Timestamp = new Property(3, Long.TYPE, "timestamp", false, "TIMESTAMP");
        public final static Property SendTimestamp = new Property(4, Long.TYPE, "sendTimestamp", false, "SEND_TIMESTAMP");
        public final static Property Mentions = new Property(5, String.class, "mentions", false, "MENTIONS");
        public final static Property ServerMentions = new Property(6, String.class, "serverMentions", false, "SERVER_MENTIONS");
        public final static Property IsDecrypted = new Property(7, Boolean.TYPE, "isDecrypted", false, "IS_DECRYPTED");
        public final static Property TicketId = new Property(8, Long.TYPE, "ticketId", false, "TICKET_ID");
        public final static Property UserId = new Property(9, Long.TYPE, "userId", false, "USER_ID");
        public final static Property Delivered = new Property(10, Integer.TYPE, "delivered", false, "DELIVERED");
        public final static Property SyncString = new Property(11, String.class, "syncString", false, "SYNC_STRING");
    }


    public MessageDao(DaoConfig config) {
        super(config);
    }

    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "MESSAGE" (...),
        // so running it against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS " : "";
        // Only the four text columns allow NULL, matching the String fields, while every primitive
        // field gets a NOT NULL column; _id as INTEGER PRIMARY KEY makes it SQLite's rowid alias.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"MESSAGE\" TEXT," + // 1: message
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 3: timestamp
                "\"SEND_TIMESTAMP\" INTEGER NOT NULL ," + // 4: sendTimestamp
                "\"MENTIONS\" TEXT," + // 5: mentions
                "\"SERVER_MENTIONS\" TEXT," + // 6: serverMentions
                "\"IS_DECRYPTED\" INTEGER NOT NULL ," + // 7: isDecrypted
                "\"TICKET_ID\" INTEGER NOT NULL ," + // 8: ticketId
                "\"USER_ID\" INTEGER NOT NULL ," + // 9: userId
                "\"DELIVERED\" INTEGER NOT NULL ," + // 10: delivered
                "\"SYNC_STRING\" TEXT);"); // 11: syncString
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Message entity) {
        // A null String field skips its bind, so if the statement is reused, clearing first makes
        // that column NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String message = entity.getMessage();
        // A null message is left unbound and stored as NULL, which the column allows.
        if (message != null) {
            stmt.bindString(2, message);
        }
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getTimestamp());
        stmt.bindLong(5, entity.getSendTimestamp());

        String mentions = entity.getMentions();
        if (mentions != null) {
            stmt.bindString(6, mentions);
        }

        String serverMentions = entity.getServerMentions();
        if (serverMentions != null) {
            stmt.bindString(7, serverMentions);
        }
        // SQLite has no boolean type, so isDecrypted is stored as 1 or 0 and read back with
        // getShort(...) != 0.
        stmt.bindLong(8, entity.getIsDecrypted() ? 1L: 0L);
        stmt.bindLong(9, entity.getTicketId());
        stmt.bindLong(10, entity.getUserId());
        stmt.bindLong(11, entity.getDelivered());

        String syncString = entity.getSyncString();
        if (syncString != null) {
            stmt.bindString(12, syncString);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, for the Android SQLiteStatement; a
     * column change must be made in both.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Message entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(2, message);
        }
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getTimestamp());
        stmt.bindLong(5, entity.getSendTimestamp());

        String mentions = entity.getMentions();
        if (mentions != null) {
            stmt.bindString(6, mentions);
        }

        String serverMentions = entity.getServerMentions();
        if (serverMentions != null) {
            stmt.bindString(7, serverMentions);
        }
        stmt.bindLong(8, entity.getIsDecrypted() ? 1L: 0L);
        stmt.bindLong(9, entity.getTicketId());
        stmt.bindLong(10, entity.getUserId());
        stmt.bindLong(11, entity.getDelivered());

        String syncString = entity.getSyncString();
        if (syncString != null) {
            stmt.bindString(12, syncString);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Builds through Message's all-fields constructor, so the argument order must match both
        // that constructor and the column order. Nullable text columns are tested with isNull so
        // that NULL becomes null rather than a Cursor default. The offset lets a row hold other
        // columns first; for example, offset 3 reads the id from column 3.
        Message entity = new Message(
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // message
                cursor.getInt(offset + 2), // type
                cursor.getLong(offset + 3), // timestamp
                cursor.getLong(offset + 4), // sendTimestamp
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mentions
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // serverMentions
                cursor.getShort(offset + 7) != 0, // isDecrypted
                cursor.getLong(offset + 8), // ticketId
                cursor.getLong(offset + 9), // userId
                cursor.getInt(offset + 10), // delivered
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // syncString
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Overwrites every field of an existing instance, using the same offsets and null handling
        // as the constructing readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setMessage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setTimestamp(cursor.getLong(offset + 3));
        entity.setSendTimestamp(cursor.getLong(offset + 4));
        entity.setMentions(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setServerMentions(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsDecrypted(cursor.getShort(offset + 7) != 0);
        entity.setTicketId(cursor.getLong(offset + 8));
        entity.setUserId(cursor.getLong(offset + 9));
        entity.setDelivered(cursor.getInt(offset + 10));
        entity.setSyncString(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(Message entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the rowid SQLite returns is the id itself, so
        // storing it keeps the entity tied to its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Message entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Message entity) {
        // Any call fails, because the id is a primitive long and an entity therefore always has
        // some key value.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that these entities may be refreshed and updated in
        // place by key.
        return true;
    }
    
}
