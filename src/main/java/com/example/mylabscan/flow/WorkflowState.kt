/*
 * Names the four workflow steps that FlowController stores and switches between.
 */
package com.example.mylabscan.flow

///////////////////////////////////////////////////////////
// Workflow-State
///////////////////////////////////////////////////////////
enum class WorkflowState {
    SCANNING,
    RESULTS,
    DATE_ASSIGNMENT,
    PREVIEW
}
