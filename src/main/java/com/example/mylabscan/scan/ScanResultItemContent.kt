/*
 * Renders the lazy-list rows of the scan result screen: a shaded header per parameter and one row
 * per parsed value. Each row wires three callbacks (selection, edit and delete), and all of them
 * act through states shared with the screen. Chief among these is a counter whose increment
 * signals that the results changed. Both select and delete bump that counter, which rebuilds each
 * row's remembered selection state from the value's own selected flag.
 */
package com.example.mylabscan.scan

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.mylabscan.data.ParameterNormalizer
import com.example.mylabscan.session.ScanSession

class ScanResultHeaderContent(
    private val parameterCode: String
) {
    @Composable
    fun LazyItemScope.Content() {
        // The header shows the normalizer's display name for the code rather than the raw code.
        val displayName = ParameterNormalizer.getDisplayName(parameterCode)

        Surface(
            modifier = Modifier
                .fillMaxWidth(),
            color = MaterialTheme.colorScheme.surfaceVariant
        ) {
            Text(
                text = displayName,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 12.dp),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

class ScanResultItemContent(
    private val items: List<ParsedLabValue>,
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
        // The index must be valid for items; an index past its end throws.
        val item = items[index]

        // Selection state is reset whenever the update counter changes.
        val isSelected = remember(updateTrigger.value) {
            mutableStateOf(item.selected)
        }
        // Because isSelected is recreated on every counter bump, this handler is also rebuilt
        // after each toggle.
        val toggle = remember(item, isSelected, parsedValues) {
            SelectionHandler(
                value = item,
                parsedValues = parsedValues,
                isChecked = isSelected,
                updateTrigger = updateTrigger,
            )
        }

        val edit = remember(item) {
            EditHandler(
                value = item,
                editingValue = editingValue,
                showEditDialog = showEditDialog,
            )
        }

        val delete = remember(parsedValues, item) {
            {
                // Works on a copy, so the passed-in list keeps its contents; remove drops only the
                // first element equal to item.
                val updated = parsedValues.toMutableList()
                updated.remove(item)

                ScanSession.setResults(updated)

                // Incrementing after the new results are stored lets rows keyed on the counter
                // rebuild.
                updateTrigger.value = updateTrigger.value + 1
            }
        }

        ResultItemRow(
            item = item,
            isSelected = isSelected.value,
            onCheckedChange = toggle,
            onEdit = edit,
            onDelete = delete,
        )
    }
}
