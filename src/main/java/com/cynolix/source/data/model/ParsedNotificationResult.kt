package com.cynolix.source.data.model

/**
 * What BankNotificationParser read from one bank notification.
 */
data class ParsedNotificationResult(
    val isValidDeposit: Boolean,
    val amount: Double?,
    val bankCode: String,
    val bankDisplay: String,
    val recipientAccount: String?,
    val senderName: String?,
    val senderAccount: String? = null,
    val transferType: String? = null,
    val availableBalance: Double? = null,
    val rawSnippet: String,
    val parsingOutcome: String
)
