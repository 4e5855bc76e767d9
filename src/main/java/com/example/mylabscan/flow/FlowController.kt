/*
 * Keeps the current workflow step in one shared Compose state that starts at SCANNING; each call
 * overwrites it without checking the order of steps.
 */
package com.example.mylabscan.flow

import androidx.compose.runtime.mutableStateOf

object FlowController {

    val currentState = mutableStateOf(WorkflowState.SCANNING)

    fun goToResults() {
        currentState.value = WorkflowState.RESULTS
    }

    fun goToDateAssignment() {
        currentState.value = WorkflowState.DATE_ASSIGNMENT
    }

    fun goToPreview() {
        currentState.value = WorkflowState.PREVIEW
    }

    fun reset() {
        currentState.value = WorkflowState.SCANNING
    }
}
