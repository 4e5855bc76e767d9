/*
 * Invoked as a no-argument callback, it marks one lab value as the one being edited and then
 * raises the dialog-visible flag.
 */
package com.example.mylabscan.scan

import androidx.compose.runtime.MutableState

class EditHandler(
    private val value: ParsedLabValue,
    private val editingValue: MutableState<ParsedLabValue?>,
    private val showEditDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        editingValue.value = value
        showEditDialog.value = true
    }
}
