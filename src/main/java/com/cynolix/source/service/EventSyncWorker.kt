package com.cynolix.source.service

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.cynolix.source.data.local.AppDatabase
import com.cynolix.source.data.repository.BankNotificationRepository
import com.cynolix.source.data.repository.DevicePreferenceRepository
import java.util.concurrent.TimeUnit

class EventSyncWorker(appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        val db = AppDatabase.getDatabase(applicationContext)
        val prefRepo = DevicePreferenceRepository(applicationContext)
        val bankRepo = BankNotificationRepository(prefRepo)

        // Unpaired devices fail without retry, leaving pending events stored.
        if (!prefRepo.isPaired()) return Result.failure()

        val pendingEvents = db.offlineEventDao().getAllPendingEvents()
        if (pendingEvents.isEmpty()) {
            return Result.success()
        }

        for (event in pendingEvents) {
            val res = bankRepo.sendEvent(event)
            if (res.isSuccess) {
                // Deletion follows a successful send, so a crash between the two resends that
                // event.
                db.offlineEventDao().deleteEvent(event)
            } else {
                // Stops at the first failed send so later events never go out ahead of it; events
                // already sent were deleted above and are not resent on retry.
                return Result.retry() // Retry later if sending fails
            }
        }

        return Result.success()
    }

    companion object {
        private const val WORK_NAME = "CynoLixOfflineSyncWork"

        fun scheduleSync(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val syncWork = OneTimeWorkRequest.Builder(EventSyncWorker::class.java)
                .setConstraints(constraints)
                .setBackoffCriteria(
                    BackoffPolicy.EXPONENTIAL,
                    15, TimeUnit.SECONDS
                )
                .build()

            // REPLACE cancels any queued or running sync, including one waiting out its backoff,
            // and starts this request fresh.
            WorkManager.getInstance(context).enqueueUniqueWork(
                WORK_NAME,
                ExistingWorkPolicy.REPLACE,
                syncWork
            )
        }
    }
}
