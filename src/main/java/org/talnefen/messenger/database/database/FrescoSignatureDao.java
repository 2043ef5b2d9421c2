/*
 * Maps FrescoSignature objects, made of a nullable userId key and a timestamp, to rows of the
 * FRESCO_SIGNATURE table. Unlike the DAOs with primitive keys, this key may be absent: bindValues
 * then leaves it NULL so SQLite assigns one, updateKeyAfterInsert copies that id back into the
 * entity, and hasKey tells an insert from an update.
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
 * DAO for table "FRESCO_SIGNATURE".
*/
public class FrescoSignatureDao extends AbstractDao<FrescoSignature, Long> {

    public static final String TABLENAME = "FRESCO_SIGNATURE";

    /**
     * Properties of entity FrescoSignature.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Boxed Long, so null can mean the entity has not been stored yet; USER_ID is the primary
         * key column.
         */
        public final static Property UserId = new Property(0, Long.class, "userId", true, "USER_ID");
        public final static Property Timestamp = new Property(1, long.class, "timestamp", false, "TIMESTAMP");
    }


    public FrescoSignatureDao(DaoConfig config) {
        super(config);
    }
    
    public FrescoSignatureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids larger than any used before in this table, even
        // after rows are deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"FRESCO_SIGNATURE\" (" + //
                "\"USER_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: userId
                "\"TIMESTAMP\" INTEGER NOT NULL );"); // 1: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRESCO_SIGNATURE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, FrescoSignature entity) {
        stmt.clearBindings();
        Long userId = entity.getUserId();
        // A null userId leaves parameter 1 NULL after clearBindings, and inserting NULL into an
        // INTEGER PRIMARY KEY makes SQLite choose the next id.
        if (userId != null) {
            stmt.bindLong(1, userId);
        }
        stmt.bindLong(2, entity.getTimestamp());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, FrescoSignature entity) {
        stmt.clearBindings();
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(1, userId);
        }
        stmt.bindLong(2, entity.getTimestamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL column rather than 0, matching the nullable key type.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FrescoSignature readEntity(Cursor cursor, int offset) {
        FrescoSignature entity = new FrescoSignature( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // userId
            cursor.getLong(offset + 1) // timestamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FrescoSignature entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimestamp(cursor.getLong(offset + 1));
     }
    
    @Override
    public final Long updateKeyAfterInsert(FrescoSignature entity, long rowId) {
        // Writes the id SQLite chose back into the entity. For example, inserting an entity with a
        // null userId into an empty table gives rowId 1, and hasKey then returns true.
        entity.setUserId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FrescoSignature entity) {
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FrescoSignature entity) {
        // Decides save-style calls: null means insert, and any value means update of the row with
        // that key.
        return entity.getUserId() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
