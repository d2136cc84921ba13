/*
 * Checks the Thai wording of whole amounts, satang, millions and zero. It also checks that null
 * and NaN both give the same fixed phrase.
 */
package com.cynolix.source.parser

import org.junit.Assert.assertEquals
import org.junit.Test

class ThaiCurrencyConverterTest {
    private fun words(amount: Double?) = ThaiCurrencyConverter.numberToThaiWords(amount)

    @Test
    fun wholeBahtReadTensAndOnesThaiWay() {
        assertEquals("สิบเอ็ดบาทถ้วน", words(11.0))
        assertEquals("ยี่สิบเอ็ดบาทถ้วน", words(21.0))
        assertEquals("หนึ่งร้อยห้าบาทถ้วน", words(105.0))
        assertEquals("หนึ่งพันห้าร้อยบาทถ้วน", words(1500.0))
    }

    @Test
    fun satangMillionsAndUnknownAmounts() {
        // 1234.567 reads as 57 satang, so the third decimal is rounded rather than cut off.
        assertEquals("หนึ่งพันสองร้อยสามสิบสี่บาทห้าสิบเจ็ดสตางค์", words(1234.567))
        assertEquals("สองล้านห้าแสนสามร้อยบาทถ้วน", words(2_500_300.0))
        assertEquals("ศูนย์บาทถ้วน", words(0.0))
        assertEquals("มีเงินโอนเข้าบัญชี", words(null))
        assertEquals("มีเงินโอนเข้าบัญชี", words(Double.NaN))
    }
}
