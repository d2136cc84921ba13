package com.cynolix.source.parser

import java.util.regex.Pattern

/**
 * Keywords are matched as case-insensitive substrings, so a short entry like "ได้รับ" already
 * covers the longer entries that contain it. Every pattern is case-insensitive and compiled once.
 * Amounts are a run of digits, optionally followed by comma groups of three. The balance pattern
 * requires exactly two decimals.
 */
object ThaiBankPatterns {
    // Deposit keywords in Thai & English
    val DEPOSIT_KEYWORDS = listOf(
        "เงินเข้า", "โอนเข้า", "ได้รับเงิน", "โอนเงินเข้า", "เงินโอนเข้า", 
        "รับเงินโอน", "มีเงินเข้า", "ท่านได้รับเงินโอน", "คุณได้รับเงินโอน",
        "รับโอนจาก", "รับโอนเงิน", "รับโอน", "มีเงินโอนเข้า",
        "เงินโอน", "เงินเข้าพร้อมเพย์", "โอนเข้าพร้อมเพย์", "โอนเงินจาก",
        "รับชำระเงิน", "ได้รับ", "พร้อมเพย์",
        "received", "deposit", "credited", "transfer in", "incoming"
    )

    // Debit / payment exclusion keywords
    val DEBIT_EXCLUSION_KEYWORDS = listOf(
        "เงินออก", "โอนออก", "ถอนเงิน", "ชำระเงิน", "จ่ายเงิน", 
        "ตัดเงิน", "โอนสำเร็จ", "ชำระค่าสินค้า",
        "withdrawn", "debited", "paid", "payment"
    )

    // Thai Currency + Amount (e.g. +1,250.00 บาท, เงินเข้า 1,000.00 THB)
    val AMOUNT_REGEX = Pattern.compile(
        "(?:เงินเข้า|โอนเข้า|ได้รับเงินโอน|ได้รับเงิน|รับโอน|จำนวน|amount|received)?\\s*(?:\\+)?\\s*([0-9]+(?:,[0-9]{3})*(?:\\.[0-9]{1,2})?)\\s*(?:บาท|บ\\.|THB|thb)", 
        Pattern.CASE_INSENSITIVE 
    )

    // Fallback amount matching (must always have 2 decimal places)
    val AMOUNT_FALLBACK_REGEX = Pattern.compile(
        "(?:\\+)?\\s*([0-9]+(?:,[0-9]{3})*\\.[0-9]{2})",
        Pattern.CASE_INSENSITIVE
    )

    // Recipient account number parsing: includes standard masking (x, *) and TTB style short digits
    val RECIPIENT_ACCOUNT_REGEX = Pattern.compile(
        "(?:เข้าบัญชี|โอนเข้าบัญชี|เข้า\\s*acc|บัญชีปลายทาง|บัญชีเผื่อเรียก|บัญชีสะสมทรัพย์|ไปยังบัญชี|บัญชี)\\s*(?:สะสมทรัพย์\\s*|เผื่อเรียก\\s*|เงินฝาก\\s*|ออมทรัพย์\\s*|ttb\\s*)?([xX\\*][xX\\*\\d-]{2,18}|\\d+-[xX\\*\\d-]+)",
        Pattern.CASE_INSENSITIVE
    )

    /**
     * This captures either a word followed by 2 to 18 mask characters or digits, or two runs of up
     * to 10 mask characters or digits joined by an optional dash or space. For example, "จากบัญชี
     * xxx-1234" captures "xxx-1234".
     */
    val SENDER_ACCOUNT_REGEX = Pattern.compile(
        "(?:จากบัญชี|จาก\\s*acc|บัญชีผู้โอน)\\s*([A-Za-zก-๙]+\\s*[xX\\*\\d-]{2,18}|[xX\\*\\d]{1,10}[-\\s]?[xX\\*\\d]{1,10})",
        Pattern.CASE_INSENSITIVE
    )

    // Sender name parsing: lazy capture up to balance, account, time, date or currency keywords
    val SENDER_NAME_REGEX = Pattern.compile(
        "(?:ผู้โอน|จาก|from)\\s+(?:พร้อมเพย์\\s+)?([ก-๙a-zA-Z\\s\\.]+?)(?=\\s+(?:ยอด|ยอดที่ใช้ได้|ยอดเงินใช้ได้|ยอดเงินในบัญชี|ยอดเงินคงเหลือ|ยอดคงเหลือ|เข้าบัญชี|จากบัญชี|เวลา|วันที่|บ\\.|THB|$|\\d{1,2}\\s+[ก-๙])|$)",
        Pattern.CASE_INSENSITIVE
    )

    // Extract transfer type: Matches the word right after "ประเภท"
    val TRANSFER_TYPE_REGEX = Pattern.compile(
        "(?:ประเภท)\\s+([^\\s]+)|(เงินโอนเข้า-พร้อมเพย์|พร้อมเพย์)",
        Pattern.CASE_INSENSITIVE
    )

    // Extract available balance numbers like "ยอดที่ใช้ได้ 1,566.10" or "ยอดเงินใช้ได้"
    val AVAILABLE_BALANCE_REGEX = Pattern.compile(
        "(?:ยอดที่ใช้ได้|ยอดเงินใช้ได้|ยอดเงินในบัญชี|ยอดเงินคงเหลือ|ยอดคงเหลือ)\\s*([0-9]+(?:,[0-9]{3})*(?:\\.[0-9]{2}))",
        Pattern.CASE_INSENSITIVE
    )
}
