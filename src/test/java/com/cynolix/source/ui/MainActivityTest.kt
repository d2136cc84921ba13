package com.cynolix.source.ui

import android.content.Intent
import android.os.Build
import com.cynolix.source.R
import com.cynolix.source.data.local.AppDatabase
import com.cynolix.source.data.local.OfflineEventEntity
import com.cynolix.source.data.repository.DevicePreferenceRepository
import com.cynolix.source.resetSingletons
import com.cynolix.source.text
import com.cynolix.source.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = resetSingletons()

    @Test
    fun launcherOpensDashboardWithDeviceStateAndQueueCount() {
        runBlocking {
            AppDatabase.getDatabase(app).offlineEventDao().insertEvent(
                OfflineEventEntity("e1", "k1", "KBANK", "กสิกรไทย", 1500.0, null, null, eventTime = "t", rawSnippet = "s")
            )
        }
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
}
