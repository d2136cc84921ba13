/*
 * Sends and fetches alert data over HttpURLConnection. Each public call builds a JSON body or
 * none, makes one request through call, and turns the status and body text into a Result. Pairing
 * fills DevicePreferenceRepository with the server URL, device UUID and token secret. sendEvent
 * and fetchRelayedEvents read the URL back from there, and call attaches both credentials as
 * headers whenever they are stored, so those two calls only reach the server after pairing.
 */
package com.cynolix.source.data.repository

import com.cynolix.source.data.local.OfflineEventEntity
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Talks to the shop's alert server over HTTP with JSON bodies: pairing this device, sending the
 * transfer events of a source device, and fetching, for a receiver device, the events that source
 * devices sent. Every call runs on the IO dispatcher and reports its outcome as a Result.
 */
class BankNotificationRepository(private val prefs: DevicePreferenceRepository) {

    /**
     * Success saves the server URL and the credentials the server gave, which pairs the device. A
     * refusal fails with the server's message, an unreachable server with the connection error.
     */
    suspend fun pairWithServer(serverUrl: String, otp: String, alias: String, role: String): Result<PairingResponse> =
        withContext(Dispatchers.IO) {
            // Any exception inside, whether from the connection, from JSON parsing or from
            // checkNotNull, becomes Result.failure instead of reaching the caller.
            runCatching {
                val request = JSONObject()
                    .put("otp", otp)
                    .put("hardware_id", prefs.getInstallationHardwareId())
                    .put("device_alias_name", alias)
                    .put("device_role", role)
                // The status code is not checked here; the answer's success flag decides. A body
                // that is not a JSON object throws, and the call fails.
                val json = JSONObject(call("POST", serverUrl, PATH_PAIR, request).second)
                val response = PairingResponse(
                    success = json.optBoolean("success"),
                    message = json.text("message"),
                    device_uuid = json.text("device_uuid"),
                    device_token_secret = json.text("device_token_secret"),
                    device_alias_name = json.text("device_alias_name")
                )
                if (!response.success) {
                    throw IOException(response.message ?: "เซิร์ฟเวอร์ปฏิเสธการจับคู่")
                }
                // The pairing is saved only after success and only with both credentials present.
                // If either is missing, checkNotNull throws before anything is written, and the
                // device stays unpaired.
                prefs.savePairing(
                    serverUrl,
                    checkNotNull(response.device_uuid) { "no device_uuid in the server's answer" },
                    checkNotNull(response.device_token_secret) { "no device_token_secret in the server's answer" },
                    response.device_alias_name ?: alias,
                    role
                )
                response
            }
        }

    /**
     * Sends one event with the device's credentials. Only HTTP 200 or 201 counts as delivered; the
     * server keeps each idempotencyKey once, so sending the same event again is safe.
     */
    suspend fun sendEvent(event: OfflineEventEntity): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            // Null fields go out as JSONObject.NULL because put with a Kotlin null removes the
            // key, so the server gets an explicit null instead of a missing field.
            val body = JSONObject()
                .put("event_uuid", event.eventUuid)
                .put("idempotency_key", event.idempotencyKey)
                .put("bank_code", event.bankCode)
                .put("bank_display", event.bankDisplay)
                .put("amount", event.amount ?: JSONObject.NULL)
                .put("recipient_account", event.recipientAccount ?: JSONObject.NULL)
                .put("sender_name", event.senderName ?: JSONObject.NULL)
                .put("sender_account", event.senderAccount ?: JSONObject.NULL)
                .put("transfer_type", event.transferType ?: JSONObject.NULL)
                .put("available_balance", event.availableBalance ?: JSONObject.NULL)
                .put("event_time", event.eventTime)
                .put("raw_snippet", event.rawSnippet)
                .put("retry_count", event.retryCount)
                .put("created_at", event.createdAt)
            // Before pairing the stored URL is empty, so the URL built in call has no protocol and
            // the call fails before any connection opens.
            val (code, text) = call("POST", prefs.getServerBaseUrl(), PATH_EVENTS, body)
            // A 401, for example, fails with a message that starts with "HTTP 401: " and continues
            // with the server's body text.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_CREATED) {
                throw IOException("HTTP $code: $text")
            }
        }
    }

    /**
     * The events that source devices sent and that the server has not yet handed to this device,
     * oldest first, each with the fields that sendEvent posts.
     */
    suspend fun fetchRelayedEvents(): Result<List<JSONObject>> = withContext(Dispatchers.IO) {
        runCatching {
            val (code, text) = call("GET", prefs.getServerBaseUrl(), PATH_RELAY, null)
            if (code != HttpURLConnection.HTTP_OK) {
                throw IOException("HTTP $code: $text")
            }
            // The answer must be an object holding an events array. A missing key or a non-object
            // element throws, and then the whole fetch fails and returns no events.
            val events = JSONObject(text).getJSONArray("events")
            List(events.length()) { events.getJSONObject(it) }
        }
    }

    private fun call(method: String, serverUrl: String, path: String, body: JSONObject?): Pair<Int, String> {
        val connection = URL(serverUrl.trim().trimEnd('/') + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.setRequestProperty("Accept", "application/json")
            // The credentials are sent whenever they are stored, pairing requests included; before
            // the first pairing neither header is set.
            prefs.getDeviceUuid()?.let { connection.setRequestProperty(HEADER_DEVICE_UUID, it) }
            prefs.getDeviceTokenSecret()?.let { connection.setRequestProperty(HEADER_DEVICE_TOKEN, it) }
            if (body != null) {
                // doOutput must be set before the output stream is opened; use closes the stream
                // once the UTF-8 bytes are written.
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            }
            // Reading the code sends the request and waits for the status line, within the
            // 10-second connect and read timeouts.
            val code = connection.responseCode
            // Error answers (4xx, 5xx) carry their JSON on the error stream.
            val stream = if (code >= HttpURLConnection.HTTP_BAD_REQUEST) connection.errorStream else connection.inputStream
            // An answer with no body has a null stream, which gives an empty string.
            return code to (stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: "")
        } finally {
            connection.disconnect()
        }
    }

    private fun JSONObject.text(key: String): String? = if (isNull(key)) null else getString(key)

    companion object {
        private const val PATH_PAIR = "/api/devices/pair"
        private const val PATH_EVENTS = "/api/events"
        private const val PATH_RELAY = "/api/events/relay"
        private const val HEADER_DEVICE_UUID = "X-Device-UUID"
        private const val HEADER_DEVICE_TOKEN = "X-Device-Token"
        private const val TIMEOUT_MS = 10_000
    }
}
