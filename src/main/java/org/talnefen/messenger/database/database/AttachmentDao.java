/*
 * Maps Attachment objects to rows of the ATTACHMENT table for greenDAO's AbstractDao. The ordinals
 * in Properties, the column order in createTable, the bind indexes in bindValues and the cursor
 * offsets in readEntity all describe the same 21 columns, so they must change together. An entity
 * is written by binding each field to parameter ordinal + 1 and read back from cursor column
 * offset + ordinal. The row key is localId in the "_id" column: SQLite assigns it on insert when
 * it is null, and updateKeyAfterInsert copies it back into the entity.
 */
package org.talnefen.messenger.database.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "ATTACHMENT".
*/
public class AttachmentDao extends AbstractDao<Attachment, Long> {

    /**
     * createTable and dropTable spell the table name inside their SQL literals rather than using
     * this constant, so a rename must touch all three.
     */
    public static final String TABLENAME = "ATTACHMENT";

    /**
     * Properties of entity Attachment.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the only property whose primary-key flag is true, stored in the "_id"
         * column; each ordinal equals the readEntity cursor offset and is one less than the
         * bindValues parameter index.
         */
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        /**
         * A second identifier apart from localId: it is NOT NULL and forms a unique index together
         * with MessageId, so the same id may appear once for each message id.
         */
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property FileType = new Property(2, String.class, "fileType", false, "FILE_TYPE");
        public final static Property Source = new Property(3, String.class, "source", false, "SOURCE");
        public final static Property SourceMin = new Property(4, String.class, "sourceMin", false, "SOURCE_MIN");
        public final static Property DeviceFileUri = new Property(5, String.class, "deviceFileUri", false, "DEVICE_FILE_URI");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Size = new Property(7, long.class, "size", false, "SIZE");
        public final static Property Width = new Property(8, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(9, int.class, "height", false, "HEIGHT");
        public final static Property MessageId = new Property(10, long.class, "messageId", false, "MESSAGE_ID");
        public final static Property TicketId = new Property(11, long.class, "ticketId", false, "TICKET_ID");
        public final static Property UserId = new Property(12, long.class, "userId", false, "USER_ID");
        public final static Property Timestamp = new Property(13, long.class, "timestamp", false, "TIMESTAMP");
        /**
         * Kept as an INTEGER column holding 0 or 1, since SQLite has no boolean type.
         */
        public final static Property IsSecret = new Property(14, boolean.class, "isSecret", false, "IS_SECRET");
        /**
         * Boxed Long so the column can hold NULL, unlike the primitive long columns, which are NOT
         * NULL.
         */
        public final static Property PreviewId = new Property(15, Long.class, "previewId", false, "PREVIEW_ID");
        public final static Property PlainFileHash = new Property(16, String.class, "plainFileHash", false, "PLAIN_FILE_HASH");
        public final static Property EncryptedFileHash = new Property(17, String.class, "encryptedFileHash", false, "ENCRYPTED_FILE_HASH");
        public final static Property Path = new Property(18, String.class, "path", false, "PATH");
        public final static Property Duration = new Property(19, long.class, "duration", false, "DURATION");
        public final static Property Md5 = new Property(20, String.class, "md5", false, "MD5");
    }


