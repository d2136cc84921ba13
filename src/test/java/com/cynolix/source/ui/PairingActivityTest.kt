package com.cynolix.source.ui

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.cynolix.source.R
import com.cynolix.source.click
import com.cynolix.source.data.repository.DevicePreferenceRepository
import com.cynolix.source.resetSingletons
import com.cynolix.source.serverUrl
import com.cynolix.source.service.ReceiverBackgroundService
import com.cynolix.source.text
import com.cynolix.source.waitUntil
import com.google.zxing.client.android.Intents
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class PairingActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val stub = AlertServerStub.start(0)
    private val prefs = DevicePreferenceRepository(app)

    @Before
    fun setUp() = resetSingletons()

    @After
    fun tearDown() = stub.stop()

    private fun pairingScreen() = Robolectric.buildActivity(PairingActivity::class.java).setup().get()

    private fun Activity.type(id: Int, value: String) = findViewById<EditText>(id)!!.setText(value)

    private fun awaitPaired(activity: Activity) {
        waitUntil("pairing to finish") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.text(R.id.tvPairingResult).startsWith("🎉 จับคู่สำเร็จ"))
        assertTrue(prefs.isPaired())
    }

    @Test
    fun typedUrlAndOtpPairAsReceiverAndDashboardShowsConnection() {
        val activity = pairingScreen()
        activity.type(R.id.etServerUrl, serverUrl(stub))
        activity.type(R.id.etOtpCode, stub.otp())
        activity.click(R.id.rbRoleReceiver)
        activity.click(R.id.btnSubmitPairing)

        awaitPaired(activity)
        assertEquals("RECEIVER_MOBILE", prefs.getDeviceRole())
        assertEquals(ReceiverBackgroundService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        val dashboard = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("เชื่อมต่อแล้ว", dashboard.text(R.id.tvConnectionBadge))
        assertEquals("เชื่อมต่อ: ${serverUrl(stub)}", dashboard.text(R.id.tvPairingSubtext))
        assertEquals("เครื่องพนักงาน / ลำโพงเคาน์เตอร์", dashboard.text(R.id.tvRoleBadge))
    }

    @Test
    fun incompleteFormWarnsAndWrongOtpShowsServersMessage() {
        val activity = pairingScreen()
        activity.type(R.id.etOtpCode, stub.otp())
        activity.click(R.id.btnSubmitPairing)
        assertTrue(activity.text(R.id.tvPairingResult).startsWith("⚠️"))

        activity.type(R.id.etServerUrl, serverUrl(stub))
        activity.type(R.id.etOtpCode, "12345")
        activity.click(R.id.btnSubmitPairing)
        assertTrue(activity.text(R.id.tvPairingResult).startsWith("⚠️"))

        val wrong = if (stub.otp() == "000000") "111111" else "000000"
        activity.type(R.id.etOtpCode, wrong)
        activity.click(R.id.btnSubmitPairing)
        waitUntil("the refusal") { activity.text(R.id.tvPairingResult).startsWith("❌") }
        assertTrue(activity.text(R.id.tvPairingResult).contains("รหัส OTP ไม่ถูกต้อง"))
        assertFalse(activity.isFinishing)
        assertFalse(prefs.isPaired())

        stub.stop()
        activity.type(R.id.etOtpCode, stub.otp())
        activity.click(R.id.btnSubmitPairing)
        waitUntil("the connection error") { activity.text(R.id.tvPairingResult).startsWith("❌") }
        assertFalse(prefs.isPaired())
    }

    @Test
    fun scannedQrCodeFillsFieldsAndPairs() {
        val activity = pairingScreen()
        activity.click(R.id.btnScanQr)
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PortraitCaptureActivity::class.java.name, scan.intent.component!!.className)

        val json = """{"server_url": "${serverUrl(stub)}", "otp": "${stub.otp()}"}"""
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, json))
        assertEquals(serverUrl(stub), activity.text(R.id.etServerUrl))
        awaitPaired(activity)
        assertEquals("SOURCE_DEVICE", prefs.getDeviceRole())

        // A bare 6-digit code pairs with the server URL already saved.
        val again = pairingScreen()
        again.click(R.id.btnScanQr)
        val rescan = shadowOf(again).nextStartedActivityForResult
        shadowOf(again).receiveResult(rescan.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, stub.otp()))
        assertEquals(stub.otp(), again.text(R.id.etOtpCode))
        awaitPaired(again)
    }
}
