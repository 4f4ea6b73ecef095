/*
 * Checks the importer's JSON parsing on its own, with no screen involved: which records count as
 * skipped, how scale values are clamped, and how remedy lists are cleaned.
 */
package app.baseline.data.importer

import app.baseline.data.local.DayLog
import app.baseline.data.local.FlowLevel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class BloomImporterTest {

    @Test
    fun parseSkipsBadDatesClampsScalesAndCleansRemedyLists() {
        val parsed = BloomImporter.parse(
            """[
              {"date": " 2024-02-29 ", "flow": "spotting", "symptoms": {"bloating": 5, "acne": -1}, "mood": {"noon": 9},
               "medications": [" Iron", "", "Iron", "Zinc"], "supplements": ["Fish oil"]},
              {"date": "2023-02-29"}, {"date": "01/05/2024"}, {"flow": "light"}, {"date": "  "},
              {"date": "2024-03-01", "medications": ["Zinc", "Ibuprofen"]}
            ]""",
        )
        // Four records are skipped: an impossible leap day, a date in another format, a missing
        // date and a blank one. The spaces around the first date are trimmed, so that record is
        // kept.
        assertEquals(4, parsed.skipped)
        // Scale values clamp into 0..2, so 5 becomes 2, -1 becomes 0 and 9 becomes 2. An
        // unrecognised flow word becomes null. Medications are trimmed, blanks are dropped and
        // repeats are kept once.
        assertEquals(
            listOf(
                DayLog("2024-02-29", flow = null, bloating = 2, acne = 0, moodNoon = 2, medications = listOf("Iron", "Zinc"), supplements = listOf("Fish oil")),
                DayLog("2024-03-01", medications = listOf("Zinc", "Ibuprofen")),
            ),
            parsed.days,
        )
        // The combined medication list holds each name once, in first-seen order across days.
        assertEquals(listOf("Iron", "Zinc", "Ibuprofen"), parsed.medications)
    }

    @Test
    fun parseOfJsonNullReportsNoRecords() {
        val e = assertThrows(BloomImporter.ImportException::class.java) { BloomImporter.parse("null") }
        // A JSON null is reported as a file with no records rather than as a format error.
        assertEquals("The file didn't contain any records.", e.message)
    }
}
