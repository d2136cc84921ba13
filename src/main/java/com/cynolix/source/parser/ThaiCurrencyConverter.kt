/*
 * Spells out a money amount in Thai words, baht first and then satang. numberToThaiWords rounds
 * the amount to whole satang and splits off millions. It passes each nonzero group to
 * convertGroup, which reads the digits left to right and pairs each nonzero digit with its place
 * word.
 */
package com.cynolix.source.parser

import kotlin.math.roundToLong

object ThaiCurrencyConverter {
    private val digits = arrayOf("ศูนย์", "หนึ่ง", "สอง", "สาม", "สี่", "ห้า", "หก", "เจ็ด", "แปด", "เก้า")
    private val units = arrayOf("", "สิบ", "ร้อย", "พัน", "หมื่น", "แสน", "ล้าน")

    fun numberToThaiWords(amount: Double?): String {
        if (amount == null || amount.isNaN()) return "มีเงินโอนเข้าบัญชี"
        if (amount == 0.0) return "ศูนย์บาทถ้วน"

        // Rounding to whole satang first means 21.049 becomes 2105, which is 21 baht and 5 satang.
        val totalCents = (amount * 100).roundToLong()
        val bahtAmount = totalCents / 100
        val satangAmount = totalCents % 100

        val sb = StringBuilder()
        if (bahtAmount > 0) {
            // The place table ends at the millions word, so millions are spelled separately. For
            // example, 1,234,567 becomes group 1, the millions word, and then group 234567.
            if (bahtAmount >= 1_000_000) {
                val millions = bahtAmount / 1_000_000
                val remainder = bahtAmount % 1_000_000
                sb.append(convertGroup(millions)).append("ล้าน")
                if (remainder > 0) sb.append(convertGroup(remainder))
            } else {
                sb.append(convertGroup(bahtAmount))
            }
            sb.append("บาท")
        }

        if (satangAmount > 0) {
            sb.append(convertGroup(satangAmount)).append("สตางค์")
        } else {
            sb.append("ถ้วน")
        }

        return sb.toString()
    }

    /**
     * Zero digits add nothing, so every caller passes a value above zero. Tens use special forms
     * for one and two, and a final one after other digits becomes เอ็ด. So 21 gives ยี่สิบเอ็ด,
     * while 1 on its own gives หนึ่ง.
     */
    private fun convertGroup(number: Long): String {
        val numStr = number.toString()
        val len = numStr.length
        val sb = StringBuilder()

        for (i in 0 until len) {
            val digit = numStr[i] - '0'
            val pos = len - i - 1

            if (digit == 0) continue

            if (pos == 1 && digit == 1) {
                sb.append("สิบ")
            } else if (pos == 1 && digit == 2) {
                sb.append("ยี่สิบ")
            } else if (pos == 0 && digit == 1 && len > 1) {
                sb.append("เอ็ด")
            } else {
                sb.append(digits[digit]).append(units[pos])
            }
        }
        return sb.toString()
    }
}
