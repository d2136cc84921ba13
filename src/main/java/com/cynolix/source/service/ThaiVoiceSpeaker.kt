/*
 * Holds one TextToSpeech engine and a pending list guarded by the list's own lock. speakTransfer
 * either speaks now or queues the sentence, and onInit sets ready and flushes the queue under that
 * same lock. The service that owns the speaker calls shutdown when it is destroyed.
 */
package com.cynolix.source.service

import android.content.Context
import android.speech.tts.TextToSpeech
import android.util.Log
import com.cynolix.source.parser.ThaiCurrencyConverter
import java.util.Locale
import java.util.UUID

/**
 * Says transfer alerts aloud in Thai through Android's TextToSpeech. The engine starts
 * asynchronously, so sentences asked for before it is ready wait and are spoken, in order, once
 * it reports success.
 */
class ThaiVoiceSpeaker(context: Context) : TextToSpeech.OnInitListener {

    private val tts = TextToSpeech(context.applicationContext, this)
    private val pending = mutableListOf<String>()
    private var ready = false

    override fun onInit(status: Int) {
        // On failure ready stays false, so later sentences keep collecting in pending.
        if (status != TextToSpeech.SUCCESS) {
            Log.w(TAG, "TextToSpeech failed to start: $status")
            return
        }
        val language = tts.setLanguage(THAI)
        // Missing Thai data is only logged. The flag is still set, and queued sentences are still
        // handed to the engine.
        if (language == TextToSpeech.LANG_MISSING_DATA || language == TextToSpeech.LANG_NOT_SUPPORTED) {
            Log.w(TAG, "Thai voice data is not installed on this device")
        }
        // Setting ready and flushing happen under the lock that speakTransfer takes, so no
        // sentence slips in between them. Queued sentences go out in arrival order, ahead of any
        // new ones.
        synchronized(pending) {
            ready = true
            pending.forEach(::speak)
            pending.clear()
        }
    }

    /**
     * Names the bank and reads the amount in Thai words; a null amount reads the converter's own
     * phrase for a transfer of unknown size.
     */
    fun speakTransfer(amount: Double?, bankDisplay: String) {
        val sentence = "แจ้งเตือนเงินเข้าจาก $bankDisplay ${ThaiCurrencyConverter.numberToThaiWords(amount)}"
        synchronized(pending) {
            if (ready) speak(sentence) else pending.add(sentence)
        }
    }

    fun shutdown() {
        tts.stop()
        tts.shutdown()
    }

    // QUEUE_ADD lets alerts that arrive together follow one another instead of cutting each other off.
    private fun speak(sentence: String) {
        tts.speak(sentence, TextToSpeech.QUEUE_ADD, null, UUID.randomUUID().toString())
    }

    companion object {
        private const val TAG = "ThaiVoiceSpeaker"
        private val THAI = Locale("th", "TH")
    }
}