    public AttachmentDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session on to AbstractDao; the single-argument constructor above omits it.
     */
    public AttachmentDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The same prefix goes on both the table and the index, so with ifNotExists true both
        // statements are no-ops on an existing schema, and with false both fail if the objects
        // already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive entity fields become NOT NULL columns and object fields become nullable ones;
        // AUTOINCREMENT on "_id" lets SQLite choose the key when a NULL is inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"ATTACHMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: localId
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"FILE_TYPE\" TEXT," + // 2: fileType
                "\"SOURCE\" TEXT," + // 3: source
                "\"SOURCE_MIN\" TEXT," + // 4: sourceMin
                "\"DEVICE_FILE_URI\" TEXT," + // 5: deviceFileUri
                "\"NAME\" TEXT," + // 6: name
                "\"SIZE\" INTEGER NOT NULL ," + // 7: size
                "\"WIDTH\" INTEGER NOT NULL ," + // 8: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 9: height
                "\"MESSAGE_ID\" INTEGER NOT NULL ," + // 10: messageId
                "\"TICKET_ID\" INTEGER NOT NULL ," + // 11: ticketId
                "\"USER_ID\" INTEGER NOT NULL ," + // 12: userId
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 13: timestamp
                "\"IS_SECRET\" INTEGER NOT NULL ," + // 14: isSecret
                "\"PREVIEW_ID\" INTEGER," + // 15: previewId
                "\"PLAIN_FILE_HASH\" TEXT," + // 16: plainFileHash
                "\"ENCRYPTED_FILE_HASH\" TEXT," + // 17: encryptedFileHash
                "\"PATH\" TEXT," + // 18: path
                "\"DURATION\" INTEGER NOT NULL ," + // 19: duration
                "\"MD5\" TEXT);"); // 20: md5
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_ATTACHMENT_ID_MESSAGE_ID ON \"ATTACHMENT\"" +
                " (\"ID\" ASC,\"MESSAGE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // SQLite drops the table's unique index along with the table; with ifExists false,
        // dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ATTACHMENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, Attachment entity) {
        // The statement is reused across entities and null fields are skipped below, so without
        // clearing a stale value from the previous entity would remain; cleared parameters are
        // bound as NULL.
        stmt.clearBindings();
 
        Long localId = entity.getLocalId();
        // A null localId leaves parameter 1 as NULL, which makes SQLite generate a new "_id" on
        // insert.
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
        // Parameter index is the property ordinal plus one, because statement parameters are
        // 1-based: id has ordinal 1 and binds at index 2.
        stmt.bindLong(2, entity.getId());
 
        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(3, fileType);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(4, source);
        }
 
        String sourceMin = entity.getSourceMin();
        if (sourceMin != null) {
            stmt.bindString(5, sourceMin);
        }
 
        String deviceFileUri = entity.getDeviceFileUri();
        if (deviceFileUri != null) {
            stmt.bindString(6, deviceFileUri);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
        stmt.bindLong(8, entity.getSize());
        stmt.bindLong(9, entity.getWidth());
        stmt.bindLong(10, entity.getHeight());
        stmt.bindLong(11, entity.getMessageId());
        stmt.bindLong(12, entity.getTicketId());
        stmt.bindLong(13, entity.getUserId());
        stmt.bindLong(14, entity.getTimestamp());
        // true binds 1 and false binds 0; readEntity treats any nonzero value as true.
        stmt.bindLong(15, entity.getIsSecret() ? 1L: 0L);
 
        Long previewId = entity.getPreviewId();
        if (previewId != null) {
            stmt.bindLong(16, previewId);
        }
 
        String plainFileHash = entity.getPlainFileHash();
        if (plainFileHash != null) {
            stmt.bindString(17, plainFileHash);
        }
 
        String encryptedFileHash = entity.getEncryptedFileHash();
        if (encryptedFileHash != null) {
            stmt.bindString(18, encryptedFileHash);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(19, path);
        }
        // Duration has ordinal 19, so it binds at index 20, between path at 19 and md5 at 21.
        stmt.bindLong(20, entity.getDuration());
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(21, md5);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Attachment entity) {
        stmt.clearBindings();
 
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
        stmt.bindLong(2, entity.getId());
 
        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(3, fileType);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(4, source);
        }
 
        String sourceMin = entity.getSourceMin();
        if (sourceMin != null) {
            stmt.bindString(5, sourceMin);
        }
 
        String deviceFileUri = entity.getDeviceFileUri();
        if (deviceFileUri != null) {
            stmt.bindString(6, deviceFileUri);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }
        stmt.bindLong(8, entity.getSize());
        stmt.bindLong(9, entity.getWidth());
        stmt.bindLong(10, entity.getHeight());
        stmt.bindLong(11, entity.getMessageId());
        stmt.bindLong(12, entity.getTicketId());
        stmt.bindLong(13, entity.getUserId());
        stmt.bindLong(14, entity.getTimestamp());
        stmt.bindLong(15, entity.getIsSecret() ? 1L: 0L);
 
        Long previewId = entity.getPreviewId();
        if (previewId != null) {
            stmt.bindLong(16, previewId);
        }
 
        String plainFileHash = entity.getPlainFileHash();
        if (plainFileHash != null) {
            stmt.bindString(17, plainFileHash);
        }
 
        String encryptedFileHash = entity.getEncryptedFileHash();
        if (encryptedFileHash != null) {
            stmt.bindString(18, encryptedFileHash);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(19, path);
        }
        stmt.bindLong(20, entity.getDuration());
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(21, md5);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; a NULL "_id" becomes a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Attachment readEntity(Cursor cursor, int offset) {
        // Column index is offset plus ordinal, so a cursor carrying other columns first can start
        // this entity anywhere: with offset 21, md5 is read from column 41. Nullable columns are
        // checked with isNull, while NOT NULL columns are read directly.
        Attachment entity = new Attachment( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // localId
            cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // source
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sourceMin
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // deviceFileUri
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.getLong(offset + 7), // size
            cursor.getInt(offset + 8), // width
            cursor.getInt(offset + 9), // height
            cursor.getLong(offset + 10), // messageId
            cursor.getLong(offset + 11), // ticketId
            cursor.getLong(offset + 12), // userId
            cursor.getLong(offset + 13), // timestamp
            cursor.getShort(offset + 14) != 0, // isSecret
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // previewId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // plainFileHash
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // encryptedFileHash
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // path
            cursor.getLong(offset + 19), // duration
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // md5
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Attachment entity, int offset) {
        // Overwrites every field of an existing object, localId included, in the same column order
        // as the constructor form above.
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setFileType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSource(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSourceMin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDeviceFileUri(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSize(cursor.getLong(offset + 7));
        entity.setWidth(cursor.getInt(offset + 8));
        entity.setHeight(cursor.getInt(offset + 9));
        entity.setMessageId(cursor.getLong(offset + 10));
        entity.setTicketId(cursor.getLong(offset + 11));
        entity.setUserId(cursor.getLong(offset + 12));
        entity.setTimestamp(cursor.getLong(offset + 13));
        // Any nonzero stored value reads as true, matching the 1/0 written by bindValues.
        entity.setIsSecret(cursor.getShort(offset + 14) != 0);
        entity.setPreviewId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setPlainFileHash(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setEncryptedFileHash(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPath(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDuration(cursor.getLong(offset + 19));
        entity.setMd5(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(Attachment entity, long rowId) {
        // The rowid returned by the insert is the "_id" value, so it becomes localId and is also
        // returned as the key.
        entity.setLocalId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Attachment entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Attachment entity) {
        // Unlike getKey, this dereferences entity, so it must not be null; a non-null localId
        // marks an entity that already has a row.
        return entity.getLocalId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true allows update operations on this table.
        return true;
    }
    
}
