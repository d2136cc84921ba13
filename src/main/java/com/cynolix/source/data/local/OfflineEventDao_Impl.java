/*
 * Stores and reads queued events in the `offline_queue` table through Room, with every call run as
 * a suspending coroutine job via `CoroutinesRoom.execute`. `insertEvent` writes a full row, and
 * `deleteEvent` and `deleteById` both remove rows by `eventUuid`. `getAllPendingEvents` reads rows
 * back oldest first, and `getPendingCount` gives the row count. All writes share the one
 * `RoomDatabase` and wrap their statement in an explicit begin/successful/end transaction, so a
 * failure rolls the write back.
 */
package com.cynolix.source.data.local;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Each adapter and shared statement is built once in the constructor and reused by every call on
 * this instance, so callers should keep one DAO per database.
 */
public final class OfflineEventDao_Impl implements OfflineEventDao {
    private final RoomDatabase __db;
    private final EntityDeletionOrUpdateAdapter<OfflineEventEntity> __deletionAdapterOfOfflineEventEntity;
    private final EntityInsertionAdapter<OfflineEventEntity> __insertionAdapterOfOfflineEventEntity;
    /**
     * A single compiled DELETE that is borrowed with `acquire` and handed back with `release` for
     * each `deleteById` call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public OfflineEventDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Maps an `OfflineEventEntity` onto the 14 placeholders in column order; the order in
        // `bind` must match the column list in the query exactly.
        this.__insertionAdapterOfOfflineEventEntity = new EntityInsertionAdapter<OfflineEventEntity>(roomDatabase) {
            @Override
            protected String createQuery() {
                // OR REPLACE makes a row that clashes on a key or unique constraint overwrite the
                // stored row instead of failing the insert, so re-inserting an event with the same
                // key updates it in place.
                return "INSERT OR REPLACE INTO `offline_queue` (`eventUuid`,`idempotencyKey`,`bankCode`,`bankDisplay`,`amount`,`recipientAccount`,`senderName`,`senderAccount`,`transferType`,`availableBalance`,`eventTime`,`rawSnippet`,`retryCount`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, OfflineEventEntity offlineEventEntity) {
                // The four leading columns, plus `eventTime`, `rawSnippet`, `retryCount` and
                // `createdAt`, are bound with no null check; only the six optional fields below
                // may be stored as SQL NULL.
                supportSQLiteStatement.bindString(1, offlineEventEntity.getEventUuid());
                supportSQLiteStatement.bindString(2, offlineEventEntity.getIdempotencyKey());
                supportSQLiteStatement.bindString(3, offlineEventEntity.getBankCode());
                supportSQLiteStatement.bindString(4, offlineEventEntity.getBankDisplay());
                // Nullable numbers are unboxed only after the null check, so a missing amount
                // becomes NULL rather than 0.0.
                if (offlineEventEntity.getAmount() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindDouble(5, offlineEventEntity.getAmount().doubleValue());
                }
                if (offlineEventEntity.getRecipientAccount() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, offlineEventEntity.getRecipientAccount());
                }
                if (offlineEventEntity.getSenderName() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, offlineEventEntity.getSenderName());
                }
                if (offlineEventEntity.getSenderAccount() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, offlineEventEntity.getSenderAccount());
                }
                if (offlineEventEntity.getTransferType() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, offlineEventEntity.getTransferType());
                }
                if (offlineEventEntity.getAvailableBalance() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindDouble(10, offlineEventEntity.getAvailableBalance().doubleValue());
                }
                supportSQLiteStatement.bindString(11, offlineEventEntity.getEventTime());
                supportSQLiteStatement.bindString(12, offlineEventEntity.getRawSnippet());
                supportSQLiteStatement.bindLong(13, offlineEventEntity.getRetryCount());
                supportSQLiteStatement.bindLong(14, offlineEventEntity.getCreatedAt());
            }
        };
        // Matches the entity only by `eventUuid`, so the other field values of the passed entity
        // do not affect which row is removed.
        this.__deletionAdapterOfOfflineEventEntity = new EntityDeletionOrUpdateAdapter<OfflineEventEntity>(roomDatabase) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `offline_queue` WHERE `eventUuid` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement supportSQLiteStatement, OfflineEventEntity offlineEventEntity) {
                supportSQLiteStatement.bindString(1, offlineEventEntity.getEventUuid());
            }
        };
        // Its SQL mirrors the deletion adapter, letting callers delete with just the id string and
        // no full entity.
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM offline_queue WHERE eventUuid = ?";
            }
        };
    }

    @Override
    public Object insertEvent(final OfflineEventEntity offlineEventEntity, Continuation<? super Unit> continuation) {
        // Passing true runs the callable as a transactional write in Room's coroutine setup; the
        // method suspends until the insert commits or throws.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // `setTransactionSuccessful` is reached only if the insert returns normally;
                // otherwise `endTransaction` in the finally block rolls the insert back.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfOfflineEventEntity.insert(offlineEventEntity);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteEvent(final OfflineEventEntity offlineEventEntity, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // The count of deleted rows from `handle` is discarded, so deleting an event
                    // that is no longer queued finishes quietly with no error.
                    __deletionAdapterOfOfflineEventEntity.handle(offlineEventEntity);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteById(final String eventUuid, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is bound before the transaction begins; the outer finally always
                // returns it to the shared pool, even when the update throws.
                SupportSQLiteStatement statement = __preparedStmtOfDeleteById.acquire();
                statement.bindString(1, eventUuid);
                try {
                    __db.beginTransaction();
                    try {
                        // A uuid with no matching row deletes nothing and still commits.
                        statement.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfDeleteById.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object getAllPendingEvents(Continuation<? super List<OfflineEventEntity>> continuation) {
        // A pooled query with no arguments; it is released in the callable's finally once the
        // cursor is closed.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM offline_queue ORDER BY createdAt ASC", 0);
        // Read-only (false) with a cancellation signal, so cancelling the calling coroutine can
        // abort the running query.
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<List<OfflineEventEntity>>() {
            @Override
            public List<OfflineEventEntity> call() throws Exception {
                Cursor cursor = DBUtil.query(__db, statement, false, null);
                try {
                    // Column positions are looked up by name once before the loop; a missing
                    // column throws at this point rather than producing wrong fields.
                    int eventUuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "eventUuid");
                    int idempotencyKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "idempotencyKey");
                    int bankCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bankCode");
                    int bankDisplayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bankDisplay");
                    int amountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "amount");
                    int recipientAccountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recipientAccount");
                    int senderNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "senderName");
                    int senderAccountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "senderAccount");
                    int transferTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "transferType");
                    int availableBalanceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "availableBalance");
                    int eventTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "eventTime");
                    int rawSnippetIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rawSnippet");
                    int retryCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "retryCount");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                    // Presized from the cursor's row count; an empty table returns an empty list,
                    // never null.
                    ArrayList<OfflineEventEntity> events = new ArrayList<>(cursor.getCount());
                    // Rows arrive ordered by `createdAt` ascending. For example, rows created at
                    // 2000 and 1000 come back as the 1000 row, then the 2000 row. SQLite leaves
                    // the order of equal `createdAt` values unspecified.
                    while (cursor.moveToNext()) {
                        // Arguments follow the entity constructor's order; each optional column is
                        // checked with `isNull` first, so NULL maps back to null instead of 0 or
                        // an empty string.
                        OfflineEventEntity offlineEventEntity = new OfflineEventEntity(cursor.getString(eventUuidIndex), cursor.getString(idempotencyKeyIndex), cursor.getString(bankCodeIndex), cursor.getString(bankDisplayIndex), cursor.isNull(amountIndex) ? null : Double.valueOf(cursor.getDouble(amountIndex)), cursor.isNull(recipientAccountIndex) ? null : cursor.getString(recipientAccountIndex), cursor.isNull(senderNameIndex) ? null : cursor.getString(senderNameIndex), cursor.isNull(senderAccountIndex) ? null : cursor.getString(senderAccountIndex), cursor.isNull(transferTypeIndex) ? null : cursor.getString(transferTypeIndex), cursor.isNull(availableBalanceIndex) ? null : Double.valueOf(cursor.getDouble(availableBalanceIndex)), cursor.getString(eventTimeIndex), cursor.getString(rawSnippetIndex), cursor.getInt(retryCountIndex), cursor.getLong(createdAtIndex));
                        events.add(offlineEventEntity);
                    }
                    return events;
                } finally {
                    // Closing the cursor before releasing the query lets the pooled
                    // `RoomSQLiteQuery` be reused safely by the next caller.
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getPendingCount(Continuation<? super Integer> continuation) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM offline_queue", 0);
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                Cursor cursor = DBUtil.query(__db, statement, false, null);
                try {
                    // COUNT(*) yields one row even on an empty table. Three queued rows give 3, an
                    // empty queue gives 0, and the fallback 0 applies only if no row comes back.
                    if (cursor.moveToFirst()) {
                        return cursor.getInt(0);
                    } else {
                        return 0;
                    }
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, continuation);
    }

    /**
     * The empty list tells Room that this DAO needs no type converters, because every column maps
     * straight to a string, number or null.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
