/*
 * Maps an index to a non-null key by applying key to items[index].
 */
package com.example.mylabscan.scan

class ScanResultItemKey(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(
        index: Int,
    ): Any {
        return key(items[index])
    }
}
