package com.example.mylabscan.scan

// Default per-item lambda: yields null for every item.
object ScanResultItemKeyDefault : (Any?) -> Nothing? {
    override fun invoke(
        item: Any?,
    ): Nothing? {
        // The item argument is ignored; the Nothing? return type allows only null.
        return null
    }
}
