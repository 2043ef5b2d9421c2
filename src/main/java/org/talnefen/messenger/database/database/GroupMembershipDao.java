/*
 * Maps GroupMembership objects to rows of the GROUP_MEMBERSHIP table through greenDAO's
 * AbstractDao. createTable builds the table and a unique index over the group and contact pair.
 * The two bindValues methods write an entity's fields into statement parameters 1 to 8, and the
 * readEntity methods read them back from cursor columns offset to offset+7. The Properties
 * ordinals, the column order in createTable, the bind indices minus one and the cursor offsets all
 * name the same column, so a column added or moved must change in all four places.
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
 * DAO for table "GROUP_MEMBERSHIP".
*/
public class GroupMembershipDao extends AbstractDao<GroupMembership, Long> {

    public static final String TABLENAME = "GROUP_MEMBERSHIP";

    /**
     * Properties of entity GroupMembership.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (the true flag) on the _id column; every later ordinal is
         * one less than the bind index used for its column in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, Long.class, "groupId", false, "GROUP_ID");
        public final static Property ContactId = new Property(2, long.class, "contactId", false, "CONTACT_ID");
        public final static Property Status = new Property(3, int.class, "status", false, "STATUS");
        public final static Property Role = new Property(4, String.class, "role", false, "ROLE");
        public final static Property Weight = new Property(5, double.class, "weight", false, "WEIGHT");
        public final static Property LastTicketCreationTimestamp = new Property(6, long.class, "lastTicketCreationTimestamp", false, "LAST_TICKET_CREATION_TIMESTAMP");
        public final static Property SortIndex = new Property(7, int.class, "sortIndex", false, "SORT_INDEX");
    }


    public GroupMembershipDao(DaoConfig config) {
        super(config);
    }
    
    public GroupMembershipDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into both statements, so with ifNotExists set, a second run leaves
        // the existing table and index alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_MEMBERSHIP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" INTEGER," + // 1: groupId
                "\"CONTACT_ID\" INTEGER NOT NULL ," + // 2: contactId
                "\"STATUS\" INTEGER NOT NULL ," + // 3: status
                "\"ROLE\" TEXT," + // 4: role
                "\"WEIGHT\" REAL NOT NULL ," + // 5: weight
                "\"LAST_TICKET_CREATION_TIMESTAMP\" INTEGER NOT NULL ," + // 6: lastTicketCreationTimestamp
                "\"SORT_INDEX\" INTEGER NOT NULL );"); // 7: sortIndex
        // The index is unique, so a second row for the same group and contact fails to insert;
        // SQLite treats NULLs as distinct here, so rows with a null GROUP_ID are not held to this.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_GROUP_MEMBERSHIP_GROUP_ID_CONTACT_ID ON \"GROUP_MEMBERSHIP\"" +
                " (\"GROUP_ID\" ASC,\"CONTACT_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_MEMBERSHIP\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, GroupMembership entity) {
        // The statement is reused, so this clear is what makes a skipped null id, groupId or role
        // NULL rather than the previous entity's value; a null id leaves the key to AUTOINCREMENT.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(2, groupId);
        }
        // contactId, status, weight, the timestamp and sortIndex are primitives, so they are
        // always bound, matching their NOT NULL columns; the int status and sortIndex widen to
        // long.
        stmt.bindLong(3, entity.getContactId());
        stmt.bindLong(4, entity.getStatus());
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(5, role);
        }
        stmt.bindDouble(6, entity.getWeight());
        stmt.bindLong(7, entity.getLastTicketCreationTimestamp());
        stmt.bindLong(8, entity.getSortIndex());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, GroupMembership entity) {
        // Same binding as the DatabaseStatement overload above, for the platform SQLiteStatement;
        // a change to one must be made to the other.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindLong(2, groupId);
        }
        stmt.bindLong(3, entity.getContactId());
        stmt.bindLong(4, entity.getStatus());
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(5, role);
        }
        stmt.bindDouble(6, entity.getWeight());
        stmt.bindLong(7, entity.getLastTicketCreationTimestamp());
        stmt.bindLong(8, entity.getSortIndex());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GroupMembership readEntity(Cursor cursor, int offset) {
        // Only the nullable columns (id, groupId, role) are tested with isNull; the NOT NULL ones
        // are read directly into the eight-argument constructor.
        GroupMembership entity = new GroupMembership( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // groupId
            cursor.getLong(offset + 2), // contactId
            cursor.getInt(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // role
            cursor.getDouble(offset + 5), // weight
            cursor.getLong(offset + 6), // lastTicketCreationTimestamp
            cursor.getInt(offset + 7) // sortIndex
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupMembership entity, int offset) {
        // Refills an existing object in place with the same column mapping as the readEntity
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setContactId(cursor.getLong(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
        entity.setRole(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWeight(cursor.getDouble(offset + 5));
        entity.setLastTicketCreationTimestamp(cursor.getLong(offset + 6));
        entity.setSortIndex(cursor.getInt(offset + 7));
     }
    
    @Override
    public final Long updateKeyAfterInsert(GroupMembership entity, long rowId) {
        // The row id from the insert becomes the entity's id, so the same object can be updated or
        // deleted afterwards without reloading it.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GroupMembership entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupMembership entity) {
        // A null id marks an entity not yet stored; getKey answers null both for that and for a
        // null entity.
        return entity.getId() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
