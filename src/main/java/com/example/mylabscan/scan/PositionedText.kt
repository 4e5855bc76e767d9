/*
 * A text snippet with its bounding-box position and size.
 */
package com.example.mylabscan.scan

data class PositionedText(
    val text: String,
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int
)
