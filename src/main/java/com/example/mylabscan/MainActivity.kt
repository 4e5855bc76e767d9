/*
 * Hosts the app's single activity and picks which screen to show from the shared workflow state:
 * scanning, results, date assignment or export preview. The parameter normalizer is loaded before
 * any content is set. Forward steps come from callbacks passed to the screens, and the system back
 * key walks the same steps backwards through FlowController calls.
 */
package com.example.mylabscan

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.mylabscan.data.ParameterNormalizer
import com.example.mylabscan.flow.FlowController
import com.example.mylabscan.flow.WorkflowState
import com.example.mylabscan.scan.DateAssignmentScreen
import com.example.mylabscan.scan.ExportPreviewScreen
import com.example.mylabscan.scan.ScanResultScreen
import com.example.mylabscan.session.ScanSession
import com.example.mylabscan.ui.scanner.ScannerScreen
import com.example.mylabscan.ui.theme.MyLabScanTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Normalizer einmalig initialisieren
        ParameterNormalizer.init(this)

        enableEdgeToEdge()
        // Content is set only after the normalizer has loaded, so screens composed here can
        // already look up parameter codes and display names.
        setContent {
            MyLabScanTheme {
                MainContent()
            }
        }
    }
}

@Composable
private fun MainContent() {
    val currentState = FlowController.currentState.value
    val parsedValues = ScanSession.parsedValues.value

    // These logs run each time MainContent is composed, not once per state change.
    Log.d("MainActivity", "Current state: $currentState")
    Log.d("MainActivity", "Parsed values count: ${parsedValues.size}")

    // Back is intercepted in every state except SCANNING, where the default system back behaviour
    // applies. Elsewhere it steps one screen backwards: PREVIEW goes to DATE_ASSIGNMENT,
    // DATE_ASSIGNMENT to RESULTS, and RESULTS calls reset.
    BackHandler(enabled = currentState != WorkflowState.SCANNING) {
        when (currentState) {
            WorkflowState.PREVIEW -> FlowController.goToDateAssignment()
            WorkflowState.DATE_ASSIGNMENT -> FlowController.goToResults()
            WorkflowState.RESULTS -> FlowController.reset()
            else -> {}
        }
    }

    // Exactly one screen is composed for each state. Forward navigation runs through the callbacks
    // given to the results and date screens, mirroring the back steps above.
    Scaffold(
        modifier = Modifier.fillMaxSize()
    ) { innerPadding ->
        when (currentState) {
            WorkflowState.SCANNING -> {
                ScannerScreen()
            }

            WorkflowState.RESULTS -> {
                Log.d("MainActivity", "Showing ScanResultScreen")
                ScanResultScreen(
                    onNavigateToDate = { FlowController.goToDateAssignment() }
                )
            }

            WorkflowState.DATE_ASSIGNMENT -> {
                DateAssignmentScreen(
                    onContinue = { FlowController.goToPreview() }
                )
            }

            WorkflowState.PREVIEW -> {
                ExportPreviewScreen()
            }
        }
    }
}
