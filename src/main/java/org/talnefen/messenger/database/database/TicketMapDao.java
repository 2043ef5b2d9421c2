/*
 * Maps TicketMap objects to and from rows of the TICKET_MAP table through greenDAO's AbstractDao,
 * with a long primary key. createTable and dropTable manage the schema, and Properties lists the
 * nine columns by position. bindValues fills statement parameters 1 to 9, and both readEntity
 * methods read the same positions back from a cursor offset. The column order must stay the same
 * in the CREATE statement, Properties, both bindValues methods and both readEntity methods.
 */
package org.talnefen.messenger.database.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class TicketMapDao extends AbstractDao<TicketMap, Long> {

    /**
     * Same quoted name that createTable and dropTable put into their SQL.
     */
    public static final String TABLENAME = "TICKET_MAP";

    public TicketMapDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public TicketMapDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Every column is NOT NULL, so every field is bound on every write. With ifNotExists set,
        // the statement does nothing when the table already exists. EXPLAIN_REQUIRED holds a
        // boolean as an integer.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"TICKET_MAP\" (\"_id\" INTEGER PRIMARY KEY NOT NULL ,\"GROUP_ID\" INTEGER NOT NULL ,\"LAST_UPDATE\" INTEGER NOT NULL ,\"REQUEST_TIMESTAMP\" INTEGER NOT NULL ,\"STATUS\" INTEGER NOT NULL ,\"EXPLAIN_REQUIRED\" INTEGER NOT NULL ,\"TYPE\" INTEGER NOT NULL ,\"LOADING_STATUS\" INTEGER NOT NULL ,\"TAB\" INTEGER NOT NULL );");
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists set, dropping a missing table is not an error.
        db.execSQL(new StringBuilder("DROP TABLE ").append(ifExists ? "IF EXISTS " : "").append("\"TICKET_MAP\"").toString());
    }


    /**
     * Each ordinal equals the column's zero-based position in the CREATE statement and in the
     * cursor reads; only Id is flagged as the primary key and maps to "_id".
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, long.class, "groupId", false, "GROUP_ID");
        public final static Property LastUpdate = new Property(2, long.class, "lastUpdate", false, "LAST_UPDATE");
        public final static Property RequestTimestamp = new Property(3, long.class, "requestTimestamp", false, "REQUEST_TIMESTAMP");
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property ExplainRequired = new Property(5, boolean.class, "explainRequired", false, "EXPLAIN_REQUIRED");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property LoadingStatus = new Property(7, long.class, "loadingStatus", false, "LOADING_STATUS");
        /**
         * TAB is read and written as a long here, matching TicketMap's long field.
         */
        public final static Property Tab = new Property(8, long.class, "tab", false, "TAB");
    }


    @Override
    public final void bindValues(DatabaseStatement stmt, TicketMap entity) {
        // All nine parameters are bound on each call. Clearing first still resets a reused
        // statement before the new values go in.
        stmt.clearBindings();
        
        // The entity's id is written as _id, so the row keeps the id the object already carries.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getGroupId());
        stmt.bindLong(3, entity.getLastUpdate());
        stmt.bindLong(4, entity.getRequestTimestamp());
        stmt.bindLong(5, (long) entity.getStatus());
        // Writes the boolean as 1 or 0, which readEntity turns back by testing for nonzero.
        stmt.bindLong(6, entity.getExplainRequired() ? 1L: 0L);
        stmt.bindLong(7, (long) entity.getType());
        stmt.bindLong(8, entity.getLoadingStatus());
        stmt.bindLong(9, entity.getTab());
    }

    /**
     * Same mapping for the platform SQLiteStatement type; any change to the column order has to be
     * made in both overloads.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, TicketMap entity) {
        stmt.clearBindings();
        
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getGroupId());
        stmt.bindLong(3, entity.getLastUpdate());
        stmt.bindLong(4, entity.getRequestTimestamp());
        stmt.bindLong(5, (long) entity.getStatus());
        stmt.bindLong(6, entity.getExplainRequired() ? 1L: 0L);
        stmt.bindLong(7, (long) entity.getType());
        stmt.bindLong(8, entity.getLoadingStatus());
        stmt.bindLong(9, entity.getTab());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, at offset + 0.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public TicketMap readEntity(Cursor cursor, int offset) {
        // Uses the nine-argument constructor, so type and requestTimestamp come from the row. The
        // six-argument constructor would instead fix them to 1 and 0.
        TicketMap entity = new TicketMap(
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // groupId
            cursor.getLong(offset + 2), // lastUpdate
            cursor.getLong(offset + 3), // requestTimestamp
            cursor.getInt(offset + 4), // status
            cursor.getShort(offset + 5) != 0, // explainRequired
            cursor.getInt(offset + 6), // type
            cursor.getLong(offset + 7), // loadingStatus
            cursor.getLong(offset + 8) // tab
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TicketMap entity, int offset) {
        // Overwrites every field of an existing TicketMap from the same positions the constructor
        // variant uses.
        entity.setId(cursor.getLong(offset + 0));
        entity.setGroupId(cursor.getLong(offset + 1));
        entity.setLastUpdate(cursor.getLong(offset + 2));
        entity.setRequestTimestamp(cursor.getLong(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        // Any nonzero stored value becomes true.
        entity.setExplainRequired(cursor.getShort(offset + 5) != 0);
        entity.setType(cursor.getInt(offset + 6));
        entity.setLoadingStatus(cursor.getLong(offset + 7));
        entity.setTab(cursor.getLong(offset + 8));
     }
    
    @Override
    public final Long updateKeyAfterInsert(TicketMap entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the insert's row id is the _id; it is copied into the
        // entity and returned.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TicketMap entity) {
        // Returns null only for a null entity; otherwise the id is boxed, so id 0 gives 0L.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TicketMap entity) {
        // Always throws, so callers cannot use this to test whether a TicketMap has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returns true, telling the base DAO that TicketMap entities may be updated.
        return true;
    }
    
}
