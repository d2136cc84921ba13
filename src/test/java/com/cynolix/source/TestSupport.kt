package com.cynolix.source

import android.os.Looper
import androidx.work.impl.WorkManagerImpl
import com.cynolix.source.data.local.AppDatabase
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric gives each test a new application, but static singletons outlive it: forget the
 * Room database and WorkManager so that each test opens its own.
 */
fun resetSingletons() {
    AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
        WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    }
}

/**
 * Runs the main looper until the condition holds: coroutines and Room resume their callers there.
 */
fun waitUntil(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
