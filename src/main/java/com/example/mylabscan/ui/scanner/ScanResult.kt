/*
 * Holds the Bitmap of a single scan as an immutable data-class value.
 */
package com.example.mylabscan.ui.scanner

import android.graphics.Bitmap

data class ScanResult(
    val bitmap: Bitmap
)
