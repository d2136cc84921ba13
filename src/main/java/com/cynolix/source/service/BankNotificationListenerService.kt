/*
 * Watches posted notifications, keeps only those from bank packages the user enabled, and turns
 * incoming-transfer messages into events. Each accepted notification is parsed, spoken aloud
 * through ThaiVoiceSpeaker, and built into an OfflineEventEntity. Sending runs in an IO coroutine.
 * A paired device posts the event through the repository and, if that fails, queues it in Room and
 * schedules EventSyncWorker. An unpaired device only queues it. The lateinit collaborators are set
 * in onCreate, so it must run before any notification is handled.
 */
package com.cynolix.source.service

import android.app.Notification
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log

import com.cynolix.source.data.local.AppDatabase
import com.cynolix.source.data.local.OfflineEventEntity
import com.cynolix.source.data.repository.BankNotificationRepository
import com.cynolix.source.data.repository.DevicePreferenceRepository
import com.cynolix.source.parser.BankNotificationParser

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class BankNotificationListenerService : NotificationListenerService() {

    private lateinit var prefs: DevicePreferenceRepository
    private lateinit var database: AppDatabase
    private lateinit var repository: BankNotificationRepository
    private var voiceSpeaker: ThaiVoiceSpeaker? = null
    /**
     * SupervisorJob stops one failed send coroutine from cancelling the scope for later
     * notifications.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val parser = BankNotificationParser()

    override fun onCreate() {
        super.onCreate()
        prefs = DevicePreferenceRepository(this)
        database = AppDatabase.getDatabase(this)
        repository = BankNotificationRepository(prefs)
        voiceSpeaker = ThaiVoiceSpeaker(this)
        Log.i(TAG, "BankNotificationListenerService initialized")
    }

    /**
     * The enabled-package set is fetched on every call, so preference changes apply from the next
     * notification.
     */
    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        sbn ?: return
        val packageName = sbn.packageName
        val enabledPackages = prefs.getEnabledBankPackages()

        // Only process enabled packages
        if (!enabledPackages.contains(packageName)) {
            return
        }

        val extras = sbn.notification?.extras ?: return
        val title = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() ?: ""
        val text = extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() ?: ""
        val bigText = extras.getCharSequence(Notification.EXTRA_BIG_TEXT)?.toString() ?: ""
        val subText = extras.getCharSequence(Notification.EXTRA_SUB_TEXT)?.toString() ?: ""
        val tickerText = sbn.notification?.tickerText?.toString() ?: ""

        // Combine all text parts to search for amounts
        val fullBody = listOf(text, bigText, subText, tickerText)
            .filter { it.isNotBlank() }
            .distinct()
            .joinToString(" ")

        // Blank parts are dropped and duplicates removed before joining, so text repeated across
        // fields appears only once. A notification with no title and no body text stops here.
        if (title.isBlank() && fullBody.isBlank()) return

        Log.d(TAG, "Processing notification from $packageName: $title | $fullBody")

        // 1. Parse notification
        val parsed = parser.parseNotification(packageName, title, fullBody)
        // Notifications that are not valid deposits return before any speech or event is created.
        if (!parsed.isValidDeposit) {
            Log.d(TAG, "Ignored: not a valid incoming transfer notification")
            return
        }

        // 2. Alert user instantly via Thai TTS Voice
        voiceSpeaker?.speakTransfer(parsed.amount, parsed.bankDisplay)

        // 3. Build event payload to send
        val eventUuid = UUID.randomUUID().toString()
        // A new formatter is built on each call and fixed to UTC. So eventTime records when this
        // handler ran, in ISO-8601 UTC, not the notification's post time.
        val timestampIso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(Date())

        // The key combines package, parsed snippet, post time and amount. The same posted
        // notification delivered again yields the same key, while eventUuid is random each time.
        val idempotencyKey = "${packageName}_${parsed.rawSnippet}_${sbn.postTime}_${parsed.amount}"

        val eventEntity = OfflineEventEntity(
            eventUuid = eventUuid,
            idempotencyKey = idempotencyKey,
            bankCode = parsed.bankCode,
            bankDisplay = parsed.bankDisplay,
            amount = parsed.amount,
            recipientAccount = parsed.recipientAccount,
            senderName = parsed.senderName,
            senderAccount = parsed.senderAccount,
            transferType = parsed.transferType,
            availableBalance = parsed.availableBalance,
            eventTime = timestampIso,
            rawSnippet = parsed.rawSnippet
        )

        serviceScope.launch {
            // Pairing is checked inside the coroutine, at send time.
            if (prefs.isPaired()) {
                // Try dispatching directly
                val sendResult = repository.sendEvent(eventEntity)
                if (sendResult.isSuccess) {
                    Log.i(TAG, "Successfully sent transfer alert: ${eventEntity.eventUuid}")
                } else {
                    Log.w(TAG, "Send failed (offline/error). Enqueuing to Room DB: ${sendResult.exceptionOrNull()?.message}")
                    // A failed send is stored in Room, and a sync job is scheduled to retry it.
                    database.offlineEventDao().insertEvent(eventEntity)
                    EventSyncWorker.scheduleSync(applicationContext)
                }
            } else {
                Log.w(TAG, "Device not paired yet. Enqueuing to Room DB.")
                // Unpaired events are queued, but this path schedules no sync.
                database.offlineEventDao().insertEvent(eventEntity)
            }
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        // No action on removal
    }

    companion object {
        private const val TAG = "BankAlertListener"
    }

    /**
     * Speaker shutdown is wrapped in a try block, so an exception there still lets super.onDestroy
     * run.
     */
    override fun onDestroy() {
        voiceSpeaker?.let {
            try {
                it.shutdown()
            } catch (e: Exception) {
                Log.w(TAG, "Error shutting down voice speaker", e)
            }
        }
        super.onDestroy()
    }
}
