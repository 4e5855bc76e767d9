/*
 * Shows the lab values picked for export, grouped by date, and saves one PNG per date to the
 * gallery when the user confirms. The screen reads the current parsed values from ScanSession,
 * keeps only selected values that have an assigned date, and groups them by date string through
 * ExportBrain. The resulting map drives both the preview list and the export. On the button press,
 * exportAsImages turns each map entry into a bitmap with createLabResultBitmap, stores it with
 * saveBitmapToGallery, counts the stored images for a toast and then calls onDone.
 */
package com.example.mylabscan.scan

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.mylabscan.export.ExportBrain
import com.example.mylabscan.session.ScanSession

@Composable
fun ExportPreviewScreen(onDone: () -> Unit = {}) {
    val context = LocalContext.current
    val allValues = ScanSession.parsedValues.value
    // Values without an assigned date are dropped because each exported image is for exactly one
    // date.
    val selectedValues = allValues.filter { it.selected && it.assignedDate != null }
    // The map's size is the number of images, and the screen uses it for both the headline and the
    // button label.
    val groupedByDate = ExportBrain.groupByDate(selectedValues)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Export Vorschau",
            style = MaterialTheme.typography.titleLarge
        )

        Spacer(modifier = Modifier.height(16.dp))

        // The map is empty when nothing is selected or no selected value has a date, and in that
        // case the export button is never shown.
        if (groupedByDate.isEmpty()) {
            Text(
                text = "Keine Werte zum Export ausgewählt",
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.error
            )
        } else {
            Text(
                text = "${groupedByDate.size} Bild(er) werden erstellt:",
                style = MaterialTheme.typography.bodyMedium
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Vorschau der zu exportierenden Gruppen
            LazyColumn(modifier = Modifier.weight(1f)) {
                // Each date key becomes one lazy item, which holds its card and the spacing after
                // it.
                groupedByDate.forEach { (date, values) ->
                    item {
                        DateGroupCard(date = date, values = values)
                        Spacer(modifier = Modifier.height(12.dp))
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // The toast shows how many images were actually saved, which can be lower than the
            // number of groups. onDone runs whatever that count is.
            Button(
                onClick = {
                    val exportCount = exportAsImages(context, groupedByDate)
                    Toast.makeText(
                        context,
                        "$exportCount Bild(er) in Galerie gespeichert",
                        Toast.LENGTH_LONG
                    ).show()
                    onDone()
                },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("${groupedByDate.size} Bild(er) exportieren")
            }
        }
    }
}

@Composable
private fun DateGroupCard(date: String, values: List<ParsedLabValue>) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant
        )
    ) {
        Column(
            modifier = Modifier.padding(16.dp)
        ) {
            Text(
                text = "📅 $date",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(8.dp))
            values.forEach { lab ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = lab.displayName,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Text(
                        text = lab.value,
                        style = MaterialTheme.typography.bodyMedium,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}

/**
 * Erstellt für jedes Datum ein Bild mit allen Laborwerten
 * und speichert es in der Galerie (Pictures/MyLabScan)
 */
private fun exportAsImages(context: Context, groupedByDate: Map<String, List<ParsedLabValue>>): Int {
    // Only entries for which saveBitmapToGallery returned a URI are counted.
    var exportCount = 0

    groupedByDate.forEach { (date, values) ->
        val bitmap = createLabResultBitmap(date, values)
        // A non-null result means the MediaStore row was inserted, and that alone counts as a
        // successful save here.
        val saved = saveBitmapToGallery(context, bitmap, date)
        if (saved != null) {
            exportCount++
        }
    }

    return exportCount
}

/**
 * Erstellt ein Bitmap mit Laborwerten für ein Datum
 */
private fun createLabResultBitmap(date: String, values: List<ParsedLabValue>): Bitmap {
    // The width is fixed, so long names or values are not wrapped and can run into each other.
    val width = 1080
    val lineHeight = 80f
    val headerHeight = 200f
    val footerHeight = 150f
    val padding = 50f
    // Height grows 80 px per value on top of a 200 px header, a 150 px footer and 50 px padding on
    // each side. For example, 5 values give 200 + 400 + 150 + 100 = 850 px.
    val height = (headerHeight + values.size * lineHeight + footerHeight + padding * 2).toInt()

    // ARGB_8888 uses 4 bytes per pixel, so a 1080 x 850 image takes about 3.7 MB.
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)

    // Hintergrund weiß
    canvas.drawColor(Color.WHITE)

    val titlePaint = Paint().apply {
        textSize = 60f
        color = Color.BLACK
        isFakeBoldText = true
        isAntiAlias = true
    }

    val datePaint = Paint().apply {
        textSize = 48f
        color = Color.DKGRAY
        isAntiAlias = true
    }

    val valuePaint = Paint().apply {
        textSize = 42f
        color = Color.BLACK
        isAntiAlias = true
    }

    val boldPaint = Paint().apply {
        textSize = 42f
        color = Color.BLACK
        isFakeBoldText = true
        isAntiAlias = true
    }

    val linePaint = Paint().apply {
        color = Color.LTGRAY
        strokeWidth = 2f
    }

    // Header
    canvas.drawText("MyLabScan Export", padding, padding + 30f, titlePaint)
    // Text y positions are baselines measured from the top padding, so the title sits at 80 px and
    // the date line at 160 px.
    canvas.drawText("Datum: $date", padding, padding + 110f, datePaint)

    // Trennlinie
    canvas.drawLine(padding, padding + 210f, width - padding, padding + 210f, linePaint)

    // Werte
    var y = padding + 250f
    // The first value baseline is at 300 px and each following one is 80 px lower. With 5 values
    // the baselines are 300 to 620, y ends at 700, the footer line is drawn at 740 and the footer
    // text at 800, which fits the 850 px height.
    values.forEach { lab ->
        canvas.drawText(lab.displayName, padding, y, valuePaint)
        // The value is measured with the same bold paint that draws it, so its right edge lines up
        // with the right padding at x = 1030.
        val valueWidth = boldPaint.measureText(lab.value)
        canvas.drawText(lab.value, width - padding - valueWidth, y, boldPaint)
        y += lineHeight
    }

    // Footer Trennlinie
    canvas.drawLine(padding, y + 40f, width - padding, y + 40f, linePaint)

    // Footer Text
    val footerPaint = Paint().apply {
        textSize = 32f
        color = Color.GRAY
        isAntiAlias = true
    }
    // The footer baseline lies 100 px below the final y, leaving 50 px to the bottom edge in every
    // case because the height formula grows by the same 80 px per value.
    canvas.drawText("Erstellt mit MyLabScan", padding, y + 100f, footerPaint)

    return bitmap
}

/**
 * Speichert ein Bitmap in der Galerie
 */
private fun saveBitmapToGallery(context: Context, bitmap: Bitmap, date: String): Uri? {
    val resolver = context.contentResolver
    // Dots and slashes in the date become hyphens, so a slash cannot act as a path separator in
    // the display name.
    val filename = "MyLabScan_${date.replace(".", "-").replace("/", "-")}.png"

    val contentValues = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, filename)
        put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/MyLabScan")
        // DATE_ADDED is stored in seconds, hence the division of the millisecond clock.
        put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
    }

    // insert returns null if the row cannot be created. Nothing is then written, and null goes
    // back to the caller.
    val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

    uri?.let {
        // use closes the stream after compressing. The quality value is ignored for PNG, which is
        // lossless, and nothing is written if openOutputStream returns null.
        resolver.openOutputStream(it)?.use { outputStream ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        }
    }

    // The returned URI is the only success signal exportAsImages checks.
    return uri
}
