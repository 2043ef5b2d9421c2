/*
 * Stores MessageMap rows in MESSAGE_MAP as three NOT NULL integer columns: the message id as key,
 * the ticket id and the creation time. All three fields are primitive longs, so bindValues needs
 * no null checks and readEntity needs no isNull tests. The column order is shared by Properties,
 * createTable, the bind indexes and the cursor offsets, so they must change together.
 */
package org.talnefen.messenger.database.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MessageMapDao extends AbstractDao<MessageMap, Long> {

    public static final String TABLENAME = "MESSAGE_MAP";

    public static class Properties {
        /**
         * Id is the primary key, stored in _id; ordinals 0 to 2 equal the cursor offsets and are
         * one less than the bind indexes.
         */
        public final static Property Id = new Property(0, Long.TYPE, "id", true, "_id");
        public final static Property TicketId = new Property(1, Long.TYPE, "ticketId", false, "TICKET_ID");
        public final static Property CreateTimestamp = new Property(2, Long.TYPE, "createTimestamp", false, "CREATE_TIMESTAMP");
    }


    public MessageMapDao(DaoConfig config) {
        super(config);
    }

    public MessageMapDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating an existing
        // table fails in execSQL.
        String constraint = ifNotExists? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_MAP\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TICKET_ID\" INTEGER NOT NULL ," + // 1: ticketId
                "\"CREATE_TIMESTAMP\" INTEGER NOT NULL );"); // 2: createTimestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_MAP\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MessageMap entity) {
        // Every parameter is rebound below, so clearing only resets earlier state and no column is
        // left unbound.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        // ticketId is always bound, so a mapping parsed from JSON stores 0 unless ticketId was
        // assigned first.
        stmt.bindLong(2, entity.getTicketId());
        stmt.bindLong(3, entity.getCreateTimestamp());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MessageMap entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getTicketId());
        stmt.bindLong(3, entity.getCreateTimestamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MessageMap readEntity(Cursor cursor, int offset) {
        // Builds through the (id, ticketId, createTimestamp) constructor, so the argument order
        // must match it.
        MessageMap entity = new MessageMap(
                cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // ticketId
                cursor.getLong(offset + 2) // createTimestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageMap entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setTicketId(cursor.getLong(offset + 1));
        entity.setCreateTimestamp(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(MessageMap entity, long rowId) {
        // The rowid SQLite returns for an INTEGER PRIMARY KEY is the bound id, so this keeps the
        // entity's id matched to its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MessageMap entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MessageMap entity) {
        // Any call fails, because a primitive id always holds some value.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
