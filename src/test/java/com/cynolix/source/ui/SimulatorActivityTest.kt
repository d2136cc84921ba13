package com.cynolix.source.ui

import com.cynolix.source.R
import com.cynolix.source.click
import com.cynolix.source.pairWith
import com.cynolix.source.pendingCount
import com.cynolix.source.resetSingletons
import com.cynolix.source.startedSpeech
import com.cynolix.source.text
import com.cynolix.source.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.AlertServerStub

@RunWith(RobolectricTestRunner::class)
class SimulatorActivityTest {
    private val stub = AlertServerStub.start(0)

    @Before
    fun setUp() = resetSingletons()

    @After
    fun tearDown() = stub.stop()

    /** Opens the simulator as the dashboard's menu card does. */
    private fun simulator(): SimulatorActivity {
        val dashboard = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dashboard.click(R.id.cardMenuSimulator)
        val intent = shadowOf(dashboard).nextStartedActivity
        return Robolectric.buildActivity(SimulatorActivity::class.java, intent).setup().get()
    }

    @Test
    fun pairedDepositPresetIsParsedSpokenAndSent() {
        pairWith(stub)
        val activity = simulator()
        val speech = startedSpeech()
        activity.click(R.id.rbKBank)
        assertEquals("K PLUS", activity.text(R.id.etSimTitle))
        activity.click(R.id.btnFireSimulation)

        waitUntil("the send") { activity.text(R.id.tvSimulationLog).contains("✅") }
        val log = activity.text(R.id.tvSimulationLog)
        for (line in listOf("isValidDeposit: true", "Amount: 1500.0 THB", "Bank: กสิกรไทย (K PLUS) (KBANK)",
                "Recipient: xxx-1-23456-7", "Sender: นาย สมชาย ใจดี")) {
            assertTrue(line, log.contains(line))
        }
        assertEquals("แจ้งเตือนเงินเข้าจาก กสิกรไทย (K PLUS) หนึ่งพันห้าร้อยบาทถ้วน", speech.lastSpokenText)
        val sent = stub.events().single()
        assertEquals(1500.0, sent["amount"])
        assertEquals("KBANK", sent["bank_code"])
        assertEquals(0, pendingCount())
    }

    @Test
    fun unpairedOrFailedDepositIsQueuedAndDebitIsRejected() {
        val activity = simulator()
        activity.click(R.id.rbDebit)
        activity.click(R.id.btnFireSimulation)
        assertTrue(activity.text(R.id.tvSimulationLog).contains("❌ ถูกปฏิเสธ"))
        assertEquals(0, pendingCount())

        activity.click(R.id.rbSCB)
        activity.click(R.id.btnFireSimulation)
        waitUntil("the unpaired queueing") { activity.text(R.id.tvSimulationLog).contains("ยังไม่ได้ Pair") }
        assertEquals(1, pendingCount())

        pairWith(stub)
        stub.stop()
        activity.click(R.id.btnFireSimulation)
        waitUntil("the failed send") { activity.text(R.id.tvSimulationLog).contains("ส่งไม่สำเร็จ") }
        assertEquals(2, pendingCount())
    }
}
