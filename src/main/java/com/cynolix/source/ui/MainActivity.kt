/*
 * Main dashboard screen that shows this installation's hardware ID, device role,
 * notification-listener permission, pairing state and offline queue size, and routes the user to
 * the settings, pairing, simulator, sync and voice-test actions. onCreate builds the preference
 * store, database and test speaker, then wires every click handler once. onResume reruns
 * updateUiState on each return to the foreground, so changes made in system settings or the
 * pairing screen show up without any callback. In the receiver role, onResume also starts the
 * background service each time.
 */
package com.cynolix.source.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.cynolix.source.R
import com.cynolix.source.data.local.AppDatabase
import com.cynolix.source.data.repository.DevicePreferenceRepository
import com.cynolix.source.databinding.ActivityMainBinding
import com.cynolix.source.service.EventSyncWorker
import com.cynolix.source.service.ReceiverBackgroundService
import com.cynolix.source.service.ThaiVoiceSpeaker
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {

    /**
     * Set in onCreate before any other method reads it; onResume and every click handler assume it
     * is initialised.
     */
    private lateinit var binding: ActivityMainBinding
    private lateinit var prefs: DevicePreferenceRepository
    private lateinit var database: AppDatabase
    /**
     * Nullable only so onDestroy can use a safe call; onCreate always assigns it before any
     * listener can fire.
     */
    private var testSpeaker: ThaiVoiceSpeaker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Created before setupListeners and onResume, both of which read prefs.
        prefs = DevicePreferenceRepository(this)
        database = AppDatabase.getDatabase(this)
        testSpeaker = ThaiVoiceSpeaker(this)

        setupListeners()
    }

    /**
     * Runs after onCreate on first launch and again on every return to the foreground.
     */
    override fun onResume() {
        super.onResume()
        updateUiState()

        // Ensure ReceiverBackgroundService is running if paired as a receiver
        if (prefs.isPaired() && prefs.getDeviceRole() == "RECEIVER_MOBILE") {
            ReceiverBackgroundService.startService(this)
        }
    }

    /**
     * Called once from onCreate; several views share a single lambda so that every entry point
     * behaves the same way.
     */
    private fun setupListeners() {
        // Phone App Card / QuickStats Copy Button
        binding.btnCopyHardwareId.setOnClickListener {
            // The value copied is the same one shown in tvMainHardwareId by updateUiState.
            val hwId = prefs.getInstallationHardwareId()
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Hardware ID", hwId)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, "คัดลอก Hardware ID แล้ว: $hwId", Toast.LENGTH_SHORT).show()
        }

        // 2. Permission Card Configuration
        val openPermissionSettings = {
            val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
            startActivity(intent)
        }
        // The button and the whole status card both open the system notification-listener
        // settings; the result is picked up in onResume.
        binding.btnOpenSettings.setOnClickListener { openPermissionSettings() }
        binding.cardStatusPermission.setOnClickListener { openPermissionSettings() }

        // 3. Connection Card / Quick Actions Pairing
        val openPairing = {
            val intent = Intent(this, PairingActivity::class.java)
            startActivity(intent)
        }
        // Three separate views open PairingActivity, whether or not the device is already paired.
        binding.btnPairDevice.setOnClickListener { openPairing() }
        binding.cardMenuPairing.setOnClickListener { openPairing() }
        binding.cardStatusConnection.setOnClickListener { openPairing() }

        // 4. Event Simulator
        binding.cardMenuSimulator.setOnClickListener {
            val intent = Intent(this, SimulatorActivity::class.java)
            startActivity(intent)
        }

        // 5. Offline Queue / Manual Sync
        binding.btnSyncQueue.setOnClickListener {
            // updateUiState reads the pending count right away, without waiting for the scheduled
            // work, so the number shown is the count at the moment of the click.
            EventSyncWorker.scheduleSync(this)
            Toast.makeText(this, "กำลังเริ่มการซิงค์คิวออฟไลน์...", Toast.LENGTH_SHORT).show()
            updateUiState()
        }
        // Same scheduling as the sync button, but without the toast.
        binding.cardMenuQueue.setOnClickListener {
            EventSyncWorker.scheduleSync(this)
            updateUiState()
        }

        // 6. Voice Speaker test button
        val playVoice = {
            testSpeaker?.speakTransfer(1500.0, "กสิกรไทย")
            Toast.makeText(this, "กำลังเล่นเสียงจำลอง: เงินเข้า 1,500 บาท", Toast.LENGTH_SHORT).show()
        }
        // Speaks a fixed 1500.0 amount and fixed bank text through the shared test speaker, so the
        // output can be checked without a real notification.
        binding.btnTestVoice.setOnClickListener { playVoice() }
        binding.cardMenuVoice.setOnClickListener { playVoice() }
    }

    /**
     * Reads every value fresh from prefs and the system on each call, so it can be called
     * repeatedly. It does not keep state between calls.
     */
    private fun updateUiState() {
        // Update Phone App Details
        binding.tvMainHardwareId.text = prefs.getInstallationHardwareId()
        // Every role other than the literal receiver value, including an empty or unset role, gets
        // the second title.
        val roleTitle = if (prefs.getDeviceRole() == "RECEIVER_MOBILE") {
            "เครื่องพนักงาน / ลำโพงเคาน์เตอร์"
        } else {
            "เครื่องหลักดักฟัง Notification ธนาคาร"
        }
        binding.tvDeviceAliasInfo.text = prefs.getDeviceAlias()
        binding.tvRoleBadge.text = roleTitle

        // Check Permission Status
        val isGranted = NotificationManagerCompat.getEnabledListenerPackages(this).contains(packageName)
        if (isGranted) {
            binding.ivPermissionIcon.setImageResource(R.drawable.ic_shield_check)
            binding.ivPermissionIcon.setBackgroundResource(R.drawable.bg_icon_emerald)
            binding.ivPermissionIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_success))
            binding.tvPermissionBadge.text = "ได้รับสิทธิ์แล้ว"
            binding.tvPermissionBadge.setTextColor(getColor(R.color.color_success))
            // The granted branch leaves btnOpenSettings as it is. Only the denied branch sets its
            // enabled state and text.
            binding.cardMenuPermission.visibility = View.GONE // Hide from guide list if already enabled
        } else {
            binding.ivPermissionIcon.setImageResource(R.drawable.ic_shield_alert)
            binding.ivPermissionIcon.setBackgroundResource(R.drawable.bg_icon_amber)
            binding.ivPermissionIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_warning))
            binding.tvPermissionBadge.text = "ยังไม่ได้รับสิทธิ์"
            binding.tvPermissionBadge.setTextColor(getColor(R.color.color_warning))
            binding.cardMenuPermission.visibility = View.VISIBLE
            binding.btnOpenSettings.isEnabled = true
            binding.btnOpenSettings.text = "เปิดสิทธิ์"
        }

        // Check Connectivity / Pairing status
        if (prefs.isPaired()) {
            binding.ivConnectionIcon.setImageResource(R.drawable.ic_wifi_check)
            binding.ivConnectionIcon.setBackgroundResource(R.drawable.bg_icon_emerald)
            binding.ivConnectionIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_success))
            binding.tvConnectionBadge.text = "เชื่อมต่อแล้ว"
            binding.tvConnectionBadge.setTextColor(getColor(R.color.color_success))
            // Shows the server address stored at pairing time.
            binding.tvPairingSubtext.text = "เชื่อมต่อ: ${prefs.getServerBaseUrl()}"
            binding.btnPairDevice.text = "เปลี่ยน"
        } else {
            binding.ivConnectionIcon.setImageResource(R.drawable.ic_wifi_off)
            binding.ivConnectionIcon.setBackgroundResource(R.drawable.bg_icon_rose)
            binding.ivConnectionIcon.setColorFilter(ContextCompat.getColor(this, R.color.color_danger))
            binding.tvConnectionBadge.text = "ยังไม่จับคู่"
            binding.tvConnectionBadge.setTextColor(getColor(R.color.color_danger))
            binding.tvPairingSubtext.text = "สแกน QR Code หรือระบุ OTP เพื่อเชื่อมต่อ"
            binding.btnPairDevice.text = "จับคู่"
        }

        // Dynamic overall status dot and status text
        if (!isGranted) {
            binding.viewStatusDot.setBackgroundResource(R.drawable.bg_icon_amber)
            binding.tvOverallStatusText.text = "รอเปิดสิทธิ์"
            binding.tvOverallStatusText.setTextColor(getColor(R.color.color_warning))
        } else if (!prefs.isPaired()) {
            binding.viewStatusDot.setBackgroundResource(R.drawable.bg_icon_rose)
            binding.tvOverallStatusText.text = "ยังไม่จับคู่"
            binding.tvOverallStatusText.setTextColor(getColor(R.color.color_danger))
        } else {
            binding.viewStatusDot.setBackgroundResource(R.drawable.bg_icon_emerald)
            binding.tvOverallStatusText.text = "พร้อมทำงาน"
            binding.tvOverallStatusText.setTextColor(getColor(R.color.color_success))
        }

        // Query offline event counts
        lifecycleScope.launch {
            val count = database.offlineEventDao().getPendingCount()
            // Only a positive count shows the warning state; zero falls through to the normal
            // text.
            if (count > 0) {
                binding.tvOfflineQueueCount.text = "ค้างส่งในคิวออฟไลน์: ${count} รายการ (กำลังรอส่ง)"
                binding.tvOfflineQueueCount.setTextColor(getColor(R.color.color_warning))
            } else {
                binding.tvOfflineQueueCount.text = "ค้างส่งในคิวออฟไลน์: 0 รายการ (ปกติ)"
                binding.tvOfflineQueueCount.setTextColor(getColor(R.color.color_success))
            }
        }
    }

    override fun onDestroy() {
        // Any exception thrown while stopping the speaker is swallowed, so super.onDestroy is
        // still reached.
        try {
            testSpeaker?.shutdown()
        } catch (e: Exception) {}
        super.onDestroy()
    }
}
