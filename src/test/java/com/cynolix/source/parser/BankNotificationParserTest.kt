/*
 * Pins what BankNotificationParser extracts from notification text. Each test passes a package
 * name, a title and a body, then checks the outcome code, bank code, amounts and the fields parsed
 * around them.
 */
package com.cynolix.source.parser

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BankNotificationParserTest {
    private val parser = BankNotificationParser()

    @Test
    fun depositDetailsAreExtracted() {
        // A full deposit text: amount 1.00 and balance 14.44 become doubles, and the sender
        // account keeps the prefix before its masked number.
        val result = parser.parseNotification(
            "ktbcs.netbank", "Krungthai NEXT",
            "เงินเข้า + 1.00 บาท ประเภท เงินโอนเข้า-พร้อมเพย์ เข้าบัญชี XX0826 จากบัญชี GSB XX4315 " +
                "ผู้โอน นาย สมศักดิ์ ทดสอบ ยอดที่ใช้ได้ 14.44 บาท 10/11/69 12:47"
        )
        assertTrue(result.isValidDeposit)
        assertEquals("DETECTED_VALID", result.parsingOutcome)
        assertEquals("KTB", result.bankCode)
        assertEquals(1.0, result.amount!!, 0.0)
        assertEquals("XX0826", result.recipientAccount)
        assertEquals("GSB XX4315", result.senderAccount)
        assertEquals("นาย สมศักดิ์ ทดสอบ", result.senderName)
        assertEquals("เงินโอนเข้า-พร้อมเพย์", result.transferType)
        assertEquals(14.44, result.availableBalance!!, 0.0)
    }

    @Test
    fun debitIsRejectedUnlessTextSaysMoneyCameIn() {
        // Text without money-in wording is rejected as a debit and carries no amount. The next
        // text counts because its wording says payment was received.
        val debit = parser.parseNotification("com.kasikorn.banking", "K PLUS", "ชำระค่าสินค้าและบริการ 350.00 บาท บัญชี xxx-1234")
        assertFalse(debit.isValidDeposit)
        assertEquals("REJECTED_DEBIT", debit.parsingOutcome)
        assertNull(debit.amount)

        val received = parser.parseNotification("com.scb.phone", "SCB EASY", "รับชำระเงิน 120.00 บาท")
        assertTrue(received.isValidDeposit)
        assertEquals(120.0, received.amount!!, 0.0)
    }

    @Test
    fun amountFallsBackToTwoDecimalsAndMayBeMissing() {
        // No currency word follows the number, so the amount comes from the two-decimal fallback
        // with the thousands comma dropped: 1,234.50 gives 1234.5.
        val fallback = parser.parseNotification("com.gsb.mymo", "MyMo", "โอนเข้า 1,234.50 เรียบร้อย")
        assertEquals(1234.5, fallback.amount!!, 0.0)

        // A text with no number at all is still a valid deposit, but its outcome is
        // DETECTED_UNPARSEABLE and its amount is null.
        val noAmount = parser.parseNotification("com.ttbbank.oneapp", "ttb touch", "ท่านได้รับเงินโอนเข้าบัญชีเรียบร้อยแล้ว")
        assertTrue(noAmount.isValidDeposit)
        assertNull(noAmount.amount)
        assertEquals("DETECTED_UNPARSEABLE", noAmount.parsingOutcome)
    }

    @Test
    fun amountsWithoutThousandsSeparatorsAreReadWhole() {
        // 1500 has neither a separator nor decimals and must still read as 1500.
        val marked = parser.parseNotification("com.kasikorn.banking", "K PLUS", "เงินเข้า 1500 บาท ยอดคงเหลือ 25000.00")
        assertEquals(1500.0, marked.amount!!, 0.0)
        assertEquals(25000.0, marked.availableBalance!!, 0.0)

        val fallback = parser.parseNotification("com.gsb.mymo", "MyMo", "โอนเข้า 1234.50 เรียบร้อย")
        assertEquals(1234.5, fallback.amount!!, 0.0)
    }

    @Test
    fun unknownAppUsesTitleAndLongTextIsCut() {
        // An unknown package gives UNKNOWN and uses the title as the display name. The snippet is
        // the title, a space and the text, cut to 200 characters that end in three dots.
        val result = parser.parseNotification("com.example.bank", "My Bank", "เงินเข้า 10.00 บาท " + "ก".repeat(300))
        assertEquals("UNKNOWN", result.bankCode)
        assertEquals("My Bank", result.bankDisplay)
        assertEquals(200, result.rawSnippet.length)
        assertTrue(result.rawSnippet.startsWith("My Bank เงินเข้า") && result.rawSnippet.endsWith("..."))
    }
}
