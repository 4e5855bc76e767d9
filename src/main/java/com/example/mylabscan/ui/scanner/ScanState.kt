/*
 * Two scan states, LIVE and FROZEN, with no behaviour attached here.
 */
package com.example.mylabscan.ui.scanner

enum class ScanState {
    LIVE,
    FROZEN
}
