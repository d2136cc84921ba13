package com.cynolix.source.service

import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.cynolix.source.R
import com.cynolix.source.click
import com.cynolix.source.connectToValidatedNetwork
import com.cynolix.source.text
import com.cynolix.source.data.local.AppDatabase
import com.cynolix.source.pairWith
import com.cynolix.source.pendingCount
import com.cynolix.source.queuedEvent
import com.cynolix.source.resetSingletons
import com.cynolix.source.ui.MainActivity
import com.cynolix.source.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.AlertServerStub

@RunWith(RobolectricTestRunner::class)
class EventSyncWorkerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val stub = AlertServerStub.start(0)

    @Before
    fun setUp() {
        resetSingletons()
        connectToValidatedNetwork()
        pairWith(stub)
        runBlocking {
            val dao = AppDatabase.getDatabase(app).offlineEventDao()
            dao.insertEvent(queuedEvent("newer", createdAt = 2_000))
            dao.insertEvent(queuedEvent("older", createdAt = 1_000))
        }
    }

    @After
    fun tearDown() = stub.stop()

    @Test
    fun syncButtonSendsQueueOldestFirstAndEmptiesIt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.click(R.id.btnSyncQueue)

        waitUntil("the queue to drain") { pendingCount() == 0 }
        assertEquals(listOf("older", "newer"), stub.events().map { it["idempotency_key"] })
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
            waitUntil("the dashboard count") {
                it.text(R.id.tvOfflineQueueCount).contains("0 รายการ")
            }
        }
    }

    @Test
    fun failedSendKeepsEventsForRetry() {
        stub.stop()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.click(R.id.cardMenuQueue)

        val workManager = WorkManager.getInstance(app)
        waitUntil("a failed attempt") {
            val info = workManager.getWorkInfosForUniqueWork("CynoLixOfflineSyncWork").get().single()
            info.runAttemptCount >= 1 && info.state == WorkInfo.State.ENQUEUED
        }
        assertEquals(2, pendingCount())
    }
}
