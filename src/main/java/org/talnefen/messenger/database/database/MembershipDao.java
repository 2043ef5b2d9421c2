/*
 * Maps Membership entities to the MEMBERSHIP SQLite table for greenDAO. It creates and drops the
 * table and its indexes, writes an entity's fields into insert or update statements, and rebuilds
 * entities from cursor rows. Four things must agree: the Properties ordinals, the CREATE TABLE
 * column order, the bind indexes and the cursor offsets. Adding or moving a column means changing
 * all four together. The id column is the key; SQLite fills it on insert and it is copied back
 * into the entity.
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
 * DAO for table "MEMBERSHIP".
*/
public class MembershipDao extends AbstractDao<Membership, Long> {

    public static final String TABLENAME = "MEMBERSHIP";

    /**
     * Properties of entity Membership.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 are the column positions used as cursor offsets, and each bind index is
         * the ordinal plus one. Only Id is flagged as the primary key, and it is stored in column
         * _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TicketId = new Property(1, Long.class, "ticketId", false, "TICKET_ID");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property IsFriend = new Property(3, boolean.class, "isFriend", false, "IS_FRIEND");
        public final static Property IsDeleted = new Property(4, boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property ReferrerId = new Property(5, long.class, "referrerId", false, "REFERRER_ID");
        public final static Property LastReadMessageId = new Property(6, long.class, "lastReadMessageId", false, "LAST_READ_MESSAGE_ID");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
    }


    public MembershipDao(DaoConfig config) {
        super(config);
    }
    
    public MembershipDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the table and all three indexes, so calling with true on
        // an existing schema leaves it unchanged instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEMBERSHIP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TICKET_ID\" INTEGER," + // 1: ticketId
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"IS_FRIEND\" INTEGER NOT NULL ," + // 3: isFriend
                "\"IS_DELETED\" INTEGER NOT NULL ," + // 4: isDeleted
                "\"REFERRER_ID\" INTEGER NOT NULL ," + // 5: referrerId
                "\"LAST_READ_MESSAGE_ID\" INTEGER NOT NULL ," + // 6: lastReadMessageId
                "\"STATUS\" INTEGER NOT NULL );"); // 7: status
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEMBERSHIP_TICKET_ID ON \"MEMBERSHIP\"" +
                " (\"TICKET_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEMBERSHIP_USER_ID ON \"MEMBERSHIP\"" +
                " (\"USER_ID\" ASC);");
        // Because the index is unique over the pair, inserting a second row with the same ticket
        // and user fails with a constraint error. SQLite counts NULLs as distinct in unique
        // indexes, so rows with a null ticket or user are not held to this.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MEMBERSHIP_TICKET_ID_USER_ID ON \"MEMBERSHIP\" (\"TICKET_ID\" ASC,\"USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEMBERSHIP\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Membership entity) {
        // Clearing is needed because null id, ticket or user values are skipped rather than bound,
        // and statements are reused. Without it, a value from the previously bound entity would
        // stay in that slot. A null id left unbound lets AUTOINCREMENT assign one.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long ticketId = entity.getTicketId();
        if (ticketId != null) {
            stmt.bindLong(2, ticketId);
        }
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
        // Booleans are stored as 1 or 0 to fit the INTEGER NOT NULL columns, and readEntity turns
        // any nonzero value back into true.
        stmt.bindLong(4, entity.getIsFriend() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsDeleted() ? 1L: 0L);
        stmt.bindLong(6, entity.getReferrerId());
        stmt.bindLong(7, entity.getLastReadMessageId());
        stmt.bindLong(8, entity.getStatus());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Membership entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long ticketId = entity.getTicketId();
        if (ticketId != null) {
            stmt.bindLong(2, ticketId);
        }
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
        stmt.bindLong(4, entity.getIsFriend() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsDeleted() ? 1L: 0L);
        stmt.bindLong(6, entity.getReferrerId());
        stmt.bindLong(7, entity.getLastReadMessageId());
        stmt.bindLong(8, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Membership readEntity(Cursor cursor, int offset) {
        // Nullable Long columns are checked with isNull first because getLong yields 0 for NULL.
        // Primitive columns are read directly since the schema forbids NULL there.
        Membership entity = new Membership( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // ticketId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
            cursor.getShort(offset + 3) != 0, // isFriend
            cursor.getShort(offset + 4) != 0, // isDeleted
            cursor.getLong(offset + 5), // referrerId
            cursor.getLong(offset + 6), // lastReadMessageId
            cursor.getInt(offset + 7) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Membership entity, int offset) {
        // Fills an existing entity in place, using the same column mapping as the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTicketId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setIsFriend(cursor.getShort(offset + 3) != 0);
        entity.setIsDeleted(cursor.getShort(offset + 4) != 0);
        entity.setReferrerId(cursor.getLong(offset + 5));
        entity.setLastReadMessageId(cursor.getLong(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
     }
    
    @Override
    public final Long updateKeyAfterInsert(Membership entity, long rowId) {
        // rowId is the value SQLite assigned to _id, so the entity now matches its stored row and
        // hasKey returns true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Membership entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Membership entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
