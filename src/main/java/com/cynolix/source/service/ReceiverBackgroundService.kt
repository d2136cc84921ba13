/*
 * Runs as a started service. onCreate builds the preferences, repository and speaker once, and
 * onStartCommand starts at most one polling coroutine. That loop fetches, speaks and waits until
 * the device is no longer paired, then stops the service. onDestroy cancels the scope, which ends
 * the loop at its next suspension.
 */
package com.cynolix.source.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.cynolix.source.data.repository.BankNotificationRepository
import com.cynolix.source.data.repository.DevicePreferenceRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Runs on a receiver device (a staff phone or counter speaker): while the device is paired, it
 * asks the alert server every few seconds for the transfer events that source devices sent and
 * speaks each one.
 */
class ReceiverBackgroundService : Service() {

    /**
     * SupervisorJob keeps one failed child from cancelling the scope; the whole scope is cancelled
     * only in onDestroy.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var pollJob: Job? = null
    private lateinit var prefs: DevicePreferenceRepository
    private lateinit var repository: BankNotificationRepository
    private var voiceSpeaker: ThaiVoiceSpeaker? = null

    override fun onCreate() {
        super.onCreate()
        prefs = DevicePreferenceRepository(this)
        repository = BankNotificationRepository(prefs)
        voiceSpeaker = ThaiVoiceSpeaker(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The dashboard starts the service on every resume; one polling loop is enough.
        if (pollJob?.isActive != true) {
            pollJob = serviceScope.launch { pollWhilePaired() }
        }
        // START_STICKY has the system recreate the service after killing it, which runs
        // onStartCommand again and restarts the loop.
        return START_STICKY
    }

    private suspend fun pollWhilePaired() {
        // Pairing is checked at the start of each round, and an unpaired device ends the loop at
        // once.
        while (prefs.isPaired()) {
            repository.fetchRelayedEvents()
                .onSuccess { events ->
                    events.forEach {
                        // A JSON null amount becomes null, which the speaker reads as a transfer
                        // of unknown size.
                        val amount = if (it.isNull("amount")) null else it.getDouble("amount")
                        voiceSpeaker?.speakTransfer(amount, it.getString("bank_display"))
                    }
                }
                .onFailure { Log.w(TAG, "Fetching relayed alerts failed: ${it.message}") }
            // The loop waits 3 seconds after every round, success or failure, so a server that is
            // down is retried at the same pace.
            delay(POLL_INTERVAL_MS)
        }
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        serviceScope.cancel()
        voiceSpeaker?.shutdown()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "ReceiverService"
        private const val POLL_INTERVAL_MS = 3_000L

        fun startService(context: Context) {
            context.startService(Intent(context, ReceiverBackgroundService::class.java))
        }
    }
}
