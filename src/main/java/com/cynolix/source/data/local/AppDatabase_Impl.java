/*
 * Builds and checks the SQLite file behind AppDatabase. createOpenHelper gives Room's open helper
 * a delegate that creates the offline_queue table and the master row on first open, checks the
 * file's table against the entity on later opens, and sets up Room's callbacks and invalidation
 * tracker when the file opens. The open helper compares the stored version and identity hash with
 * version 2 and IDENTITY_HASH before any DAO runs. offlineEventDao and clearAllTables both work
 * through that open helper, which Room creates when the database is built.
 */
package com.cynolix.source.data.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The database class that Room.databaseBuilder looks up by name ("AppDatabase" + "_Impl"), written
 * as Room's code generator writes it for the one entity, OfflineEventEntity, at version 2.
 */
public final class AppDatabase_Impl extends AppDatabase {
    // Room keeps this hash in room_master_table and refuses to open a file whose schema carries
    // another one. It is the MD5 of the CREATE TABLE statement below.
    private static final String IDENTITY_HASH = "b5cac17f39c4c3023f2227404c366ad6";

    /**
     * The fast path of offlineEventDao reads this without the lock, and volatile makes a DAO
     * written by one thread visible to the others.
     */
    private volatile OfflineEventDao _offlineEventDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Version 2 is compared with the file's user_version, and a lower one goes through
        // migrations or the destructive fallback. The same hash is passed as both identity and
        // legacy hash, so a file carrying any other hash is refused.
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Column order, types and nullability follow the entity's fields, which the DAO's
                // INSERT and cursor reads rely on.
                db.execSQL("CREATE TABLE IF NOT EXISTS `offline_queue` (`eventUuid` TEXT NOT NULL, `idempotencyKey` TEXT NOT NULL, `bankCode` TEXT NOT NULL, `bankDisplay` TEXT NOT NULL, `amount` REAL, `recipientAccount` TEXT, `senderName` TEXT, `senderAccount` TEXT, `transferType` TEXT, `availableBalance` REAL, `eventTime` TEXT NOT NULL, `rawSnippet` TEXT NOT NULL, `retryCount` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`eventUuid`))");
                // Room's bookkeeping table holds a single row keyed by 42. INSERT OR REPLACE
                // rewrites that row instead of adding a second, so a repeated create never leaves
                // two hashes.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Called by fallbackToDestructiveMigration when the stored version differs.
                db.execSQL("DROP TABLE IF EXISTS `offline_queue`");
                // The callback list is read into a local once. It is null when the builder was
                // given no callbacks, and then nothing is notified; onCreate and onOpen below
                // follow the same pattern.
                final List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The handle is stored before the invalidation tracker is set up on this
                // connection, and before the user's onOpen callbacks run, so those callbacks find
                // Room ready.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> callbacks = mCallbacks;
                if (callbacks != null) {
                    for (RoomDatabase.Callback callback : callbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Migrations start with Room's FTS sync triggers dropped. createAllTables declares
                // no FTS table, so none are created here.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // The table found in the file must match the entity exactly, column by column.
                final HashMap<String, TableInfo.Column> columns = new HashMap<>(14);
                // The fourth argument is the primary-key position. 1 marks eventUuid as the only
                // key column and 0 marks the rest, so a file keyed differently fails validation.
                columns.put("eventUuid", new TableInfo.Column("eventUuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("idempotencyKey", new TableInfo.Column("idempotencyKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("bankCode", new TableInfo.Column("bankCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("bankDisplay", new TableInfo.Column("bankDisplay", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("amount", new TableInfo.Column("amount", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("recipientAccount", new TableInfo.Column("recipientAccount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("senderName", new TableInfo.Column("senderName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("senderAccount", new TableInfo.Column("senderAccount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("transferType", new TableInfo.Column("transferType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("availableBalance", new TableInfo.Column("availableBalance", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("eventTime", new TableInfo.Column("eventTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("rawSnippet", new TableInfo.Column("rawSnippet", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                columns.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Both sets are empty, so an index or a foreign key present in the file also makes
                // the two tables differ.
                final TableInfo expected = new TableInfo("offline_queue", columns, new HashSet<>(0), new HashSet<>(0));
                final TableInfo existing = TableInfo.read(db, "offline_queue");
                if (!expected.equals(existing)) {
                    // A false result makes Room's open helper throw with this text, which shows
                    // both table descriptions, so nothing runs on a mismatched file.
                    return new RoomOpenHelper.ValidationResult(false, "offline_queue(com.cynolix.source.data.local.OfflineEventEntity).\n"
                            + " Expected:\n" + expected + "\n"
                            + " Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        // config.name is the file name given to the builder; a null name makes the helper open an
        // in-memory database.
        final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(openCallback)
                .build();
        return config.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow or view tables, and offline_queue is the only table watched, so
        // observers of queue queries are told when its rows change.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "offline_queue");
    }

    @Override
    public void clearAllTables() {
        // This throws on the main thread unless main-thread queries were allowed, because the
        // delete, the checkpoint and VACUUM all block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // The DELETE runs inside Room's transaction. If it throws, the transaction ends
            // without setTransactionSuccessful and the rows stay.
            super.beginTransaction();
            db.execSQL("DELETE FROM `offline_queue`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint copies the WAL back into the main file so that VACUUM can shrink it.
            // VACUUM is skipped while a caller's outer transaction is still open, because SQLite
            // refuses VACUUM inside a transaction.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> typeConverters = new HashMap<>();
        // This maps the DAO to the converter classes its implementation needs, so Room can require
        // them from the builder.
        typeConverters.put(OfflineEventDao.class, OfflineEventDao_Impl.getRequiredConverters());
        return typeConverters;
    }

    /**
     * One DAO per database, created on first use; the volatile field and the lock keep two threads
     * from each building their own.
     */
    @Override
    public OfflineEventDao offlineEventDao() {
        if (_offlineEventDao != null) {
            return _offlineEventDao;
        }
        synchronized (this) {
            // The field is checked again under the lock, so a thread that waited here returns the
            // DAO another thread has just made.
            if (_offlineEventDao == null) {
                _offlineEventDao = new OfflineEventDao_Impl(this);
            }
            return _offlineEventDao;
        }
    }
}
