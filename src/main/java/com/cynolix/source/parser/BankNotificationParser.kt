/*
 * Turns a banking app's notification title and body into a ParsedNotificationResult describing a
 * possible incoming deposit. parseNotification joins title and text into one string and finds the
 * bank by package ID in BankingAppInfo.SUPPORTED_THAI_BANKS. It returns early for debit-looking
 * messages, then runs each ThaiBankPatterns regex once over the joined text to pull out the
 * amount, accounts, sender, transfer type and balance. The class keeps no state, so each call
 * stands alone.
 */
package com.cynolix.source.parser

import com.cynolix.source.data.model.BankingAppInfo
import com.cynolix.source.data.model.ParsedNotificationResult

class BankNotificationParser {

    /**
     * Parses a notification payload based on its package name, title and body text.
     */
    fun parseNotification(
        packageName: String,
        title: String?,
        text: String?
    ): ParsedNotificationResult {
        // A null title and a text of "500.00 บาท" give " 500.00 บาท", which trim turns into
        // "500.00 บาท".
        val fullContent = ((title ?: "") + " " + (text ?: "")).trim()

        // 1. Identify Bank App
        val matchedBank = BankingAppInfo.SUPPORTED_THAI_BANKS.find { it.packageId == packageName }
        val bankCode = matchedBank?.bankCode ?: "UNKNOWN"
        // For a package that is not in the list, the notification title stands in as the bank
        // name, and "Unknown Bank" is used only when the title is null too.
        val bankDisplay = matchedBank?.displayName ?: title ?: "Unknown Bank"

        // 2. Filter Out Debits / Payments / Transfers out first
        val hasDebitKeyword = ThaiBankPatterns.DEBIT_EXCLUSION_KEYWORDS.any { fullContent.contains(it, ignoreCase = true) }
        val hasDepositKeyword = ThaiBankPatterns.DEPOSIT_KEYWORDS.any { fullContent.contains(it, ignoreCase = true) }

        // If it appears to be a debit message and does NOT explicitly state deposit/received, reject it
        if (hasDebitKeyword && !hasDepositKeyword) {
            return ParsedNotificationResult(
                isValidDeposit = false,
                amount = null,
                bankCode = bankCode,
                bankDisplay = bankDisplay,
                recipientAccount = null,
                senderName = null,
                senderAccount = null,
                transferType = null,
                availableBalance = null,
                rawSnippet = redactSnippet(fullContent),
                parsingOutcome = "REJECTED_DEBIT"
            )
        }

        // 3. Extract Deposit Amount
        var detectedAmount: Double? = null
        val amountMatcher = ThaiBankPatterns.AMOUNT_REGEX.matcher(fullContent)
        // Only the first match counts. A number followed by a currency marker wins, and the
        // fallback runs only when there is none. Stripping commas turns "1,250.00" into 1250.0.
        if (amountMatcher.find()) {
            val amountStr = amountMatcher.group(1)?.replace(",", "")
            detectedAmount = amountStr?.toDoubleOrNull()
        } else {
            // Fallback: any number with two decimal places, without a currency marker
            val fallbackMatcher = ThaiBankPatterns.AMOUNT_FALLBACK_REGEX.matcher(fullContent)
            if (fallbackMatcher.find()) {
                val amountStr = fallbackMatcher.group(1)?.replace(",", "")
                detectedAmount = amountStr?.toDoubleOrNull()
            }
        }

        // 4. Extract Details
        var recipientAccount: String? = null
        val recipientMatcher = ThaiBankPatterns.RECIPIENT_ACCOUNT_REGEX.matcher(fullContent)
        if (recipientMatcher.find()) {
            recipientAccount = recipientMatcher.group(1)?.trim()
        }

        var senderAccount: String? = null
        val senderAccMatcher = ThaiBankPatterns.SENDER_ACCOUNT_REGEX.matcher(fullContent)
        if (senderAccMatcher.find()) {
            senderAccount = senderAccMatcher.group(1)?.trim()
        }

        var senderName: String? = null
        val senderMatcher = ThaiBankPatterns.SENDER_NAME_REGEX.matcher(fullContent)
        if (senderMatcher.find()) {
            senderName = senderMatcher.group(1)?.trim()
        }

        var transferType: String? = null
        val typeMatcher = ThaiBankPatterns.TRANSFER_TYPE_REGEX.matcher(fullContent)
        if (typeMatcher.find()) {
            // Group 1 is the word after the type label and group 2 is the other branch, so at most
            // one of them is set.
            transferType = typeMatcher.group(1)?.trim() ?: typeMatcher.group(2)?.trim()
        }

        var availableBalance: Double? = null
        val balanceMatcher = ThaiBankPatterns.AVAILABLE_BALANCE_REGEX.matcher(fullContent)
        if (balanceMatcher.find()) {
            val balanceStr = balanceMatcher.group(1)?.replace(",", "")
            availableBalance = balanceStr?.toDoubleOrNull()
        }

        // A deposit keyword alone makes the result valid, while the outcome depends only on the
        // amount. A keyword-only message, or one with an amount of 0.00, yields valid together
        // with DETECTED_UNPARSEABLE.
        val isDepositValid = hasDepositKeyword || (detectedAmount != null && detectedAmount > 0)
        val outcomeState = if (detectedAmount != null && detectedAmount > 0) "DETECTED_VALID" else "DETECTED_UNPARSEABLE"

        return ParsedNotificationResult(
            isValidDeposit = isDepositValid,
            amount = detectedAmount,
            bankCode = bankCode,
            bankDisplay = bankDisplay,
            recipientAccount = recipientAccount,
            senderName = senderName,
            senderAccount = senderAccount,
            transferType = transferType,
            availableBalance = availableBalance,
            rawSnippet = redactSnippet(fullContent),
            parsingOutcome = outcomeState
        )
    }

    /**
     * Caps the snippet at 200 characters: a 250-character text becomes its first 197 characters
     * plus "...".
     */
    private fun redactSnippet(text: String): String {
        return if (text.length > 200) {
            text.substring(0, 197) + "..."
        } else {
            text
        }
    }
}
