package com.cynolix.source.data.model

/**
 * Resultado do parse de uma notificação bancária.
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
