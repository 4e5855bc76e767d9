/*
 * Buckets values by their assigned date string and leaves out any value that never received a
 * date.
 */
package com.example.mylabscan.export

import com.example.mylabscan.scan.ParsedLabValue

// This brain groups ONLY by date.
object ExportBrain {

    fun groupByDate(values: List<ParsedLabValue>): Map<String, List<ParsedLabValue>> {
        return values
            .filter { it.assignedDate != null }
            .groupBy { it.assignedDate!! }
    }
}
