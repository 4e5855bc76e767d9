/*
 * Maps an index to a content type by applying contentType to items[index]; an index outside the
 * list throws.
 */
package com.example.mylabscan.scan

class ScanResultItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(
        index: Int,
    ): Any? {
        return contentType(items[index])
    }
}
