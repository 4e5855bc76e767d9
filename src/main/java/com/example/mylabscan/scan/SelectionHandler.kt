/*
 * Handles a checkbox change for one lab value: it writes the choice into the value itself and into
 * the row's state, then bumps the shared counter.
 */
package com.example.mylabscan.scan

import android.util.Log
import androidx.compose.runtime.MutableState

class SelectionHandler(
    private val value: ParsedLabValue,
    private val parsedValues: List<ParsedLabValue>,
    private val isChecked: MutableState<Boolean>,
    private val updateTrigger: MutableState<Int>
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // Set before the bump, since rows rebuild their selection state from this flag when the
        // counter changes.
        value.selected = checked
        isChecked.value = checked
        // Bumped so that views depending on the selection recompose
        updateTrigger.value = updateTrigger.value + 1
        Log.d("ScanResultScreen", "${value.parameter} = $checked, total selected: ${parsedValues.count { it.selected }}")
    }
}
