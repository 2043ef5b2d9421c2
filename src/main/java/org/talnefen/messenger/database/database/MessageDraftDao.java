/*
 * Maps MessageDraft objects to MESSAGE_DRAFT, keyed by the ticket id, so each ticket has a single
 * draft key. The five columns appear in the same order in Properties, createTable, bindValues and
 * both readEntity methods, and a change to one must be made in all of them. Attachments have no
 * column here; a draft loads them from their own repository when asked.
 */
package org.talnefen.messenger.database.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MessageDraftDao extends AbstractDao<MessageDraft, Long> {

    public static final String TABLENAME = "MESSAGE_DRAFT";

    public static class Properties {
        /**
         * ticketId is the primary key and lives in _id, so two drafts for one ticket share one
         * key.
         */
        public final static Property TicketId = new Property(0, Long.TYPE, "ticketId", true, "_id");
        public final static Property Message = new Property(1, String.class, "message", false, "MESSAGE");
        public final static Property Timestamp = new Property(2, Long.TYPE, "timestamp", false, "TIMESTAMP");
        public final static Property SyncString = new Property(3, String.class, "syncString", false, "SYNC_STRING");
        public final static Property AlarmDate = new Property(4, Long.TYPE, "alarmDate", false, "ALARM_DATE");
    }


    public MessageDraftDao(DaoConfig config) {
        super(config);
    }

    public MessageDraftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS " : "";
        // message and syncString are the only nullable columns, while timestamp, alarmDate and the
        // key are NOT NULL, matching their primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_DRAFT\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: ticketId
                "\"MESSAGE\" TEXT," + // 1: message
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 2: timestamp
                "\"SYNC_STRING\" TEXT," + // 3: syncString
                "\"ALARM_DATE\" INTEGER NOT NULL );"); // 4: alarmDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_DRAFT\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MessageDraft entity) {
        // Clearing keeps a null message or syncString from inheriting a value still bound on a
        // reused statement.
        stmt.clearBindings();
        // Negative ids of unsaved tickets are stored as they are, since the key column takes any
        // 64-bit integer.
        stmt.bindLong(1, entity.getTicketId());

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(2, message);
        }
        stmt.bindLong(3, entity.getTimestamp());

        String syncString = entity.getSyncString();
        if (syncString != null) {
            stmt.bindString(4, syncString);
        }
        // Always bound: 0 means no deadline, because hasDeadline tests alarmDate > 0.
        stmt.bindLong(5, entity.getAlarmDate());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MessageDraft entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTicketId());

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(2, message);
        }
        stmt.bindLong(3, entity.getTimestamp());

        String syncString = entity.getSyncString();
        if (syncString != null) {
            stmt.bindString(4, syncString);
        }
        stmt.bindLong(5, entity.getAlarmDate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MessageDraft readEntity(Cursor cursor, int offset) {
        // The argument order follows the five-argument MessageDraft constructor: ticketId,
        // message, timestamp, syncString, alarmDate. Attachments are not set here; they load when
        // first asked for.
        MessageDraft entity = new MessageDraft(
                cursor.getLong(offset + 0), // ticketId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // message
                cursor.getLong(offset + 2), // timestamp
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) ,// syncString
                cursor.getLong(offset + 4) // alarmDate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MessageDraft entity, int offset) {
        // Refreshes an existing draft in place, using the same offsets and null checks.
        entity.setTicketId(cursor.getLong(offset + 0));
        entity.setMessage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimestamp(cursor.getLong(offset + 2));
        entity.setSyncString(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlarmDate(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(MessageDraft entity, long rowId) {
        // The key column is INTEGER PRIMARY KEY and the insert binds ticketId to it, so the
        // returned rowid equals that ticketId and the field keeps its value.
        entity.setTicketId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MessageDraft entity) {
        if(entity != null) {
            return entity.getTicketId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MessageDraft entity) {
        // Any call fails, because a primitive ticketId always holds some value.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
