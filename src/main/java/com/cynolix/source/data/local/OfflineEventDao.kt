/*
 * Room access to the offline_queue table: it inserts events, reads them oldest first, deletes them
 * by entity or by UUID, and counts the pending rows.
 */
package com.cynolix.source.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface OfflineEventDao {
    /**
     * Inserting a row whose eventUuid already exists replaces that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEvent(event: OfflineEventEntity)

    @Query("SELECT * FROM offline_queue ORDER BY createdAt ASC")
    suspend fun getAllPendingEvents(): List<OfflineEventEntity>

    @Delete
    suspend fun deleteEvent(event: OfflineEventEntity)

    @Query("DELETE FROM offline_queue WHERE eventUuid = :eventUuid")
    suspend fun deleteById(eventUuid: String)

    @Query("SELECT COUNT(*) FROM offline_queue")
    suspend fun getPendingCount(): Int
}
