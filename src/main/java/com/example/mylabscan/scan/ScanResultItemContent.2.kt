package com.example.mylabscan.scan

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.example.mylabscan.session.ScanSession

class ScanResultItemContent(
    private val items: List<*>,
    private val parsedValues: List<ParsedLabValue>,
    private val updateTrigger: MutableState<Int>,
    private val editingValue: MutableState<ParsedLabValue?>,
    private val showEditDialog: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The cast fails unless every entry in items is a ParsedLabValue.
        val item = items[index] as ParsedLabValue

        val update = updateTrigger.value

        // Selection state is reset whenever the update counter changes.
        val isSelected = remember(update) {
            mutableStateOf(item.selected)
        }
        val selectedState = isSelected.value
        // Keyed on isSelected, so a state recreated after a counter change gets a fresh toggle.
        val toggle = remember(item, isSelected, parsedValues) {
            ScanResultItemToggle(
                item = item,
                parsedValues = parsedValues,
                isSelected = isSelected,
                updateTrigger = updateTrigger,
            )
        }

        val edit = remember(item) {
            ScanResultItemEdit(
                item = item,
                editingValue = editingValue,
                showEditDialog = showEditDialog,
            )
        }

        val delete = remember(parsedValues, item) {
            {
                // Works on a copy, so the captured parsedValues list is left as it is.
                val updated =
                    parsedValues.toMutableList()
                // remove drops only the first equal entry, so equal duplicates survive.
                updated.remove(item)

                ScanSession.setResults(updated)

                // Bumping the counter after publishing resets selection state in every row.
                val counter = updateTrigger.value

                updateTrigger.value = counter + 1
            }
        }

        ResultItemRow(
            item = item,
            isSelected = selectedState,
            onCheckedChange = toggle,
            onEdit = edit,
            onDelete = delete,
        )
    }
}
