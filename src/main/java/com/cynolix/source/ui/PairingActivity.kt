/*
 * Pairs this device with a server, using either a scanned QR code or a server URL and six-digit
 * OTP typed by the user, with the device set up as a receiver or as a source. onCreate fills the
 * form from DevicePreferenceRepository and wires the buttons. A scan result goes through
 * handleScannedQr, which fills the form and may call submitPairing itself. submitPairing checks
 * the input, locks both buttons and calls BankNotificationRepository.pairWithServer in
 * lifecycleScope, then unlocks them and shows the outcome. prefs must be created before
 * repository, which is built from it.
 */
package com.cynolix.source.ui

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import com.cynolix.source.R
import com.cynolix.source.data.repository.BankNotificationRepository
import com.cynolix.source.data.repository.DevicePreferenceRepository
import com.cynolix.source.databinding.ActivityPairingBinding
import com.cynolix.source.service.ReceiverBackgroundService
import kotlinx.coroutines.launch
import org.json.JSONObject

class PairingActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPairingBinding
    private lateinit var prefs: DevicePreferenceRepository
    private lateinit var repository: BankNotificationRepository

    /**
     * The launcher is created as a property initializer so it is registered before the activity
     * starts; a cancelled scan yields null contents and is ignored.
     */
    private val qrScanLauncher: ActivityResultLauncher<ScanOptions> = registerForActivityResult(ScanContract()) { result ->
        if (result.contents != null) {
            handleScannedQr(result.contents)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPairingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        prefs = DevicePreferenceRepository(this)
        repository = BankNotificationRepository(prefs)

        binding.tvHardwareIdDisplay.text = prefs.getInstallationHardwareId()
        binding.etServerUrl.setText(prefs.getServerBaseUrl())

        val deviceModel = Build.MODEL
        // The receiver button is checked only when the stored role is exactly "RECEIVER_MOBILE";
        // any other value falls back to source.
        if (prefs.getDeviceRole() == "RECEIVER_MOBILE") {
            binding.rbRoleReceiver.isChecked = true
            binding.etDeviceAlias.setText("Android เครื่องพนักงาน ($deviceModel)")
        } else {
            binding.rbRoleSource.isChecked = true
            binding.etDeviceAlias.setText("Android เครื่องหลัก ($deviceModel)")
        }

        // Switching role replaces any alias the user typed with that role's default text.
        binding.rgDeviceRole.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rbRoleReceiver) {
                binding.etDeviceAlias.setText("Android เครื่องพนักงาน ($deviceModel)")
            } else {
                binding.etDeviceAlias.setText("Android เครื่องหลัก ($deviceModel)")
            }
        }

        binding.btnScanQr.setOnClickListener { launchQrScanner() }
        binding.btnSubmitPairing.setOnClickListener { submitPairing() }
    }

    private fun launchQrScanner() {
        val options = ScanOptions().apply {
            setDesiredBarcodeFormats(ScanOptions.QR_CODE)
            setPrompt("ส่องกล้องไปที่ QR Code บนหน้าจอคอมพิวเตอร์")
            setCameraId(0)
            setBeepEnabled(true)
            setBarcodeImageEnabled(false)
            setOrientationLocked(true)
            setCaptureActivity(PortraitCaptureActivity::class.java)
        }
        qrScanLauncher.launch(options)
    }

    private fun handleScannedQr(contents: String) {
        try {
            val text = contents.trim()
            // Only text wrapped in braces is parsed as JSON, e.g.
            // {"server_url":"...","otp":"123456"} fills both fields and submits because the otp is
            // 6 characters long.
            if (text.startsWith("{") && text.endsWith("}")) {
                val json = JSONObject(text)
                val url = json.optString("server_url", "")
                val code = json.optString("otp", "")
                if (url.isNotEmpty()) {
                    binding.etServerUrl.setText(url)
                }
                if (code.isNotEmpty()) {
                    binding.etOtpCode.setText(code)
                }
                // Auto-submit here checks only the length, not that the characters are digits;
                // submitPairing applies the same length-only check.
                if (code.length == 6) {
                    submitPairing()
                }
            } else {
                // Plain text auto-submits only when it is exactly six digits, e.g. "123456";
                // "12345" or "abc123" is left in the OTP field for the user to correct.
                if (text.length == 6 && text.all { it.isDigit() }) {
                    binding.etOtpCode.setText(text)
                    submitPairing()
                } else {
                    binding.etOtpCode.setText(text)
                }
            }
        } catch (e: Exception) {
            // If JSONObject throws on malformed JSON, the raw contents, untrimmed, are placed in
            // the OTP field instead.
            binding.etOtpCode.setText(contents)
        }
    }

    private fun submitPairing() {
        val serverUrl = binding.etServerUrl.text.toString().trim()
        val alias = binding.etDeviceAlias.text.toString().trim()
        val otp = binding.etOtpCode.text.toString().trim()
        // The role sent comes from the radio button at submit time, not from the stored
        // preference.
        val role = if (binding.rbRoleReceiver.isChecked) "RECEIVER_MOBILE" else "SOURCE_DEVICE"

        // The card is shown before validation so the warning below is visible; the URL is checked
        // only for being non-empty.
        binding.cardResult.visibility = View.VISIBLE
        if (serverUrl.isEmpty() || otp.length != 6) {
            binding.tvPairingResult.text = "⚠️ กรุณาระบุ URL เซิร์ฟเวอร์ และรหัส OTP 6 หลักให้ถูกต้อง"
            binding.tvPairingResult.setTextColor(getColor(R.color.color_warning))
            return
        }

        // Both buttons stay disabled while the request runs so a second scan or submit cannot
        // start; the coroutine re-enables them on success and failure alike.
        binding.btnSubmitPairing.isEnabled = false
        binding.btnScanQr.isEnabled = false
        binding.tvPairingResult.text = "⏳ กำลังติดต่อเซิร์ฟเวอร์เพื่อจับคู่อุปกรณ์..."
        binding.tvPairingResult.setTextColor(getColor(R.color.text_mint))

        lifecycleScope.launch {
            // pairWithServer returns a Result, and on failure its exception message is shown if it
            // has one.
            val result = repository.pairWithServer(serverUrl, otp, alias, role)
            binding.btnSubmitPairing.isEnabled = true
            binding.btnScanQr.isEnabled = true

            if (result.isSuccess) {
                val response = result.getOrNull()
                binding.tvPairingResult.text = "🎉 ${response?.message ?: "จับคู่สำเร็จ!"}\n" +
                                               "• บทบาท: ${if (role == "SOURCE_DEVICE") "เครื่องหลักตรวจจับ" else "เครื่องรับการแจ้งเตือน"}\n" +
                                               "• Device UUID: ${response?.device_uuid}\n" +
                                               "• บันทึกการเชื่อมต่อเรียบร้อยแล้ว กำลังกลับสู่หน้าหลัก..."
                binding.tvPairingResult.setTextColor(getColor(R.color.color_success))
                
                // A receiver device starts its background service right away
                if (role == "RECEIVER_MOBILE") {
                    ReceiverBackgroundService.startService(this@PairingActivity)
                }
                
                // Finishing is posted with a 1500 ms delay so the success text stays readable,
                // then the caller receives RESULT_OK.
                binding.root.postDelayed({
                    setResult(RESULT_OK)
                    finish()
                }, 1500)
            } else {
                val errorMsg = result.exceptionOrNull()?.message ?: "ไม่สามารถติดต่อเซิร์ฟเวอร์ได้"
                binding.tvPairingResult.text = "❌ การเชื่อมต่อล้มเหลว:\n$errorMsg\n\n" +
                                               "โปรดตรวจสอบว่าโทรศัพท์และคอมพิวเตอร์อยู่ใน Wi-Fi เดียวกัน และ URL ถูกต้อง"
                binding.tvPairingResult.setTextColor(getColor(R.color.color_danger))
            }
        }
    }
}
