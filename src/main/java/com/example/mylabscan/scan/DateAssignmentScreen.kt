/*
 * Lets the user pick a date with the platform date picker and stamps it onto every selected
 * scanned value in ScanSession. The picked date lives in remembered state as a dd.MM.yyyy string,
 * and while it is null the continue button stays hidden. Pressing continue writes the date into
 * the value objects themselves, then calls onContinue so the caller can move on.
 */
package com.example.mylabscan.scan

import android.app.DatePickerDialog
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.mylabscan.session.ScanSession
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@Composable
fun DateAssignmentScreen(
    onContinue: () -> Unit = {}
) {
    val context = LocalContext.current
    // The continue handler writes assignedDate into the objects of this list and publishes no new
    // list.
    val parsedValues = ScanSession.parsedValues.value

    // Null means no date has been picked yet, which keeps the continue button out of the layout.
    val selectedDate = remember { mutableStateOf<String?>(null) }

    // Created on each recomposition, so the dialog opens on today's date rather than on the last
    // pick.
    val calendar = Calendar.getInstance()
    // Remembered so the same listener keeps writing into the same selectedDate state across
    // recompositions.
    val dateSetListener = remember {
        DatePickerDialog.OnDateSetListener { _, year, month, day ->
            val cal = Calendar.getInstance()
            cal.set(year, month, day)
            // The month arrives zero-based and Calendar expects it that way, so month 0 and day 5
            // format as "05.01." followed by the year.
            val formatter = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
            selectedDate.value = formatter.format(cal.time)
        }
    }
    // Built again on every recomposition; only the button's show() call makes it appear.
    val datePickerDialog = DatePickerDialog(
        context,
        dateSetListener,
        calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH)
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Text(
            text = selectedDate.value ?: "Kein Datum gewählt",
            style = MaterialTheme.typography.titleMedium
        )

        Spacer(Modifier.height(16.dp))

        /////////////////////////////////////////////////////////////////////////
        // Datum wählen
        /////////////////////////////////////////////////////////////////////////
        Button(
            onClick = { datePickerDialog.show() }
        ) { Text("Datum wählen") }

        Spacer(Modifier.height(32.dp))

        /////////////////////////////////////////////////////////////////////////
        // Weiter
        /////////////////////////////////////////////////////////////////////////
        if (selectedDate.value != null) {
            Button(onClick = {

                // Nur ausgewählte Werte bekommen das Datum
                parsedValues.filter { it.selected }.forEach {
                    // Values that are not selected keep their earlier assignedDate, and
                    // ExportBrain groups only values with a date.
                    it.assignedDate = selectedDate.value
                }

                onContinue()
            }) { Text("Weiter") }
        }
    }
}
