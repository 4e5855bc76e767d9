package com.example.mylabscan.scan

import android.util.Log
import com.example.mylabscan.data.ParameterNormalizer

object ScanPipeline {

    /**
     * Position-based parsing with X/Y coordinates
     */
    fun parsePositioned(items: List<PositionedText>): List<ParsedLabValue> {
        Log.d("ScanPipeline", "=== Position-Based Parsing ===")
        Log.d("ScanPipeline", "Total items: ${items.size}")

        // Required: minOf and maxOf throw on an empty list.
        if (items.isEmpty()) {
            return emptyList()
        }

        val values = mutableListOf<ParsedLabValue>()

        // Calculate X-ranges
        val minX = items.minOf { it.x }
        val maxX = items.maxOf { it.x + it.width }
        // Example: boxes spanning x 100..700 give totalWidth 600 and paramZoneEnd 400.
        val totalWidth = maxX - minX

        // Left zone (0 to 50% of width) = Parameters
        // Right zone (50% to 100% of width) = Values
        val paramZoneEnd = minX + (totalWidth * 0.5f).toInt()

        Log.d("ScanPipeline", "X-Range: $minX to $maxX (width: $totalWidth)")
        Log.d("ScanPipeline", "Parameter zone: $minX to $paramZoneEnd")
        Log.d("ScanPipeline", "Value zone: $paramZoneEnd to $maxX")

        // Separate into zones
        val paramCandidates = items.filter { it.x < paramZoneEnd }
        // Only the left edge decides the zone, so a box starting left of the midpoint is a
        // parameter candidate.
        val valueCandidates = items.filter { it.x >= paramZoneEnd }

        Log.d("ScanPipeline", "Parameter candidates: ${paramCandidates.size}")
        Log.d("ScanPipeline", "Value candidates: ${valueCandidates.size}")

        // Find parameters in left zone
        val parameters = paramCandidates.mapNotNull { item ->
            val code = ParameterNormalizer.normalizeParameter(item.text)
            if (code != null) {
                // Check if this is an absolute count (look for "abs" keyword nearby)
                val isAbsolute = paramCandidates.any {
                    // Any left-zone text within 30 px that contains "abs", the parameter's own
                    // text included, marks it absolute.
                    Math.abs(it.y - item.y) < 30 &&
                    it.text.lowercase().contains("abs")
                }
                // _ABS takes precedence over _P.
                val suffix = when {
                    isAbsolute -> "_ABS"
                    code.endsWith("_P") -> "_P"  // Keep existing _P suffix
                    else -> ""
                }
                val finalCode = "$code$suffix"

                Log.d("ScanPipeline", "  Found param: $finalCode at y=${item.y}")
                RecognizedParameter(finalCode, item)
            } else null
        }

        Log.d("ScanPipeline", "Recognized ${parameters.size} parameters")

        // Find values in right zone and match by Y
        val numericPattern = Regex("\\d+[.,]?\\d*")
        // matches needs the whole text to be numeric, so "5.2 mg" or "<5" are dropped.
        val valuesList = valueCandidates.filter { item ->
            numericPattern.matches(item.text) && isPlausibleValue(item.text)
        }

        Log.d("ScanPipeline", "Found ${valuesList.size} numeric values")

        // Match parameters with values by Y-proximity
        val usedValues = mutableSetOf<PositionedText>()

        // Parameters are matched in order. Each takes the nearest unused value under 50 px, so an
        // earlier one can take a value nearer to a later one.
        for ((code, paramItem) in parameters) {
            // Find closest value by Y-distance
            val closestValue = valuesList
                .filter { it !in usedValues }
                .map { value -> Pair(value, Math.abs(value.y - paramItem.y)) }
                .filter { (_, distance) -> distance < 50 } // Max 50px vertical distance
                .minByOrNull { it.second }
                ?.first

            if (closestValue != null) {
                usedValues.add(closestValue)

                // Determine suffix for display name
                val baseCode = code.replace("_P", "").replace("_ABS", "")
                val suffix = when {
                    code.endsWith("_ABS") -> " (absolut)"
                    code.endsWith("_P") -> " (%)"
                    else -> ""
                }
                val displayName = ParameterNormalizer.getDisplayName(baseCode) + suffix

                values.add(ParsedLabValue(
                    parameter = baseCode,
                    displayName = displayName,
                    value = closestValue.text
                ))

                Log.d("ScanPipeline", "  ✓ Matched: $displayName = ${closestValue.text} (y-dist: ${Math.abs(closestValue.y - paramItem.y)})")
            } else {
                Log.d("ScanPipeline", "  ✗ No value found for $code")
            }
        }

        Log.d("ScanPipeline", "=== Complete: ${values.size} values ===")
        return values
    }

    /**
     * Validate if a numeric value is plausible (no year-like text, reasonable range)
     */
    private fun isPlausibleValue(text: String): Boolean {
        // A comma counts as a decimal point, so "12,5" becomes 12.5.
        val num = text.replace(",", ".").toDoubleOrNull() ?: return false

        // Reject year-like text: four digits starting with "20", such as "2024"
        if (text.matches(Regex("20\\d\\d"))) return false

        // Reject unreasonable values
        if (num !in 0.0..10000.0) return false

        return true
    }

    /**
     * Fallback text-based parsing; currently extracts nothing
     */
    fun parseText(rawText: String): List<ParsedLabValue> {
        Log.d("ScanPipeline", "=== Fallback Text Parsing ===")
        return emptyList()
    }

    /**
     * Holds the suffixed code and the box whose y is used for matching.
     */
    private data class RecognizedParameter(
        val code: String,
        val box: PositionedText
    )
}
