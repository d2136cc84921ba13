package com.cynolix.source.service

import com.cynolix.source.data.repository.BankNotificationRepository
import com.cynolix.source.pairWith
import com.cynolix.source.queuedEvent
import com.cynolix.source.resetSingletons
import com.cynolix.source.startedSpeech
import com.cynolix.source.ui.MainActivity
import com.cynolix.source.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.AlertServerStub

@RunWith(RobolectricTestRunner::class)
class ReceiverBackgroundServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val stub = AlertServerStub.start(0)

    @Before
    fun setUp() = resetSingletons()

    @After
    fun tearDown() = stub.stop()

    @Test
    fun receiverSpeaksTransferThatSourceDeviceSent() {
        // This app first pairs as a source device and sends a transfer, then pairs again as a
        // receiver: the server hands the new device what the other one sent.
        val source = pairWith(stub)
        runBlocking { BankNotificationRepository(source).sendEvent(queuedEvent("k1", amount = 250.5)).getOrThrow() }
        pairWith(stub, "RECEIVER_MOBILE")

        Robolectric.buildActivity(MainActivity::class.java).setup()
        val started = shadowOf(app).nextStartedService
        assertEquals(ReceiverBackgroundService::class.java.name, started.component!!.className)
        val controller = Robolectric.buildService(ReceiverBackgroundService::class.java, started).create().startCommand(0, 1)
        val speech = startedSpeech()

        waitUntil("the relayed alert") { speech.spokenTextList.isNotEmpty() }
        assertEquals(listOf("แจ้งเตือนเงินเข้าจาก กสิกรไทย สองร้อยห้าสิบบาทห้าสิบสตางค์"), speech.spokenTextList)
        controller.destroy()
        assertTrue(speech.isShutdown)
    }
}
