/*
 * Shared helpers for the Robolectric tests. They reset static singletons between tests, give the
 * device a network WorkManager accepts, and pump the main looper until a condition holds. They
 * also build paired preferences, queued events and view lookups. pairWith goes through the real
 * pairing call, so later repositories in the same test read the saved credentials from shared
 * preferences.
 */
package com.cynolix.source

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.TextView
import androidx.work.impl.WorkManagerImpl
import com.cynolix.source.data.local.AppDatabase
import com.cynolix.source.data.local.OfflineEventEntity
import com.cynolix.source.data.repository.BankNotificationRepository
import com.cynolix.source.data.repository.DevicePreferenceRepository
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowTextToSpeech
import stubs.AlertServerStub

/**
 * Robolectric gives each test a new application, but static singletons outlive it: forget the
 * Room database and WorkManager so that each test opens its own.
 */
fun resetSingletons() {
    // This sets the private static field through reflection, and a null receiver clears it for
    // every caller. A renamed field fails with NoSuchFieldException.
    AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
        WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
}

/**
 * Gives the device a validated Wi-Fi network, as WorkManager's CONNECTED constraint asks on API 26+
 * (Robolectric's default network is not validated).
 */
fun connectToValidatedNetwork() {
    val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    // The capabilities are attached to the current active network.
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
}

/**
 * Runs the main looper, and its clock, until the condition holds: coroutines and Room resume
 * their callers there.
 */
fun waitUntil(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
    // The deadline uses wall-clock time, not the looper's clock, so a condition that never holds
    // fails after about timeoutMs of real time.
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
        // Each round moves the paused main looper on by 50 ms, running whatever was due, then
        // sleeps 20 ms so IO threads can make progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}

/** The text-to-speech engine made last, reporting that it has started as a real one does. */
fun startedSpeech(): ShadowTextToSpeech =
    shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).also { it.onInitListener.onInit(TextToSpeech.SUCCESS) }

fun serverUrl(stub: AlertServerStub) = "http://127.0.0.1:${stub.port()}"

/** Pairs this app with the stand-in server through the app's own repository. */
fun pairWith(stub: AlertServerStub, role: String = "SOURCE_DEVICE"): DevicePreferenceRepository {
    val prefs = DevicePreferenceRepository(RuntimeEnvironment.getApplication())
    // getOrThrow fails the test with the pairing error instead of returning unpaired preferences.
    runBlocking { BankNotificationRepository(prefs).pairWithServer(serverUrl(stub), stub.otp(), "test", role).getOrThrow() }
    return prefs
}

/**
 * The key is passed as both of the first two arguments, so events built with the same key share
 * their identifiers.
 */
fun queuedEvent(key: String, createdAt: Long = System.currentTimeMillis(), amount: Double? = 1500.0) =
    OfflineEventEntity(key, key, "KBANK", "กสิกรไทย", amount, null, null, eventTime = "2026-12-16T00:00:00.000Z",
        rawSnippet = "เงินเข้า", createdAt = createdAt)

fun pendingCount(): Int =
    runBlocking { AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).offlineEventDao().getPendingCount() }

/**
 * The !! makes a missing view fail the test with a NullPointerException.
 */
fun Activity.text(id: Int): String = findViewById<TextView>(id)!!.text.toString()

fun Activity.click(id: Int) = findViewById<View>(id)!!.performClick()
