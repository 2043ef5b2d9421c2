/*
 * Maps Link objects to rows of the LINK table through greenDAO's AbstractDao. createTable builds
 * the table with an index on TICKET_ID. bindValues writes the eleven fields into statement
 * parameters 1 to 11, and the readEntity methods read them back from cursor columns offset to
 * offset+10. The Properties ordinals, createTable's column order, the bind indices minus one and
 * the cursor offsets name the same columns, so they must change together. After an insert,
 * updateKeyAfterInsert stores the new row id in the entity.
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
 * DAO for table "LINK".
*/
public class LinkDao extends AbstractDao<Link, Long> {

    public static final String TABLENAME = "LINK";

    /**
     * Properties of entity Link.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key on _id; each later ordinal is its column's position and one
         * less than its bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property Host = new Property(2, String.class, "host", false, "HOST");
        public final static Property TicketId = new Property(3, Long.class, "ticketId", false, "TICKET_ID");
        public final static Property MessageId = new Property(4, Long.class, "messageId", false, "MESSAGE_ID");
        public final static Property Date = new Property(5, Long.class, "date", false, "DATE");
        public final static Property SourcePath = new Property(6, String.class, "sourcePath", false, "SOURCE_PATH");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(8, String.class, "description", false, "DESCRIPTION");
        public final static Property PicLink = new Property(9, String.class, "picLink", false, "PIC_LINK");
        /**
         * A Java boolean kept in an INTEGER column; the DAO turns it into 1 or 0 and back.
         */
        public final static Property Checked = new Property(10, boolean.class, "checked", false, "CHECKED");
    }


    public LinkDao(DaoConfig config) {
        super(config);
    }
    
    public LinkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Applied to both statements, so with ifNotExists a second run leaves the existing table
        // and index alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only CHECKED is NOT NULL; every other column may be empty, so a link can be stored
        // before its ticket, message, date or preview is known.
        db.execSQL("CREATE TABLE " + constraint + "\"LINK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PATH\" TEXT," + // 1: path
                "\"HOST\" TEXT," + // 2: host
                "\"TICKET_ID\" INTEGER," + // 3: ticketId
                "\"MESSAGE_ID\" INTEGER," + // 4: messageId
                "\"DATE\" INTEGER," + // 5: date
                "\"SOURCE_PATH\" TEXT," + // 6: sourcePath
                "\"TITLE\" TEXT," + // 7: title
                "\"DESCRIPTION\" TEXT," + // 8: description
                "\"PIC_LINK\" TEXT," + // 9: picLink
                "\"CHECKED\" INTEGER NOT NULL );"); // 10: checked
        // The index is not unique, so many links may share a ticket; it only speeds up lookups by
        // TICKET_ID.
        db.execSQL("CREATE INDEX " + constraint + "IDX_LINK_TICKET_ID ON \"LINK\"" +
                " (\"TICKET_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LINK\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Link entity) {
        // The statement is reused, so clearing first is what makes each skipped null field NULL
        // rather than the value bound for the previous link. A null id leaves the key to
        // AUTOINCREMENT, which never reuses a deleted row's id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
        String host = entity.getHost();
        if (host != null) {
            stmt.bindString(3, host);
        }
        Long ticketId = entity.getTicketId();
        if (ticketId != null) {
            stmt.bindLong(4, ticketId);
        }
        Long messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindLong(5, messageId);
        }
        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(6, date);
        }
        String sourcePath = entity.getSourcePath();
        if (sourcePath != null) {
            stmt.bindString(7, sourcePath);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(9, description);
        }
        String picLink = entity.getPicLink();
        if (picLink != null) {
            stmt.bindString(10, picLink);
        }
        // checked is the only field bound every time; true becomes 1 and false 0.
        stmt.bindLong(11, entity.getChecked() ? 1L: 0L);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Link entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement; a
        // change to one must be made to the other.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
        String host = entity.getHost();
        if (host != null) {
            stmt.bindString(3, host);
        }
        Long ticketId = entity.getTicketId();
        if (ticketId != null) {
            stmt.bindLong(4, ticketId);
        }
        Long messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindLong(5, messageId);
        }
        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(6, date);
        }
        String sourcePath = entity.getSourcePath();
        if (sourcePath != null) {
            stmt.bindString(7, sourcePath);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(9, description);
        }
        String picLink = entity.getPicLink();
        if (picLink != null) {
            stmt.bindString(10, picLink);
        }
        stmt.bindLong(11, entity.getChecked() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns; offset is where they start in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Link readEntity(Cursor cursor, int offset) {
        // Every column but CHECKED is tested with isNull first, so a NULL stays null in the
        // object; CHECKED reads as true for any nonzero value. For example, a row with TICKET_ID
        // NULL and CHECKED 1 gives ticketId null and checked true.
        Link entity = new Link( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // host
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // ticketId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // messageId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // date
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sourcePath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // description
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // picLink
            cursor.getShort(offset + 10) != 0 // checked
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Link entity, int offset) {
        // Refills an existing object in place with the same mapping; an observer already set on it
        // stays, since that field has no column.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHost(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTicketId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setMessageId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setDate(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setSourcePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDescription(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPicLink(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setChecked(cursor.getShort(offset + 10) != 0);
     }
    
    @Override
    public final Long updateKeyAfterInsert(Link entity, long rowId) {
        // The new row id becomes the entity's id, which Link.update() needs before it will notify
        // anyone.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Link entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Link entity) {
        // A null id marks a link not yet stored; getKey also answers null for a null entity.
        return entity.getId() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
