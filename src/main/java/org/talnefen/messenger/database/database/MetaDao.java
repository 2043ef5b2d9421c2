/*
 * Maps Meta objects to rows of the META table for greenDAO and back. Properties fixes each field's
 * ordinal and column name. createTable lays the columns out in that same order, the bindValues
 * methods fill statement parameters at ordinal plus one, and the readEntity methods read cursor
 * columns at offset plus ordinal. A field moved in one of these places but not the others would
 * land in the wrong column. After an insert, updateKeyAfterInsert copies the SQLite row id back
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
 * DAO for table "META".
*/
public class MetaDao extends AbstractDao<Meta, Long> {

    /**
     * Table name the DAO reports; createTable and dropTable repeat it as a literal, so a rename
     * has to touch all three.
     */
    public static final String TABLENAME = "META";

    /**
     * Properties of entity Meta.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is its ordinal: the cursor column relative to offset in
         * readEntity, and one less than its bind index in bindValues. Id is the only property
         * flagged as primary key, and it maps to the column _id.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property FakeId = new Property(1, long.class, "fakeId", false, "FAKE_ID");
        public final static Property GroupId = new Property(2, long.class, "groupId", false, "GROUP_ID");
        public final static Property LastUpdate = new Property(3, long.class, "lastUpdate", false, "LAST_UPDATE");
        public final static Property StatusId = new Property(4, int.class, "statusId", false, "STATUS_ID");
        public final static Property Delay = new Property(5, long.class, "delay", false, "DELAY");
        public final static Property CreateTimestamp = new Property(6, long.class, "createTimestamp", false, "CREATE_TIMESTAMP");
        public final static Property CloseTimestamp = new Property(7, long.class, "closeTimestamp", false, "CLOSE_TIMESTAMP");
        public final static Property IsReading = new Property(8, int.class, "isReading", false, "IS_READING");
        /**
         * Boolean properties are kept as INTEGER 0 or 1: bindValues writes 1L or 0L, and
         * readEntity turns any nonzero value back into true.
         */
        public final static Property ExplainRequired = new Property(9, boolean.class, "explainRequired", false, "EXPLAIN_REQUIRED");
        public final static Property IsSecret = new Property(10, boolean.class, "isSecret", false, "IS_SECRET");
        public final static Property AuthorId = new Property(11, long.class, "authorId", false, "AUTHOR_ID");
        public final static Property SenderId = new Property(12, long.class, "senderId", false, "SENDER_ID");
        public final static Property FirstMessageId = new Property(13, long.class, "firstMessageId", false, "FIRST_MESSAGE_ID");
        public final static Property LastMessageId = new Property(14, long.class, "lastMessageId", false, "LAST_MESSAGE_ID");
        public final static Property Type = new Property(15, int.class, "type", false, "TYPE");
        public final static Property LastMessageRead = new Property(16, long.class, "lastMessageRead", false, "LAST_MESSAGE_READ");
        public final static Property Tab = new Property(17, int.class, "tab", false, "TAB");
        public final static Property ExtractPriority = new Property(18, int.class, "extractPriority", false, "EXTRACT_PRIORITY");
        public final static Property ExtractTab = new Property(19, int.class, "extractTab", false, "EXTRACT_TAB");
        /**
         * AlarmDate has the last ordinal, 20, so a row holds 21 columns and the highest bind index
         * is 21.
         */
        public final static Property AlarmDate = new Property(20, long.class, "alarmDate", false, "ALARM_DATE");
    }


    public MetaDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Takes the session that owns this DAO and hands it straight to AbstractDao.
     */
    public MetaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement gets IF NOT EXISTS, so it is harmless when META is
        // already there. With false, SQLite rejects creating a table that exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is NOT NULL. The trailing number on each line is that column's Property
        // ordinal.
        db.execSQL("CREATE TABLE " + constraint + "\"META\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"FAKE_ID\" INTEGER NOT NULL ," + // 1: fakeId
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 2: groupId
                "\"LAST_UPDATE\" INTEGER NOT NULL ," + // 3: lastUpdate
                "\"STATUS_ID\" INTEGER NOT NULL ," + // 4: statusId
                "\"DELAY\" INTEGER NOT NULL ," + // 5: delay
                "\"CREATE_TIMESTAMP\" INTEGER NOT NULL ," + // 6: createTimestamp
                "\"CLOSE_TIMESTAMP\" INTEGER NOT NULL ," + // 7: closeTimestamp
                "\"IS_READING\" INTEGER NOT NULL ," + // 8: isReading
                "\"EXPLAIN_REQUIRED\" INTEGER NOT NULL ," + // 9: explainRequired
                "\"IS_SECRET\" INTEGER NOT NULL ," + // 10: isSecret
                "\"AUTHOR_ID\" INTEGER NOT NULL ," + // 11: authorId
                "\"SENDER_ID\" INTEGER NOT NULL ," + // 12: senderId
                "\"FIRST_MESSAGE_ID\" INTEGER NOT NULL ," + // 13: firstMessageId
                "\"LAST_MESSAGE_ID\" INTEGER NOT NULL ," + // 14: lastMessageId
                "\"TYPE\" INTEGER NOT NULL ," + // 15: type
                "\"LAST_MESSAGE_READ\" INTEGER NOT NULL ," + // 16: lastMessageRead
                "\"TAB\" INTEGER NOT NULL ," + // 17: tab
                "\"EXTRACT_PRIORITY\" INTEGER NOT NULL ," + // 18: extractPriority
                "\"EXTRACT_TAB\" INTEGER NOT NULL ," + // 19: extractTab
                "\"ALARM_DATE\" INTEGER NOT NULL );"); // 20: alarmDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist is an SQL error; with true it
        // does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"META\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, Meta entity) {
        // Clearing first keeps a reused statement from carrying values left by the previous
        // entity.
        stmt.clearBindings();
 
        // The bind index is the ordinal plus one: id goes to 1 and alarmDate to 21. Adding or
        // reordering a property means shifting every later index here, in the SQLiteStatement
        // overload and in both readEntity methods.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getFakeId());
        stmt.bindLong(3, entity.getGroupId());
        stmt.bindLong(4, entity.getLastUpdate());
        // Int-valued fields such as statusId are widened to long for binding and read back with
        // getInt.
        stmt.bindLong(5, entity.getStatusId());
        stmt.bindLong(6, entity.getDelay());
        stmt.bindLong(7, entity.getCreateTimestamp());
        stmt.bindLong(8, entity.getCloseTimestamp());
        stmt.bindLong(9, entity.getIsReading());
        // true becomes 1 and false becomes 0; readEntity reverses this with a nonzero test.
        stmt.bindLong(10, entity.getExplainRequired() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsSecret() ? 1L: 0L);
        stmt.bindLong(12, entity.getAuthorId());
        stmt.bindLong(13, entity.getSenderId());
        stmt.bindLong(14, entity.getFirstMessageId());
        stmt.bindLong(15, entity.getLastMessageId());
        stmt.bindLong(16, entity.getType());
        stmt.bindLong(17, entity.getLastMessageRead());
        stmt.bindLong(18, entity.getTab());
        stmt.bindLong(19, entity.getExtractPriority());
        stmt.bindLong(20, entity.getExtractTab());
        stmt.bindLong(21, entity.getAlarmDate());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Meta entity) {
        // Same binding as the DatabaseStatement overload, but for a raw Android statement; the two
        // must be edited together.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getFakeId());
        stmt.bindLong(3, entity.getGroupId());
        stmt.bindLong(4, entity.getLastUpdate());
        stmt.bindLong(5, entity.getStatusId());
        stmt.bindLong(6, entity.getDelay());
        stmt.bindLong(7, entity.getCreateTimestamp());
        stmt.bindLong(8, entity.getCloseTimestamp());
        stmt.bindLong(9, entity.getIsReading());
        stmt.bindLong(10, entity.getExplainRequired() ? 1L: 0L);
        stmt.bindLong(11, entity.getIsSecret() ? 1L: 0L);
        stmt.bindLong(12, entity.getAuthorId());
        stmt.bindLong(13, entity.getSenderId());
        stmt.bindLong(14, entity.getFirstMessageId());
        stmt.bindLong(15, entity.getLastMessageId());
        stmt.bindLong(16, entity.getType());
        stmt.bindLong(17, entity.getLastMessageRead());
        stmt.bindLong(18, entity.getTab());
        stmt.bindLong(19, entity.getExtractPriority());
        stmt.bindLong(20, entity.getExtractTab());
        stmt.bindLong(21, entity.getAlarmDate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset, so with offset 5 it reads cursor column 5.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Meta readEntity(Cursor cursor, int offset) {
        // Builds a new Meta from 21 consecutive columns starting at offset. The constructor
        // arguments follow the Property ordinals, so offset + 9 and offset + 10 are the two
        // booleans, read as short and compared with zero.
        Meta entity = new Meta( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // fakeId
            cursor.getLong(offset + 2), // groupId
            cursor.getLong(offset + 3), // lastUpdate
            cursor.getInt(offset + 4), // statusId
            cursor.getLong(offset + 5), // delay
            cursor.getLong(offset + 6), // createTimestamp
            cursor.getLong(offset + 7), // closeTimestamp
            cursor.getInt(offset + 8), // isReading
            cursor.getShort(offset + 9) != 0, // explainRequired
            cursor.getShort(offset + 10) != 0, // isSecret
            cursor.getLong(offset + 11), // authorId
            cursor.getLong(offset + 12), // senderId
            cursor.getLong(offset + 13), // firstMessageId
            cursor.getLong(offset + 14), // lastMessageId
            cursor.getInt(offset + 15), // type
            cursor.getLong(offset + 16), // lastMessageRead
            cursor.getInt(offset + 17), // tab
            cursor.getInt(offset + 18), // extractPriority
            cursor.getInt(offset + 19), // extractTab
            cursor.getLong(offset + 20) // alarmDate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Meta entity, int offset) {
        // Overwrites every field of an existing entity in place from the same column layout, so a
        // cached object can be refreshed without replacing it.
        entity.setId(cursor.getLong(offset + 0));
        entity.setFakeId(cursor.getLong(offset + 1));
        entity.setGroupId(cursor.getLong(offset + 2));
        entity.setLastUpdate(cursor.getLong(offset + 3));
        entity.setStatusId(cursor.getInt(offset + 4));
        entity.setDelay(cursor.getLong(offset + 5));
        entity.setCreateTimestamp(cursor.getLong(offset + 6));
        entity.setCloseTimestamp(cursor.getLong(offset + 7));
        entity.setIsReading(cursor.getInt(offset + 8));
        entity.setExplainRequired(cursor.getShort(offset + 9) != 0);
        entity.setIsSecret(cursor.getShort(offset + 10) != 0);
        entity.setAuthorId(cursor.getLong(offset + 11));
        entity.setSenderId(cursor.getLong(offset + 12));
        entity.setFirstMessageId(cursor.getLong(offset + 13));
        entity.setLastMessageId(cursor.getLong(offset + 14));
        entity.setType(cursor.getInt(offset + 15));
        entity.setLastMessageRead(cursor.getLong(offset + 16));
        entity.setTab(cursor.getInt(offset + 17));
        entity.setExtractPriority(cursor.getInt(offset + 18));
        entity.setExtractTab(cursor.getInt(offset + 19));
        entity.setAlarmDate(cursor.getLong(offset + 20));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(Meta entity, long rowId) {
        // Copies the row id SQLite assigned into the entity and returns it as the key. Because _id
        // is an INTEGER PRIMARY KEY column, the row id and _id are the same value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Meta entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Meta entity) {
        // Every call throws UnsupportedOperationException, so no caller can use this to ask
        // whether an id was set.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // true tells AbstractDao that Meta rows may be updated through this DAO.
        return true;
    }
    
}
