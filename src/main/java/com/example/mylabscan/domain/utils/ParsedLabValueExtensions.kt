/*
 * Groups values by parameter key and skips blank parameters; an empty list returns an empty map.
 */
package com.example.mylabscan.domain.utils

import com.example.mylabscan.scan.ParsedLabValue

fun List<ParsedLabValue>.groupByParameter(): Map<String, List<ParsedLabValue>> {
    if (this.isEmpty()) return emptyMap()

    return this
        .filter { it.parameter.isNotBlank() }
        .groupBy { it.parameter }
}
