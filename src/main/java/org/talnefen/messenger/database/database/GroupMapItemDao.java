/*
 * Maps GroupMapItem objects, made of an id and a lastUpdate value, to the two NOT NULL columns of
 * the GROUP_MAP_ITEM table. Both fields are primitive longs, so every column is bound and read
 * without null checks, and the caller supplies the id.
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
 * DAO for table "GROUP_MAP_ITEM".
*/
public class GroupMapItemDao extends AbstractDao<GroupMapItem, Long> {

    public static final String TABLENAME = "GROUP_MAP_ITEM";

    /**
     * Properties of entity GroupMapItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the _id key at bind index 1; ordinal 1 is LAST_UPDATE at bind index 2.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property LastUpdate = new Property(1, long.class, "lastUpdate", false, "LAST_UPDATE");
    }


    public GroupMapItemDao(DaoConfig config) {
        super(config);
    }
    
    public GroupMapItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_MAP_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"LAST_UPDATE\" INTEGER NOT NULL );"); // 1: lastUpdate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_MAP_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, GroupMapItem entity) {
        // For example, an item with id 7 and lastUpdate 1500 binds 7 to parameter 1 and 1500 to
        // parameter 2.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getLastUpdate());
    }

    /**
     * Mirrors the overload above for a raw SQLiteStatement; both must bind identically.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, GroupMapItem entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getLastUpdate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public GroupMapItem readEntity(Cursor cursor, int offset) {
        // Reads _id at offset + 0 and LAST_UPDATE at offset + 1, matching the constructor's
        // argument order.
        GroupMapItem entity = new GroupMapItem( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1) // lastUpdate
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupMapItem entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setLastUpdate(cursor.getLong(offset + 1));
     }
    
    @Override
    public final Long updateKeyAfterInsert(GroupMapItem entity, long rowId) {
        // _id aliases the rowid, so rowId is the bound id, and the setter changes nothing on a
        // normal insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GroupMapItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupMapItem entity) {
        // With a primitive id there is no way to tell a new item from a stored one, so save fails
        // here. insertOrReplace writes an item whether or not its id already exists.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
