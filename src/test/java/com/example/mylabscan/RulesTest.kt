package com.example.mylabscan

import androidx.test.core.app.ApplicationProvider
import com.example.mylabscan.data.ParameterNormalizer
import com.example.mylabscan.domain.utils.groupByParameter
import com.example.mylabscan.export.ExportBrain
import com.example.mylabscan.scan.DoctorBrain
import com.example.mylabscan.scan.ParsedLabValue
import com.example.mylabscan.scan.PositionedText
import com.example.mylabscan.scan.ScanPipeline
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Before
    fun init() = ParameterNormalizer.init(ApplicationProvider.getApplicationContext())

    private fun param(text: String, y: Int) = PositionedText(text, 0, y, 200, 30)
    private fun value(text: String, y: Int) = PositionedText(text, 400, y, 100, 30)
    private fun lab(parameter: String, value: String, date: String? = null) =
        ParsedLabValue(parameter, parameter, value, assignedDate = date)

    @Test
    fun normalizerIgnoresCaseHyphensSpacesAndParentheses() {
        assertEquals("GGT", ParameterNormalizer.normalizeParameter("gamma gt"))
        assertEquals("AST", ParameterNormalizer.normalizeParameter("GOT(ASAT)"))
        assertEquals("HGB", ParameterNormalizer.normalizeParameter("HB"))
        assertNull(ParameterNormalizer.normalizeParameter("Blutgruppe"))
        assertEquals("Neutrophile (%)", ParameterNormalizer.getDisplayName("NEUT_P"))
        assertEquals("XYZ", ParameterNormalizer.getDisplayName("XYZ"))
    }

    @Test
    fun parsePositionedMatchesLeftParametersToNearestRightValues() {
        val values = ScanPipeline.parsePositioned(listOf(
            param("Hämoglobin", 100), param("Kreatinin", 110), value("14,2", 102), value("0,9", 150),
            // A number in the left zone is no value, and nothing lies within 50 px of CRP.
            param("CRP", 300), param("5,0", 300), value("7,0", 355),
            // Year-like and non-numeric values are dropped; other values starting with "20" stay.
            param("Leukozyten", 450), value("2024", 450), value("5 mg", 455), value("hoch", 460), value("20,5", 470)
        ))
        assertEquals(listOf("HGB" to "14,2", "KREA" to "0,9", "WBC" to "20,5"), values.map { it.parameter to it.value })
    }

    @Test
    fun parsePositionedMarksAbsoluteAndPercentValues() {
        val values = ScanPipeline.parsePositioned(listOf(
            param("Neutrophile", 100), param("abs.", 110), value("3,9", 100),
            param("Lymphozyten %", 200), value("30,5", 200)
        ))
        assertEquals(
            listOf("NEUT" to "Neutrophile (absolut)", "LYMPH" to "Lymphozyten (%)"),
            values.map { it.parameter to it.displayName }
        )
        assertEquals(emptyList<ParsedLabValue>(), ScanPipeline.parsePositioned(emptyList()))
    }

    @Test
    fun doctorBrainKeepsValuesInTheirParametersRange() {
        val values = listOf(
            lab("HGB", "14,2"), lab("HB", "31"), lab("CRP", "199.5"), lab("CRP", "450"),
            lab("HBA1C", "5,6"), lab("KREA", "1000"), lab("KREA", "1001"), lab("WBC", "hoch")
        )
        assertEquals(
            listOf("14,2", "199.5", "5,6", "1000"),
            DoctorBrain.filterPlausibleValues(values).map { it.value }
        )
    }

    @Test
    fun groupingByParameterAndByDate() {
        val values = listOf(lab("WBC", "1", "05.03.2026"), lab("HGB", "2"), lab(" ", "3", "05.03.2026"), lab("WBC", "4", "12.03.2026"))
        assertEquals(
            mapOf("WBC" to listOf("1", "4"), "HGB" to listOf("2")),
            values.groupByParameter().mapValues { (_, group) -> group.map { it.value } }
        )
        assertEquals(listOf("WBC", "HGB"), values.groupByParameter().keys.toList())
        assertEquals(
            mapOf("05.03.2026" to listOf("1", "3"), "12.03.2026" to listOf("4")),
            ExportBrain.groupByDate(values).mapValues { (_, group) -> group.map { it.value } }
        )
    }
}
