/*
 * Maps Contact objects to and from rows of the CONTACT table for greenDAO's AbstractDao, which
 * calls bindValues when writing and readKey or readEntity when reading. Column order is shared by
 * the Properties ordinals, the createTable column list, the bind indexes (ordinal + 1) and the
 * cursor offsets (offset + ordinal), so adding or moving a column means changing all of them
 * together. The primary key is a primitive long that the caller supplies and that bindValues binds
 * on every write.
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
 * DAO for table "CONTACT".
*/
public class ContactDao extends AbstractDao<Contact, Long> {

    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is also the cursor offset in readEntity, and ordinal + 1 is the bind index;
         * for example LastName (4) is read at offset + 4 and bound at index 5.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property Email = new Property(2, String.class, "email", false, "EMAIL");
        public final static Property FirstName = new Property(3, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(4, String.class, "lastName", false, "LAST_NAME");
        public final static Property PictureSrc = new Property(5, String.class, "pictureSrc", false, "PICTURE_SRC");
        public final static Property HasKey = new Property(6, boolean.class, "hasKey", false, "HAS_KEY");
        public final static Property Online = new Property(7, boolean.class, "online", false, "ONLINE");
        public final static Property LastUpdateRequestTimestamp = new Property(8, long.class, "lastUpdateRequestTimestamp", false, "LAST_UPDATE_REQUEST_TIMESTAMP");
        public final static Property UpdateDate = new Property(9, long.class, "updateDate", false, "UPDATE_DATE");
    }


    public ContactDao(DaoConfig config) {
        super(config);
    }
    
    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, an existing CONTACT table makes execSQL throw, so that form fits
        // only a fresh database, as in DaoMaster.OpenHelper.onCreate.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"EMAIL\" TEXT," + // 2: email
                "\"FIRST_NAME\" TEXT," + // 3: firstName
                "\"LAST_NAME\" TEXT," + // 4: lastName
                "\"PICTURE_SRC\" TEXT," + // 5: pictureSrc
                "\"HAS_KEY\" INTEGER NOT NULL ," + // 6: hasKey
                "\"ONLINE\" INTEGER NOT NULL ," + // 7: online
                "\"LAST_UPDATE_REQUEST_TIMESTAMP\" INTEGER NOT NULL ," + // 8: lastUpdateRequestTimestamp
                "\"UPDATE_DATE\" INTEGER NOT NULL );"); // 9: updateDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Contact entity) {
        // Clearing matters when the statement is reused for several entities: null fields are
        // skipped below, and only the clear makes them NULL instead of keeping the previous
        // entity's string.
        stmt.clearBindings();
        // The id is bound on every write, so a Contact whose id was never set is stored under key
        // 0 instead of getting an id from SQLite.
        stmt.bindLong(1, entity.getId());
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(3, email);
        }
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }
        String pictureSrc = entity.getPictureSrc();
        if (pictureSrc != null) {
            stmt.bindString(6, pictureSrc);
        }
        // Stored as 1 or 0; readEntity treats any non-zero value as true.
        stmt.bindLong(7, entity.getHasKey() ? 1L: 0L);
        stmt.bindLong(8, entity.getOnline() ? 1L: 0L);
        stmt.bindLong(9, entity.getLastUpdateRequestTimestamp());
        stmt.bindLong(10, entity.getUpdateDate());
    }

    /**
     * Same bindings as the DatabaseStatement overload, for a raw Android SQLiteStatement; the two
     * must be changed together.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Contact entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(3, email);
        }
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }
        String pictureSrc = entity.getPictureSrc();
        if (pictureSrc != null) {
            stmt.bindString(6, pictureSrc);
        }
        stmt.bindLong(7, entity.getHasKey() ? 1L: 0L);
        stmt.bindLong(8, entity.getOnline() ? 1L: 0L);
        stmt.bindLong(9, entity.getLastUpdateRequestTimestamp());
        stmt.bindLong(10, entity.getUpdateDate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is declared NOT NULL, so no isNull check is made here.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        // Argument order must follow the Contact constructor. TEXT columns go through isNull so
        // that NULL comes back as null; for example, with offset 3, email is read from cursor
        // column 5.
        Contact entity = new Contact( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // email
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // firstName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pictureSrc
            cursor.getShort(offset + 6) != 0, // hasKey
            cursor.getShort(offset + 7) != 0, // online
            cursor.getLong(offset + 8), // lastUpdateRequestTimestamp
            cursor.getLong(offset + 9) // updateDate
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        // Fills an existing instance with the same column mapping as the method above, so the two
        // must be kept in step.
        entity.setId(cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEmail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFirstName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPictureSrc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHasKey(cursor.getShort(offset + 6) != 0);
        entity.setOnline(cursor.getShort(offset + 7) != 0);
        entity.setLastUpdateRequestTimestamp(cursor.getLong(offset + 8));
        entity.setUpdateDate(cursor.getLong(offset + 9));
     }
    
    @Override
    public final Long updateKeyAfterInsert(Contact entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so SQLite's rowid is the id that bindValues bound;
        // inserting a Contact with id 42 returns rowId 42, and the setter leaves the id as it was.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Contact entity) {
        // Returns null only for a null entity; a non-null entity yields a boxed id, 0 included.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Contact entity) {
        // A primitive id has no null state, so an unsaved Contact cannot be told from a stored
        // one. AbstractDao calls that ask this, such as save, fail with this exception, which
        // leaves insert, insertOrReplace and update.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
