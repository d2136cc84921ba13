package com.cynolix.source.ui

import android.content.ClipboardManager
import android.os.Build
import android.provider.Settings
import android.widget.RadioButton
import com.cynolix.source.R
import com.cynolix.source.click
import com.cynolix.source.data.local.AppDatabase
import com.cynolix.source.data.repository.DevicePreferenceRepository
import com.cynolix.source.queuedEvent
import com.cynolix.source.resetSingletons
import com.cynolix.source.startedSpeech
import com.cynolix.source.text
import com.cynolix.source.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = resetSingletons()

    private fun dashboard() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun launcherOpensDashboardWithDeviceStateAndQueueCount() {
        runBlocking { AppDatabase.getDatabase(app).offlineEventDao().insertEvent(queuedEvent("e1")) }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)

        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()

        assertEquals(DevicePreferenceRepository(app).getInstallationHardwareId(), activity.text(R.id.tvMainHardwareId))
        assertEquals("เครื่องหลักดักฟัง Notification ธนาคาร", activity.text(R.id.tvRoleBadge))
        assertEquals(Build.MODEL, activity.text(R.id.tvDeviceAliasInfo))
        assertEquals("ยังไม่ได้รับสิทธิ์", activity.text(R.id.tvPermissionBadge))
        assertEquals("ยังไม่จับคู่", activity.text(R.id.tvConnectionBadge))
        assertEquals("รอเปิดสิทธิ์", activity.text(R.id.tvOverallStatusText))
        waitUntil("the queue count") { activity.text(R.id.tvOfflineQueueCount).contains("1 รายการ") }
    }

    @Test
    fun copyButtonPutsShownHardwareIdOnClipboard() {
        val activity = dashboard()
        activity.click(R.id.btnCopyHardwareId)

        val clipboard = app.getSystemService(ClipboardManager::class.java)!!
        val shown = activity.text(R.id.tvMainHardwareId)
        assertEquals(shown, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("คัดลอก Hardware ID แล้ว: $shown", ShadowToast.getTextOfLatestToast())
        // The ID is made once per installation.
        assertEquals(shown, DevicePreferenceRepository(app).getInstallationHardwareId())
    }

    @Test
    fun permissionButtonAndCardOpenNotificationAccessSettings() {
        val activity = dashboard()
        for (id in listOf(R.id.btnOpenSettings, R.id.cardStatusPermission)) {
            activity.click(id)
            assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        }
    }

    @Test
    fun pairingEntriesOpenPairingScreenWithSavedDeviceState() {
        DevicePreferenceRepository(app).savePairing("http://127.0.0.1:9", "uuid", "secret", "counter", "RECEIVER_MOBILE")
        val activity = dashboard()
        for (id in listOf(R.id.btnPairDevice, R.id.cardMenuPairing, R.id.cardStatusConnection)) {
            activity.click(id)
            assertEquals(PairingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }

        val pairing = Robolectric.buildActivity(PairingActivity::class.java).setup().get()
        assertEquals(activity.text(R.id.tvMainHardwareId), pairing.text(R.id.tvHardwareIdDisplay))
        assertEquals("http://127.0.0.1:9", pairing.text(R.id.etServerUrl))
        assertTrue(pairing.findViewById<RadioButton>(R.id.rbRoleReceiver)!!.isChecked)
        assertEquals("Android เครื่องพนักงาน (${Build.MODEL})", pairing.text(R.id.etDeviceAlias))
        pairing.click(R.id.rbRoleSource)
        assertEquals("Android เครื่องหลัก (${Build.MODEL})", pairing.text(R.id.etDeviceAlias))
    }

    @Test
    fun voiceTestSpeaksThaiSentenceFromButtonAndCard() {
        val activity = dashboard()
        // Asked before the engine has started: the sentence waits for it.
        activity.click(R.id.btnTestVoice)
        assertEquals("กำลังเล่นเสียงจำลอง: เงินเข้า 1,500 บาท", ShadowToast.getTextOfLatestToast())
        val speech = startedSpeech()
        activity.click(R.id.cardMenuVoice)

        val sentence = "แจ้งเตือนเงินเข้าจาก กสิกรไทย หนึ่งพันห้าร้อยบาทถ้วน"
        assertEquals(listOf(sentence, sentence), speech.spokenTextList)
        assertEquals("th", speech.currentLanguage.language)
    }
}
