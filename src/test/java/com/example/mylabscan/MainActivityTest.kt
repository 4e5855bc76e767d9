package com.example.mylabscan

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.provider.MediaStore
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.example.mylabscan.data.ParameterNormalizer
import com.example.mylabscan.flow.FlowController
import com.example.mylabscan.flow.WorkflowState
import com.example.mylabscan.scan.ParsedLabValue
import com.example.mylabscan.session.ScanSession
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDatePickerDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    private val hb = ParsedLabValue("HGB", "Hämoglobin", "14,2")
    private val wbc = ParsedLabValue("WBC", "Leukozyten", "6,8")
    private val krea = ParsedLabValue("KREA", "Kreatinin", "0,9")

    @Before
    fun reset() {
        ScanSession.clear()
        FlowController.reset()
    }

    private fun show(state: WorkflowState, vararg values: ParsedLabValue) {
        ScanSession.setResults(values.toList())
        FlowController.currentState.value = state
        composeRule.waitForIdle()
    }

    private fun session() = ScanSession.parsedValues.value.map { it.parameter to it.value }

    @Test
    fun startShowsScannerWithParameterTableLoaded() {
        composeRule.onNodeWithText("Foto aufnehmen").assertIsDisplayed()
        assertEquals("HGB", ParameterNormalizer.normalizeParameter("Haemoglobin"))
    }

    @Test
    fun scanReadsPhotoIntoResults() {
        val shadow = shadowOf(composeRule.activity)
        fun takePhoto(resultCode: Int, data: Intent?) {
            composeRule.onNodeWithText("Foto aufnehmen").performClick()
            val request = shadow.nextStartedActivityForResult
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
            composeRule.runOnUiThread { shadow.receiveResult(request.intent, resultCode, data) }
            composeRule.waitForIdle()
        }

        takePhoto(Activity.RESULT_CANCELED, null)
        composeRule.onNodeWithText("Foto aufnehmen").assertIsDisplayed()

        val photo = BitmapFactory.decodeStream(javaClass.getResourceAsStream("/lab_report.png"))
        takePhoto(Activity.RESULT_OK, Intent().putExtra("data", photo))
        // Text recognition answers from another thread through the main looper.
        composeRule.waitUntil(30_000) {
            ShadowLooper.idleMainLooper()
            FlowController.currentState.value == WorkflowState.RESULTS
        }

        // CRP 450 is read too, but lies outside DoctorBrain's range.
        assertEquals(listOf("HGB" to "14,2", "WBC" to "6,8", "KREA" to "0,9"), session())
        composeRule.onNodeWithText("14,2").assertIsDisplayed()
        composeRule.onNodeWithText("450").assertDoesNotExist()
    }

    @Test
    fun resultsSelectEditDeleteAndContinue() {
        show(WorkflowState.RESULTS, hb, wbc, krea)

        composeRule.onAllNodes(isToggleable())[1].performClick()
        assertEquals(listOf(false, true, false), ScanSession.parsedValues.value.map { it.selected })

        composeRule.onAllNodesWithText("Bearbeiten")[0].performClick()
        composeRule.onNode(hasSetTextAction()).performTextReplacement("99")
        composeRule.onNodeWithText("Abbrechen").performClick()
        composeRule.onAllNodesWithText("Bearbeiten")[1].performClick()
        composeRule.onNode(hasSetTextAction()).performTextReplacement("7,1")
        composeRule.onNodeWithText("Speichern").performClick()
        assertEquals(listOf("HGB" to "14,2", "WBC" to "7,1", "KREA" to "0,9"), session())
        assertEquals(true, ScanSession.parsedValues.value[1].selected)

        composeRule.onAllNodesWithText("Löschen")[2].performClick()
        assertEquals(listOf("HGB" to "14,2", "WBC" to "7,1"), session())

        composeRule.onNodeWithText("Weiter").performClick()
        composeRule.onNodeWithText("Datum wählen").assertIsDisplayed()
    }

    @Test
    fun datePickedGoesToSelectedValues() {
        show(WorkflowState.DATE_ASSIGNMENT, hb.copy(selected = true), wbc)

        composeRule.onNodeWithText("Datum wählen").performClick()
        val dialog = ShadowDatePickerDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(2026, 2, 5)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        composeRule.onNodeWithText("05.03.2026").assertIsDisplayed()

        composeRule.onNodeWithText("Weiter").performClick()
        assertEquals(listOf("05.03.2026", null), ScanSession.parsedValues.value.map { it.assignedDate })
        assertEquals(WorkflowState.PREVIEW, FlowController.currentState.value)
    }

    @Test
    fun exportWritesOnePngPerDate() {
        val resolver = shadowOf(composeRule.activity.contentResolver)
        resolver.setNextDatabaseIdForInserts(1)
        val written = (1..2).map { id ->
            ByteArrayOutputStream().also {
                resolver.registerOutputStream(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("$id").build(), it)
            }
        }
        show(
            WorkflowState.PREVIEW,
            hb.copy(selected = true, assignedDate = "05.03.2026"),
            wbc.copy(selected = true, assignedDate = "05.03.2026"),
            krea.copy(selected = true, assignedDate = "12.03.2026"),
            krea.copy(assignedDate = "12.03.2026")
        )
        composeRule.onNodeWithText("📅 05.03.2026").assertIsDisplayed()
        composeRule.onNodeWithText("📅 12.03.2026").assertIsDisplayed()

        composeRule.onNodeWithText("2 Bild(er) exportieren").performClick()

        assertEquals("2 Bild(er) in Galerie gespeichert", ShadowToast.getTextOfLatestToast())
        val images = written.map { BitmapFactory.decodeByteArray(it.toByteArray(), 0, it.size()) }
        assertEquals(listOf(1080 to 610, 1080 to 530), images.map { it.width to it.height })
        // The footer's rule lies 110 px above the bottom edge.
        images.forEach { assertEquals(Color.LTGRAY, it.getPixel(540, it.height - 110)) }
        assertEquals("Pictures/MyLabScan", resolver.insertStatements[0].contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))

        show(WorkflowState.PREVIEW, hb.copy(assignedDate = "05.03.2026"), wbc.copy(selected = true))
        composeRule.onNodeWithText("Keine Werte zum Export ausgewählt").assertIsDisplayed()
        composeRule.onNodeWithText("exportieren", substring = true).assertDoesNotExist()
    }

    @Test
    fun backStepsThroughTheFlow() {
        show(WorkflowState.PREVIEW, hb)
        val states = (1..3).map {
            composeRule.runOnUiThread { composeRule.activity.onBackPressedDispatcher.onBackPressed() }
            composeRule.waitForIdle()
            FlowController.currentState.value
        }
        assertEquals(listOf(WorkflowState.DATE_ASSIGNMENT, WorkflowState.RESULTS, WorkflowState.SCANNING), states)
    }
}
