/*
 * Declares the four workflow stages: scanning, results, date assignment and preview.
 */
package com.example.mylabscan.state

enum class WorkflowState {
    SCANNING,
    RESULTS,
    DATE_ASSIGNMENT,
    PREVIEW
}
