package com.cynolix.source

import android.app.Application
import android.util.Log

/**
 * Application-level entry point.
 */
class BankAlertApplication : Application() {
    /**
     * Runs once per process, before any activity, service or receiver is created.
     */
    override fun onCreate() {
        super.onCreate()
        Log.i("CynoLix", "Bank Transfer Alert System Android Source Application Started")
    }
}
