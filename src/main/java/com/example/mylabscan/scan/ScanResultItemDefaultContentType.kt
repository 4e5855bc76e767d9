package com.example.mylabscan.scan

// Default per-item content type: yields null for every item.
object ScanResultItemDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(
        item: Any?,
    ): Nothing? {
        // The item argument is ignored; the Nothing? return type allows only null.
        return null
    }
}
