/*
 * Holds one scanned lab result; selected and assignedDate are mutable and are filled in later in
 * the flow.
 */
package com.example.mylabscan.domain.utils

data class ParsedLabValue(
    val parameter: String,
    val displayName: String,
    val value: String,
    var selected: Boolean = false,
    var assignedDate: String? = null
)
