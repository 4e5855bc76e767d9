/*
 * Holds the latest parsed lab values as one shared Compose state; setResults replaces the whole
 * list and clear resets it to empty.
 */
package com.example.mylabscan.session

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.example.mylabscan.scan.ParsedLabValue

object ScanSession {

    /**
     * Readers recompose when a method assigns a list unequal to the current one.
     */
    val parsedValues: MutableState<List<ParsedLabValue>> = mutableStateOf(emptyList())

    fun setResults(values: List<ParsedLabValue>) {
        parsedValues.value = values
    }

    fun clear() {
        parsedValues.value = emptyList()
    }
}
