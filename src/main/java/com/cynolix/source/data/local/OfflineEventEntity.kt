/*
 * One row of the offline_queue table, keyed by eventUuid; the nullable and defaulted columns let a
 * row be stored even when some values are absent.
 */
package com.cynolix.source.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * createdAt defaults to the wall-clock time when the object is built, and getAllPendingEvents
 * sorts by it.
 */
@Entity(tableName = "offline_queue")
data class OfflineEventEntity(
    @PrimaryKey val eventUuid: String,
    val idempotencyKey: String,
    val bankCode: String,
    val bankDisplay: String,
    val amount: Double?,
    val recipientAccount: String?,
    val senderName: String?,
    val senderAccount: String? = null,
    val transferType: String? = null,
    val availableBalance: Double? = null,
    val eventTime: String,
    val rawSnippet: String,
    val retryCount: Int = 0,
    val createdAt: Long = System.currentTimeMillis()
)
