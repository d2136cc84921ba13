/*
 * Wraps one private SharedPreferences file. Pairing writes five keys at once through savePairing,
 * and the getters read them back on every call, so nothing is cached and a later save is seen at
 * once. isPaired is the check other classes make before talking to the server. The hardware ID is
 * the only value this class creates itself.
 */
package com.cynolix.source.data.repository

import android.content.Context
import android.os.Build
import com.cynolix.source.data.model.BankingAppInfo
import java.util.UUID

/**
 * The device's own settings, kept in SharedPreferences: its installation hardware ID and what
 * pairing with the alert server saved. Every instance reads the same file, so a pairing saved on
 * one screen is seen by the others and by the services.
 */
class DevicePreferenceRepository(context: Context) {

    /**
     * Built from the application context, so an instance held by a service or a screen does not
     * keep an Activity alive.
     */
    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Made on the first read and kept for the life of the installation, so the ID that the user
     * copies is the one the server records at pairing.
     */
    fun getInstallationHardwareId(): String = synchronized(Companion) {
        // The lock is on the companion, not the instance, so two instances racing on the first
        // read cannot each store a different ID. commit writes the ID before it is returned.
        prefs.getString(KEY_HARDWARE_ID, null) ?: UUID.randomUUID().toString().uppercase().also {
            prefs.edit().putString(KEY_HARDWARE_ID, it).commit()
        }
    }

    /**
     * Paired means the server gave this device its credentials; both are needed to send events.
     */
    fun isPaired(): Boolean =
        getServerBaseUrl().isNotEmpty() && getDeviceUuid() != null && getDeviceTokenSecret() != null

    /**
     * An empty string, never null, stands for no server, and isPaired treats it as unpaired.
     */
    fun getServerBaseUrl(): String = prefs.getString(KEY_SERVER_URL, null) ?: ""

    /**
     * "SOURCE_DEVICE" or "RECEIVER_MOBILE" once paired; null before.
     */
    fun getDeviceRole(): String? = prefs.getString(KEY_ROLE, null)

    /**
     * The alias saved at pairing; before that, the phone's model name.
     */
    fun getDeviceAlias(): String = prefs.getString(KEY_ALIAS, null) ?: Build.MODEL

    fun getDeviceUuid(): String? = prefs.getString(KEY_DEVICE_UUID, null)

    fun getDeviceTokenSecret(): String? = prefs.getString(KEY_TOKEN_SECRET, null)

    /**
     * The package names of the supported banking apps that are switched on.
     */
    fun getEnabledBankPackages(): Set<String> =
        BankingAppInfo.SUPPORTED_THAI_BANKS.filter { it.isEnabled }.map { it.packageId }.toSet()

    /**
     * All five values go into one editor and one commit, so a reader never sees a new URL
     * alongside old credentials.
     */
    fun savePairing(serverUrl: String, deviceUuid: String, tokenSecret: String, alias: String, role: String) {
        prefs.edit()
            .putString(KEY_SERVER_URL, serverUrl)
            .putString(KEY_DEVICE_UUID, deviceUuid)
            .putString(KEY_TOKEN_SECRET, tokenSecret)
            .putString(KEY_ALIAS, alias)
            .putString(KEY_ROLE, role)
            .commit()
    }

    companion object {
        private const val PREFS_NAME = "bank_alert_device"
        private const val KEY_HARDWARE_ID = "installation_hardware_id"
        private const val KEY_SERVER_URL = "server_base_url"
        private const val KEY_DEVICE_UUID = "device_uuid"
        private const val KEY_TOKEN_SECRET = "device_token_secret"
        private const val KEY_ALIAS = "device_alias_name"
        private const val KEY_ROLE = "device_role"
    }
}
