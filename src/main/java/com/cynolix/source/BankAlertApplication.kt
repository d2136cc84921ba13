package com.cynolix.source

import android.app.Application
import android.util.Log
import androidx.work.Configuration

/**
 * Application-level entry point. It also hands WorkManager its configuration, so WorkManager
 * starts on first use: no library manifest is merged, so its own initializer never runs.
 */
class BankAlertApplication : Application(), Configuration.Provider {
    /**
     * Runs once per process, before any activity, service or receiver is created.
     */
    override fun onCreate() {
        super.onCreate()
        Log.i("CynoLix", "Bank Transfer Alert System Android Source Application Started")
    }

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()
}
