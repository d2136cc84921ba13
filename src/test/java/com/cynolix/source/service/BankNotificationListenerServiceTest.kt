package com.cynolix.source.service

import android.app.Notification
import android.os.Process
import android.service.notification.StatusBarNotification
import androidx.work.WorkManager
import com.cynolix.source.pairWith
import com.cynolix.source.pendingCount
import com.cynolix.source.resetSingletons
import com.cynolix.source.startedSpeech
import com.cynolix.source.waitUntil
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
class BankNotificationListenerServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val stub = AlertServerStub.start(0)

    @Before
    fun setUp() = resetSingletons()

    @After
    fun tearDown() = stub.stop()

    private fun posted(pkg: String, title: String, text: String, postTime: Long = System.currentTimeMillis()): StatusBarNotification {
        val notification = Notification.Builder(app, "bank")
            .setContentTitle(title)
            .setContentText(text)
            .build()
        return StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification, Process.myUserHandle(), null, postTime)
    }

    @Test
    fun depositsFromEnabledBankAppsAreSpokenAndSentOthersIgnored() {
        pairWith(stub)
        val service = Robolectric.buildService(BankNotificationListenerService::class.java).create().get()
        val speech = startedSpeech()

        service.onNotificationPosted(posted("com.example.chat", "K PLUS", "เงินเข้า 99.00 บาท"))
        service.onNotificationPosted(posted("com.kasikorn.banking", "K PLUS", "ชำระค่าสินค้าและบริการ 350.00 บาท"))
        service.onNotificationPosted(posted("com.kasikorn.banking", "K PLUS", "เงินเข้า 1,250.00 บ. จาก นาย สมชาย ใจดี"))

        waitUntil("the send") { stub.events().isNotEmpty() }
        assertEquals(1250.0, stub.events().single()["amount"])
        assertEquals(listOf("แจ้งเตือนเงินเข้าจาก กสิกรไทย (K PLUS) หนึ่งพันสองร้อยห้าสิบบาทถ้วน"), speech.spokenTextList)
        assertEquals(0, pendingCount())
    }

    @Test
    fun failedSendIsQueuedAndSyncScheduled() {
        pairWith(stub)
        stub.stop()
        val service = Robolectric.buildService(BankNotificationListenerService::class.java).create().get()

        service.onNotificationPosted(posted("com.scb.phone", "SCB EASY", "เงินเข้าบัญชี 800.00 บาท"))

        waitUntil("the queueing") { pendingCount() == 1 }
        waitUntil("the scheduled sync") {
            WorkManager.getInstance(app).getWorkInfosForUniqueWork("CynoLixOfflineSyncWork").get().isNotEmpty()
        }
    }
}
