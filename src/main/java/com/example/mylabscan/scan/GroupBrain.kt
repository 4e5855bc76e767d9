/*
 * Buckets parsed lab values by parameter code, keeping each bucket's input order.
 */
package com.example.mylabscan.scan

object GroupBrain {
    fun groupByParameter(values: List<ParsedLabValue>): Map<String, List<ParsedLabValue>> {
        return values.groupBy { it.parameter }
    }
}
