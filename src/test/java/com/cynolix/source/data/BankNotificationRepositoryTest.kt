/*
 * Checks against AlertServerStub that a repeated idempotency key is stored only once with its null
 * amount kept. It also checks that a wrong token secret fails with HTTP 401 and stores nothing.
 */
package com.cynolix.source.data

import com.cynolix.source.data.repository.BankNotificationRepository
import com.cynolix.source.data.repository.DevicePreferenceRepository
import com.cynolix.source.pairWith
import com.cynolix.source.queuedEvent
import com.cynolix.source.serverUrl
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.AlertServerStub

@RunWith(RobolectricTestRunner::class)
class BankNotificationRepositoryTest {
    private val stub = AlertServerStub.start(0)

    @After
    fun tearDown() = stub.stop()

    @Test
    fun resentEventCountsOnceAndRefusedCredentialsFail() = runBlocking {
        val repository = BankNotificationRepository(pairWith(stub))
        val event = queuedEvent("same-key", amount = null)
        assertTrue(repository.sendEvent(event).isSuccess)
        // The second send also succeeds, yet the count below stays 1.
        assertTrue(repository.sendEvent(event).isSuccess)
        assertEquals(1, stub.events().size)
        assertEquals(null, stub.events().single()["amount"])

        val prefs = DevicePreferenceRepository(RuntimeEnvironment.getApplication())
        // Only the secret changes. The repository reads preferences on every call, so the next
        // send already uses the new secret.
        prefs.savePairing(serverUrl(stub), prefs.getDeviceUuid()!!, "wrong-secret", "test", "SOURCE_DEVICE")
        val refused = repository.sendEvent(queuedEvent("other-key"))
        assertTrue(refused.exceptionOrNull()!!.message!!.startsWith("HTTP 401"))
        assertEquals(1, stub.events().size)
    }
}
