/*
 * Maps PublicPGPKey objects to rows of PUBLIC_PGPKEY for greenDAO: an integer _id key plus one
 * nullable text column. Property ordinals, column order in createTable, bind indexes (ordinal plus
 * one) and cursor offsets all follow the same two-column layout. A null key is stored as SQL NULL
 * and read back as null.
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
 * DAO for table "PUBLIC_PGPKEY".
*/
public class PublicPGPKeyDao extends AbstractDao<PublicPGPKey, Long> {

    public static final String TABLENAME = "PUBLIC_PGPKEY";

    /**
     * Properties of entity PublicPGPKey.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        /**
         * Key is the only property that may be null; its column has no NOT NULL constraint.
         */
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
    }


    public PublicPGPKeyDao(DaoConfig config) {
        super(config);
    }
    
    public PublicPGPKeyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so creating the table again is harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PUBLIC_PGPKEY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"KEY\" TEXT);"); // 1: key
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUBLIC_PGPKEY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, PublicPGPKey entity) {
        // Clearing is what stores a null key as NULL: when key is null, parameter 2 is left
        // unbound, and a cleared parameter counts as NULL in SQLite.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, PublicPGPKey entity) {
        stmt.clearBindings();
 
        // Same layout as the DatabaseStatement overload; keep both in step.
        stmt.bindLong(1, entity.getId());
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PublicPGPKey readEntity(Cursor cursor, int offset) {
        // Column offset + 1 is checked with isNull, so a stored NULL becomes a null key instead of
        // being read as text.
        PublicPGPKey entity = new PublicPGPKey( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // key
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PublicPGPKey entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(PublicPGPKey entity, long rowId) {
        // The row id SQLite assigns becomes the entity's id, since _id is an INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PublicPGPKey entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(PublicPGPKey entity) {
        // Every call throws UnsupportedOperationException.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
