/*
 * Lets a user enter or pick a sample bank notification, runs it through BankNotificationParser and
 * prints the parsed fields to a log view. A preset radio group fills the title and body fields,
 * and the fire button turns the title into a bank package name before parsing. Results that are
 * not valid deposits stop at a rejection line. Valid deposits are spoken aloud and wrapped in an
 * OfflineEventEntity. That entity is sent through the repository when the device is paired, or
 * stored in the Room offline queue when sending fails or the device is unpaired.
 */
package com.cynolix.source.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cynolix.source.data.local.AppDatabase
import com.cynolix.source.data.local.OfflineEventEntity
import com.cynolix.source.data.repository.BankNotificationRepository
import com.cynolix.source.data.repository.DevicePreferenceRepository
import com.cynolix.source.databinding.ActivitySimulatorBinding
import com.cynolix.source.parser.BankNotificationParser
import com.cynolix.source.service.ThaiVoiceSpeaker
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.launch

class SimulatorActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySimulatorBinding
    private lateinit var prefs: DevicePreferenceRepository
    private lateinit var database: AppDatabase
    private lateinit var repository: BankNotificationRepository
    /**
     * Nullable and reached only through safe calls; it is created in onCreate and released in
     * onDestroy.
     */
    private var voiceSpeaker: ThaiVoiceSpeaker? = null
    private val parser = BankNotificationParser()

    /**
     * The binding must be inflated before setupPresets and the click listener run, because both
     * reach views through it; the repository is built from the same prefs instance that the send
     * path later checks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySimulatorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        prefs = DevicePreferenceRepository(this)
        database = AppDatabase.getDatabase(this)
        repository = BankNotificationRepository(prefs)
        voiceSpeaker = ThaiVoiceSpeaker(this)

        setupPresets()

        binding.btnFireSimulation.setOnClickListener {
            simulateNotification()
        }
    }

    /**
     * Each preset overwrites both text fields, and the user can edit them before firing;
     * rbNoAmount supplies a body with no figure in it, and rbDebit a K PLUS payment text.
     */
    private fun setupPresets() {
        binding.rgPresets.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                binding.rbKBank.id -> {
                    binding.etSimTitle.setText("K PLUS")
                    binding.etSimBody.setText("เงินเข้า 1,500.00 บ. จาก นาย สมชาย ใจดี เข้าบัญชี xxx-1-23456-7 วันที่ 10 พ.ย. 08:30 น.")
                }
                binding.rbSCB.id -> {
                    binding.etSimTitle.setText("SCB EASY")
                    binding.etSimBody.setText("เงินเข้าบัญชี 800.00 บาท จาก พร้อมเพย์ เข้าบัญชี x-xxxx56-7 เวลา 09:15 น.")
                }
                binding.rbKTB.id -> {
                    binding.etSimTitle.setText("Krungthai NEXT")
                    binding.etSimBody.setText("เงินเข้า + 1.00 บาท ประเภท เงินโอนเข้า-พร้อมเพย์ เข้าบัญชี XX0826 จากบัญชี GSB XX4315 ผู้โอน นาย สมศักดิ์ ทดสอบ ยอดที่ใช้ได้ 14.44 บาท 10/11/69 12:47")
                }
                binding.rbTTB.id -> {
                    binding.etSimTitle.setText("ttb touch")
                    binding.etSimBody.setText("เงินเข้า 500.00 บ. โอนเข้าบัญชี ttb xxx-2-98765-4 จาก นาย พงษ์ศิริ บุญส่ง ยอดเงินใช้ได้ 3,210.00 บ. 10 พ.ย. 69 13:10")
                }
                binding.rbBBL.id -> {
                    binding.etSimTitle.setText("Bualuang mBanking")
                    binding.etSimBody.setText("ท่านได้รับเงินโอน 3,000.00 บาท เข้าบัญชีสะสมทรัพย์ 123-x-xxxx89 จาก น.ส. กัญญารัตน์ ศรีสุข ยอดคงเหลือ 45,600.00 บาท")
                }
                binding.rbBAY.id -> {
                    binding.etSimTitle.setText("KMA")
                    binding.etSimBody.setText("เงินโอนเข้า 1,200.00 บาท บัญชี xxx-1-54321-0 จาก พร้อมเพย์ นาง ศิริพร พานิช ยอดเงินในบัญชี 8,900.00 บาท")
                }
                binding.rbGSB.id -> {
                    binding.etSimTitle.setText("MyMo")
                    binding.etSimBody.setText("เงินโอนเข้า 250.00 บาท บัญชีเผื่อเรียก xxx4567 จาก นาย อนุชา แสนดี ยอดเงินคงเหลือ 1,450.00 บาท")
                }
                binding.rbBAAC.id -> {
                    binding.etSimTitle.setText("BAAC Mobile")
                    binding.etSimBody.setText("เงินเข้า 2,000.00 บาท เข้าบัญชีเงินฝาก xxx-2-12345-6 จากบัญชี KTB xxx-9911 จาก นาย สมปอง เกษตรสุข ยอดคงเหลือ 18,500.00 บาท")
                }
                binding.rbNoAmount.id -> {
                    binding.etSimTitle.setText("ttb touch")
                    binding.etSimBody.setText("ท่านได้รับเงินโอนเข้าบัญชีเรียบร้อยแล้ว โปรดเข้าแอปเพื่อดูรายละเอียด")
                }
                binding.rbDebit.id -> {
                    binding.etSimTitle.setText("K PLUS")
                    binding.etSimBody.setText("ชำระค่าสินค้าและบริการ 350.00 บาท บัญชี xxx-1234")
                }
            }
        }
    }

    /**
     * Reads the current field text rather than the selected preset, so hand-edited input is what
     * gets parsed.
     */
    private fun simulateNotification() {
        val title = binding.etSimTitle.text.toString().trim()
        val snippet = binding.etSimBody.text.toString().trim()
        
        // Map the title to a typical bank package name for the parser
        val dummyPkg = when {
            title.contains("K PLUS", ignoreCase = true) -> "com.kasikorn.banking"
            title.contains("SCB", ignoreCase = true) -> "com.scb.phone"
            title.contains("Krungthai", ignoreCase = true) || title.contains("KTB", ignoreCase = true) -> "ktbcs.netbank"
            title.contains("ttb", ignoreCase = true) -> "com.ttbbank.oneapp"
            title.contains("mBanking", ignoreCase = true) || title.contains("Bualuang", ignoreCase = true) -> "com.bbl.mobilebanking"
            title.contains("KMA", ignoreCase = true) || title.contains("krungsri", ignoreCase = true) -> "com.krungsri.kma"
            title.contains("MyMo", ignoreCase = true) || title.contains("GSB", ignoreCase = true) -> "com.gsb.mymo"
            title.contains("BAAC", ignoreCase = true) || title.contains("A-Mobile", ignoreCase = true) -> "com.baac.mobile"
            else -> "com.kasikorn.banking"
        }

        // The parser gets the chosen package together with the raw title and body, so its bank
        // detection follows the mapping above.
        val parsed = parser.parseNotification(dummyPkg, title, snippet)
        
        val sb = StringBuilder()
        sb.append("=== ผลการวิเคราะห์ (PARSING RESULT) ===\n")
        sb.append("isValidDeposit: ${parsed.isValidDeposit}\n")
        sb.append("Outcome: ${parsed.parsingOutcome}\n")
        sb.append("Bank: ${parsed.bankDisplay} (${parsed.bankCode})\n")
        // A null amount prints a placeholder instead of "null", which is how the no-amount preset
        // shows up.
        sb.append("Amount: ${parsed.amount ?: "(ไม่สามารถระบุได้)"} THB\n")
        sb.append("Type: ${parsed.transferType ?: "-"}\n")
        sb.append("Recipient: ${parsed.recipientAccount ?: "-"}\n")
        sb.append("From Acc: ${parsed.senderAccount ?: "-"}\n")
        sb.append("Sender: ${parsed.senderName ?: "-"}\n")
        sb.append("Balance: ${parsed.availableBalance ?: "-"} THB\n\n")

        // Rejected results return before any speech, event building or network work, and the log
        // is written here because the coroutine below never runs.
        if (!parsed.isValidDeposit) {
            sb.append("❌ ถูกปฏิเสธ: ไม่ใช่รายการเงินเข้า หรือเป็นรายการเงินออก\n")
            binding.tvSimulationLog.text = sb.toString()
            return
        }

        // Play local speaker voice immediately
        voiceSpeaker?.speakTransfer(parsed.amount, parsed.bankDisplay)

        // Build offline event
        val eventUuid = UUID.randomUUID().toString()
        // The 'Z' is a literal, so it is correct only because the zone is forced to UTC, e.g.
        // 12:47:05.123 UTC prints as ...T12:47:05.123Z; Locale.US keeps digits and calendar
        // independent of the device locale.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val nowIso = sdf.format(Date())
        // Built from a "SIM_" prefix, the package, the current epoch millis and the amount, so
        // simulated events carry keys distinct in shape from other events.
        val simKey = "SIM_${dummyPkg}_${System.currentTimeMillis()}_${parsed.amount}"

        // The arguments are positional, so their order must match the OfflineEventEntity
        // constructor exactly.
        val offlineEntity = OfflineEventEntity(
            eventUuid,
            simKey,
            parsed.bankCode,
            parsed.bankDisplay,
            parsed.amount,
            parsed.recipientAccount,
            parsed.senderName,
            parsed.senderAccount,
            parsed.transferType,
            parsed.availableBalance,
            nowIso,
            parsed.rawSnippet
        )

        // Attempt post/queue
        lifecycleScope.launch {
            // Paired and unpaired cases both end with the entity either sent or queued, and the
            // log is appended in that order.
            if (prefs.isPaired()) {
                sb.append("กำลังส่ง Event ไปยังเซิร์ฟเวอร์: ${prefs.getServerBaseUrl()} ...\n")
                val result = repository.sendEvent(offlineEntity)
                if (result.isSuccess) {
                    sb.append("✅ เซิร์ฟเวอร์ตอบรับเรียบร้อย! (HTTP 200/201)\n")
                    sb.append("กระจายแจ้งเตือนไปยัง Receiver Devices เรียบร้อย\n")
                } else {
                    // The failure text comes from the Result's exception message, which may print
                    // as "null" if the exception has none.
                    sb.append("⚠️ ส่งไม่สำเร็จ (${result.exceptionOrNull()?.message})\n")
                    sb.append("📥 บันทึกลง Offline Queue (Room DB) เรียบร้อยเพื่อรอซิงค์\n")
                    // The queued row reuses the same eventUuid and simKey as the failed send.
                    database.offlineEventDao().insertEvent(offlineEntity)
                }
            } else {
                sb.append("⚠️ ยังไม่ได้ Pair อุปกรณ์: บันทึกลง Offline Queue (Room DB)\n")
                database.offlineEventDao().insertEvent(offlineEntity)
            }
            // Written only after the send or insert finishes, so the view shows the parse block
            // alone until then.
            binding.tvSimulationLog.text = sb.toString()
        }
    }

    /**
     * The shutdown call is wrapped so a speaker error cannot stop super.onDestroy from running.
     */
    override fun onDestroy() {
        try {
            voiceSpeaker?.shutdown()
        } catch (_: Exception) {}
        super.onDestroy()
    }
}
