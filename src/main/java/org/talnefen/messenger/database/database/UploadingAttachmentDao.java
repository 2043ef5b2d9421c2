/*
 * Maps UploadingAttachment objects to and from rows of the UPLOADING_ATTACHMENT SQLite table
 * through greenDAO's AbstractDao, keyed by the long `_id` column. createTable and dropTable manage
 * the schema, and the two bindValues overloads copy an entity into a prepared statement for insert
 * or update. readKey and both readEntity methods rebuild data from a cursor. One column order is
 * shared by Properties, the CREATE statement, every bind index and every cursor offset, so adding,
 * removing or reordering a column means changing all four together.
 */
package org.talnefen.messenger.database.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The DAO for attachment rows, using a Long key that comes from the entity's primitive id.
 */
public class UploadingAttachmentDao extends AbstractDao<UploadingAttachment, Long> {

    /**
     * The same table name is written out again inside the CREATE and DROP strings, so renaming the
     * table means changing those as well.
     */
    public static final String TABLENAME = "UPLOADING_ATTACHMENT";

    /**
     * Each Property's ordinal is its column position, and only Id has the primary-key flag set to
     * true. Query code can name columns through these constants instead of raw strings.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.TYPE, "id", true, "_id");
        public final static Property AttachmentId = new Property(1, Long.TYPE, "attachmentId", false, "ATTACHMENT_ID");
        /**
         * PreviewId is the only field declared with a boxed Long, which matches the only INTEGER
         * column that allows NULL.
         */
        public final static Property PreviewId = new Property(2, Long.class, "previewId", false, "PREVIEW_ID");
        public final static Property SendTimestamp = new Property(3, Long.TYPE, "sendTimestamp", false, "SEND_TIMESTAMP");
        public final static Property TicketId = new Property(4, Long.TYPE, "ticketId", false, "TICKET_ID");
        public final static Property OriginSource = new Property(5, String.class, "originSource", false, "ORIGIN_SOURCE");
        public final static Property ClientSource = new Property(6, String.class, "clientSource", false, "CLIENT_SOURCE");
        public final static Property ServerSource = new Property(7, String.class, "serverSource", false, "SERVER_SOURCE");
        public final static Property Name = new Property(8, String.class, "name", false, "NAME");
        public final static Property Mime = new Property(9, String.class, "mime", false, "MIME");
        public final static Property Size = new Property(10, long.class, "size", false, "SIZE");
        public final static Property Progress = new Property(11, int.class, "progress", false, "PROGRESS");
        /**
         * The boolean properties are stored as INTEGER NOT NULL columns that hold 0 or 1.
         */
        public final static Property IsLoading = new Property(12, Boolean.TYPE, "isLoading", false, "IS_LOADING");
        public final static Property IsSecret = new Property(13, boolean.class, "isSecret", false, "IS_SECRET");
        public final static Property Users = new Property(14, String.class, "users", false, "USERS");
        public final static Property MessageId = new Property(15, long.class, "messageId", false, "MESSAGE_ID");
        public final static Property SenderId = new Property(16, long.class, "senderId", false, "SENDER_ID");
        public final static Property IsReplacement = new Property(17, boolean.class, "isReplacement", false, "IS_REPLACEMENT");
        public final static Property IsForNewTicket = new Property(18, boolean.class, "isForNewTicket", false, "IS_FOR_NEW_TICKET");
        public final static Property Index = new Property(19, int.class, "index", false, "INDEX");
    }


    public UploadingAttachmentDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This constructor also passes the session to the superclass; the other constructor leaves it
     * out.
     */
    public UploadingAttachmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement gets "IF NOT EXISTS ", so calling it when the table
     * already exists does nothing instead of failing. The `INDEX` column name must stay inside
     * double quotes because INDEX is an SQL keyword and would otherwise be a syntax error.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"UPLOADING_ATTACHMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"ATTACHMENT_ID\" INTEGER NOT NULL ," + // 1: attachmentId
                "\"PREVIEW_ID\" INTEGER," + // 2: previewId
                "\"SEND_TIMESTAMP\" INTEGER NOT NULL ," + // 3: sendTimestamp
                "\"TICKET_ID\" INTEGER NOT NULL ," + // 4: ticketId
                "\"ORIGIN_SOURCE\" TEXT," + // 5: originSource
                "\"CLIENT_SOURCE\" TEXT," + // 6: clientSource
                "\"SERVER_SOURCE\" TEXT," + // 7: serverSource
                "\"NAME\" TEXT," + // 8: name
                "\"MIME\" TEXT," + // 9: mime
                "\"SIZE\" INTEGER NOT NULL ," + // 10: size
                "\"PROGRESS\" INTEGER NOT NULL ," + // 11: progress
                "\"IS_LOADING\" INTEGER NOT NULL ," + // 12: isLoading
                "\"IS_SECRET\" INTEGER NOT NULL ," + // 13: isSecret
                "\"USERS\" TEXT," + // 14: users
                "\"MESSAGE_ID\" INTEGER NOT NULL ," + // 15: messageId
                "\"SENDER_ID\" INTEGER NOT NULL ," + // 16: senderId
                "\"IS_REPLACEMENT\" INTEGER NOT NULL ," + // 17: isReplacement
                "\"IS_FOR_NEW_TICKET\" INTEGER NOT NULL ," + // 18: isForNewTicket
                "\"INDEX\" INTEGER NOT NULL );"); // 19: index
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // For example, ifExists false gives `DROP TABLE "UPLOADING_ATTACHMENT"`, which fails if
        // the table is missing, while true adds "IF EXISTS " so that case is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPLOADING_ATTACHMENT\"";
        db.execSQL(sql);
    }

    /**
     * Statement parameters are 1-based, so each field is bound at its Property ordinal plus one.
     * For example, previewId has ordinal 2 and is bound at 3, and index has ordinal 19 and is
     * bound at 20.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, UploadingAttachment entity) {
        // The statement may be reused across entities, and null fields are skipped rather than
        // bound. Clearing first leaves those skipped slots as NULL instead of carrying over the
        // previous entity's value.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getAttachmentId());
 
        Long previewId = entity.getPreviewId();
        if (previewId != null) {
            stmt.bindLong(3, previewId);
        }
        stmt.bindLong(4, entity.getSendTimestamp());
        stmt.bindLong(5, entity.getTicketId());
 
        String originSource = entity.getOriginSource();
        if (originSource != null) {
            stmt.bindString(6, originSource);
        }
 
        String clientSource = entity.getClientSource();
        if (clientSource != null) {
            stmt.bindString(7, clientSource);
        }
 
        String serverSource = entity.getServerSource();
        if (serverSource != null) {
            stmt.bindString(8, serverSource);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }
 
        String mime = entity.getMime();
        if (mime != null) {
            stmt.bindString(10, mime);
        }
        stmt.bindLong(11, entity.getSize());
        stmt.bindLong(12, entity.getProgress());
        // SQLite has no boolean type, so true is written as 1 and false as 0. The read methods
        // turn any nonzero value back into true.
        stmt.bindLong(13, entity.getIsLoading() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsSecret() ? 1L: 0L);
 
        String users = entity.getUsers();
        if (users != null) {
            stmt.bindString(15, users);
        }
        stmt.bindLong(16, entity.getMessageId());
        stmt.bindLong(17, entity.getSenderId());
        stmt.bindLong(18, entity.getIsReplacement() ? 1L: 0L);
        stmt.bindLong(19, entity.getIsForNewTicket() ? 1L: 0L);
        stmt.bindLong(20, entity.getIndex());
    }

    /**
     * This overload mirrors the DatabaseStatement version for Android's SQLiteStatement. Any
     * change to the bind order has to be made in both methods.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, UploadingAttachment entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getAttachmentId());
 
        Long previewId = entity.getPreviewId();
        if (previewId != null) {
            stmt.bindLong(3, previewId);
        }
        stmt.bindLong(4, entity.getSendTimestamp());
        stmt.bindLong(5, entity.getTicketId());
 
        String originSource = entity.getOriginSource();
        if (originSource != null) {
            stmt.bindString(6, originSource);
        }
 
        String clientSource = entity.getClientSource();
        if (clientSource != null) {
            stmt.bindString(7, clientSource);
        }
 
        String serverSource = entity.getServerSource();
        if (serverSource != null) {
            stmt.bindString(8, serverSource);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }
 
        String mime = entity.getMime();
        if (mime != null) {
            stmt.bindString(10, mime);
        }
        stmt.bindLong(11, entity.getSize());
        stmt.bindLong(12, entity.getProgress());
        stmt.bindLong(13, entity.getIsLoading() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsSecret() ? 1L: 0L);
 
        String users = entity.getUsers();
        if (users != null) {
            stmt.bindString(15, users);
        }
        stmt.bindLong(16, entity.getMessageId());
        stmt.bindLong(17, entity.getSenderId());
        stmt.bindLong(18, entity.getIsReplacement() ? 1L: 0L);
        stmt.bindLong(19, entity.getIsForNewTicket() ? 1L: 0L);
        stmt.bindLong(20, entity.getIndex());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, at the given offset.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UploadingAttachment readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's columns start partway into a wider cursor row; column i is
        // read at offset + i. Nullable columns are checked with isNull first, because getLong or
        // getString on a NULL column would not give a Java null. Booleans are read with getShort
        // and compared with 0.
        UploadingAttachment entity = new UploadingAttachment( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // attachmentId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // previewId
            cursor.getLong(offset + 3), // sendTimestamp
            cursor.getLong(offset + 4), // ticketId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // originSource
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // clientSource
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // serverSource
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // name
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mime
            cursor.getLong(offset + 10), // size
            cursor.getInt(offset + 11), // progress
            cursor.getShort(offset + 12) != 0, // isLoading
            cursor.getShort(offset + 13) != 0, // isSecret
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // users
            cursor.getLong(offset + 15), // messageId
            cursor.getLong(offset + 16), // senderId
            cursor.getShort(offset + 17) != 0, // isReplacement
            cursor.getShort(offset + 18) != 0, // isForNewTicket
            cursor.getInt(offset + 19) // index
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UploadingAttachment entity, int offset) {
        // This overload fills an existing instance in place with the same per-column rules as the
        // constructor-based readEntity, so the two must be kept in the same order.
        entity.setId(cursor.getLong(offset + 0));
        entity.setAttachmentId(cursor.getLong(offset + 1));
        entity.setPreviewId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSendTimestamp(cursor.getLong(offset + 3));
        entity.setTicketId(cursor.getLong(offset + 4));
        entity.setOriginSource(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setClientSource(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setServerSource(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSize(cursor.getLong(offset + 10));
        entity.setProgress(cursor.getInt(offset + 11));
        entity.setIsLoading(cursor.getShort(offset + 12) != 0);
        entity.setIsSecret(cursor.getShort(offset + 13) != 0);
        entity.setUsers(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMessageId(cursor.getLong(offset + 15));
        entity.setSenderId(cursor.getLong(offset + 16));
        entity.setIsReplacement(cursor.getShort(offset + 17) != 0);
        entity.setIsForNewTicket(cursor.getShort(offset + 18) != 0);
        entity.setIndex(cursor.getInt(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(UploadingAttachment entity, long rowId) {
        // In SQLite, `_id` declared as INTEGER PRIMARY KEY is the rowid, so the row id returned by
        // the insert is the entity's key and is written back into it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UploadingAttachment entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UploadingAttachment entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true lets the DAO update existing rows with the values that bindValues
        // produces.
        return true;
    }
    
}
