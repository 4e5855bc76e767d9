/*
 * One recognized lab reading, with mutable selection and assigned-date fields.
 */
package com.example.mylabscan.scan

data class ParsedLabValue(
    val parameter: String,
    val displayName: String,
    val value: String,
    var selected: Boolean = false,
    var assignedDate: String? = null
)
