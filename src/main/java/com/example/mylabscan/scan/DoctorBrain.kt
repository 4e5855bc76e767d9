/*
 * Keeps only values whose text parses as a number inside a range chosen by parameter.
 */
package com.example.mylabscan.scan

object DoctorBrain {
    fun filterPlausibleValues(values: List<ParsedLabValue>): List<ParsedLabValue> {
        // A comma decimal such as "12,5" becomes 12.5 and unparsable text is dropped; HB at 31
        // fails its 0–30 range, and negatives fail every range.
        return values.filter { v ->
            val num = v.value.replace(",", ".").toDoubleOrNull() ?: return@filter false

            // Typische medizinische Grenzen
            when (v.parameter) {
                "HB",
                "HGB" -> num in 0.0..30.0
                "HBA1C" -> num in 0.0..30.0
                "CRP" -> num in 0.0..200.0
                else -> num in 0.0..1000.0    // Für alle anderen Parameter
            }
        }
    }
}
