/*
 * Provides a separate activity type that reuses the library's barcode-scanning screen.
 */
package com.cynolix.source.ui

import com.journeyapps.barcodescanner.CaptureActivity

/**
 * It overrides nothing, so all behavior is inherited from CaptureActivity.
 */
class PortraitCaptureActivity : CaptureActivity()
