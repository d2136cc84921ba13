/*
 * Response of a device pairing request, with the assigned device identity.
 */
package com.cynolix.source.data.repository

data class PairingResponse(
    val success: Boolean,
    val message: String?,
    val device_uuid: String?,
    val device_token_secret: String?,
    val device_alias_name: String?
)
