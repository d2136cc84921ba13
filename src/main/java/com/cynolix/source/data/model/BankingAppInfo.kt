/*
 * Links a banking app's package id to a short bank code and a display name, with a mutable enabled
 * flag and a fixed list of built-in entries.
 */
package com.cynolix.source.data.model

data class BankingAppInfo(
    val packageId: String,
    val bankCode: String,
    val displayName: String,
    var isEnabled: Boolean = true
) {
    /**
     * Every entry leaves out isEnabled, so it starts enabled; the list's objects are shared, so
     * setting isEnabled on one is seen by every caller.
     */
    companion object {
        // Predefined list of major Thai banking apps
        val SUPPORTED_THAI_BANKS = listOf(
            BankingAppInfo("com.kasikorn.banking", "KBANK", "กสิกรไทย (K PLUS)"),
            BankingAppInfo("com.scb.phone", "SCB", "ไทยพาณิชย์ (SCB EASY)"),
            BankingAppInfo("ktbcs.netbank", "KTB", "กรุงไทย (Krungthai NEXT)"),
            BankingAppInfo("com.ttbbank.oneapp", "TTB", "ทีเอ็มบีธนชาต (ttb touch)"),
            BankingAppInfo("com.bbl.mobilebanking", "BBL", "กรุงเทพ (Bualuang mBanking)"),
            BankingAppInfo("com.krungsri.kma", "BAY", "กรุงศรี (KMA)"),
            BankingAppInfo("com.gsb.mymo", "GSB", "ออมสิน (MyMo)"),
            BankingAppInfo("com.baac.mobile", "BAAC", "ธ.ก.ส. (BAAC Mobile)")
        )
    }
}
