/*
 * Draws the body of a dialog for changing the text of a single parsed lab value. The typed text
 * lives in a state owned by the caller, so it survives recomposition and the caller decides its
 * starting content; the dialog only reads and writes it. Cancel hands control straight to the
 * dismiss callback. Save builds a fresh value object and passes it out, leaving the original
 * untouched.
 */
package com.example.mylabscan.scan

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class EditValueDialogContent(
    private val value: ParsedLabValue,
    private val editedValue: MutableState<String>,
    private val onDismiss: () -> Unit,
    private val onSave: (ParsedLabValue) -> Unit
) {
    @Composable
    fun Content() {
        Column(
            modifier = Modifier
                .padding(24.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Wert bearbeiten",
                style = MaterialTheme.typography.titleLarge
            )

            Spacer(modifier = Modifier.height(16.dp))

            Text(
                text = value.displayName,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
            )

            Spacer(modifier = Modifier.height(8.dp))

            // Each keystroke writes into the shared state, which triggers recomposition and feeds
            // the new text back as the field's value.
            OutlinedTextField(
                value = editedValue.value,
                onValueChange = { editedValue.value = it },
                label = { Text("Wert") },
                modifier = Modifier.fillMaxWidth()
            )

            Spacer(modifier = Modifier.height(24.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // Dismissing leaves the edited text in its state as typed; clearing or refilling
                // it before the next opening is up to the caller.
                TextButton(onClick = onDismiss) {
                    Text("Abbrechen")
                }
                Spacer(modifier = Modifier.width(8.dp))
                // Copies parameter, display name, selection and date from the original and swaps
                // in only the edited text, passed on as typed, so an empty field yields an empty
                // value string.
                Button(
                    onClick = {
                        onSave(
                            ParsedLabValue(
                                parameter = value.parameter,
                                displayName = value.displayName,
                                value = editedValue.value,
                                selected = value.selected,
                                assignedDate = value.assignedDate
                            )
                        )
                    }
                ) {
                    Text("Speichern")
                }
            }
        }
    }
}
