/*
 * Keeps a single Room database for the offline event queue, built on the first getDatabase call
 * and reused after that.
 */
package com.cynolix.source.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [OfflineEventEntity::class], version = 2, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun offlineEventDao(): OfflineEventDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // The @Volatile field lets threads see a finished instance without taking the lock,
            // and the lock stops two threads from building it at once.
            return INSTANCE ?: synchronized(this) {
                // Another thread may have built the database while this one waited for the lock.
                INSTANCE?.let { return it }
                // If the schema version changes without a migration, the table is dropped and
                // recreated, so queued events are lost.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "bank_alert_offline_queue.db"
                )
                    .fallbackToDestructiveMigration()
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
