package com.example.mylabscan.ui.scanner

import android.graphics.Bitmap
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import com.example.mylabscan.flow.FlowController
import com.example.mylabscan.scan.DoctorBrain
import com.example.mylabscan.scan.PositionedText
import com.example.mylabscan.scan.ScanPipeline
import com.example.mylabscan.session.ScanSession
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions

@Composable
fun ScannerScreen() {
    val scanState = remember { mutableStateOf(ScanState.LIVE) }
    val scanResult = remember { mutableStateOf<ScanResult?>(null) }

    // The system camera app takes the photo; a cancelled photo gives null and stays LIVE.
    val takePicture = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap != null) {
            scanResult.value = ScanResult(bitmap)
            scanState.value = ScanState.FROZEN
            recognizeText(bitmap, onFailure = { scanState.value = ScanState.LIVE })
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        when (scanState.value) {
            ScanState.LIVE -> {
                Text(
                    text = "Laborbefund fotografieren",
                    style = MaterialTheme.typography.titleLarge
                )
                Spacer(Modifier.height(24.dp))
                Button(onClick = { takePicture.launch(null) }) {
                    Text("Foto aufnehmen")
                }
            }

            ScanState.FROZEN -> {
                scanResult.value?.let {
                    Image(
                        bitmap = it.bitmap.asImageBitmap(),
                        contentDescription = "Foto des Laborbefunds",
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                    )
                }
                Spacer(Modifier.height(16.dp))
                Text("Text wird erkannt …")
                Spacer(Modifier.height(16.dp))
                OutlinedButton(onClick = { scanState.value = ScanState.LIVE }) {
                    Text("Neues Foto")
                }
            }
        }
    }
}

/**
 * Reads the photo's lines with ML Kit, parses them into lab values and hands the plausible ones to
 * the results screen.
 */
private fun recognizeText(bitmap: Bitmap, onFailure: () -> Unit) {
    TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        .process(InputImage.fromBitmap(bitmap, 0))
        .addOnSuccessListener { text ->
            val lines = text.textBlocks.flatMap { it.lines }.mapNotNull { line ->
                line.boundingBox?.let { box ->
                    PositionedText(line.text, box.left, box.top, box.width(), box.height())
                }
            }
            val parsed = ScanPipeline.parsePositioned(lines).ifEmpty { ScanPipeline.parseText(text.text) }
            ScanSession.setResults(DoctorBrain.filterPlausibleValues(parsed))
            FlowController.goToResults()
        }
        .addOnFailureListener { e ->
            Log.e("ScannerScreen", "Text recognition failed", e)
            onFailure()
        }
}
