/*
 * Tests import, export and clipboard copy from the settings screen. Files reach the app by
 * answering its document picker through answerPicker. Import gets a temp file. Export gets a
 * content URI whose writes Robolectric's content resolver shadow collects into a byte stream.
 * Export and copy output are parsed back or compared with BloomExporter, so the stored days, the
 * importer and the exporter must stay consistent with each other.
 */
package app.baseline.ui.more

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import app.baseline.TestEnv
import app.baseline.answerPicker
import app.baseline.awaitNode
import app.baseline.data.ServiceLocator
import app.baseline.data.importer.BloomExporter
import app.baseline.data.importer.BloomImporter
import app.baseline.data.local.DayLog
import app.baseline.data.local.FlowLevel
import app.baseline.data.local.RemedyKind
import app.baseline.openSettings
import app.baseline.tap
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DataTransferTest {

    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val temp = TemporaryFolder()

    private val repo get() = ServiceLocator.dailyLogRepository

    /**
     * Two days with different fields and one remedy of each kind, shared by the export and copy
     * tests.
     */
    private val days = listOf(
        DayLog("2024-05-01", flow = FlowLevel.HEAVY, cramping = 2, medications = listOf("Ibuprofen")),
        DayLog("2024-05-03", moodEvening = 2, supplements = listOf("Iron")),
    )

    /**
     * Each call makes a new file in the temporary folder, which the rule removes after the test.
     */
    private fun fileWith(text: String): Uri = Uri.fromFile(temp.newFile().apply { writeText(text) })

    @Test
    fun importAddsDaysAndRemediesAndReportsSkipped() {
        TestEnv.reset()
        // The third record has month 13, so it is skipped and two days are imported.
        val json = """[
            {"date": "2024-05-01", "flow": "medium", "symptoms": {"cramping": 2}, "medications": ["Ibuprofen"], "supplements": ["Iron"]},
            {"date": "2024-05-02", "flow": "light"},
            {"date": "2024-13-01", "flow": "heavy"}
        ]"""
        TestEnv.launch().use { scenario ->
            compose.openSettings()
            compose.tap("Import from old Bloom")
            // Idling lets the picker intent launch before answerPicker responds to it.
            compose.waitForIdle()
            scenario.answerPicker(fileWith(json))
            compose.awaitNode(hasText("Imported 2 days (1 skipped) 🌷"))
        }
        runBlocking {
            // getAll lists newer dates first.
            assertEquals(listOf("2024-05-02", "2024-05-01"), repo.getAll().map { it.date })
            // Flow and symptom values arrive as given. Each remedy lands on the day and in the
            // catalog of its own kind.
            assertEquals(DayLog("2024-05-01", flow = FlowLevel.MEDIUM, cramping = 2, medications = listOf("Ibuprofen"), supplements = listOf("Iron")), repo.getDay("2024-05-01"))
            assertEquals(listOf("Ibuprofen"), repo.getCatalog(RemedyKind.MED).map { it.name })
            assertEquals(listOf("Iron"), repo.getCatalog(RemedyKind.SUPP).map { it.name })
        }
    }

    @Test
    fun importOfMalformedFileShowsImporterMessageAndStoresNothing() {
        TestEnv.reset()
        TestEnv.launch().use { scenario ->
            compose.openSettings()
            compose.tap("Import from old Bloom")
            compose.waitForIdle()
            // An unterminated object can't be parsed, so the importer's format message is shown
            // and nothing is stored.
            scenario.answerPicker(fileWith("""{"date": "2024-05-01""""))
            compose.awaitNode(hasText("That doesn't look like a Bloom export file."))
        }
        assertEquals(0, runBlocking { repo.count() })
    }

    @Test
    fun exportWritesAFileTheImporterReadsBack() {
        TestEnv.reset()
        runBlocking { repo.upsertAll(days) }
        val out = ByteArrayOutputStream()
        val uri = Uri.parse("content://com.android.externalstorage.documents/document/bloom-export.json")
        // Routes writes to this URI into out, so the exported bytes can be read after the activity
        // closes.
        shadowOf(ApplicationProvider.getApplicationContext<Context>().contentResolver).registerOutputStream(uri, out)
        TestEnv.launch().use { scenario ->
            compose.openSettings()
            compose.tap("Export your data")
            compose.waitForIdle()
            val picker = scenario.answerPicker(uri)
            // The picker asks to create a document and suggests a file name.
            assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.action)
            assertEquals("bloom-export.json", picker.getStringExtra(Intent.EXTRA_TITLE))
            compose.awaitNode(hasText("Your data was saved 💾"))
        }
        // Round trip: parsing the exported text gives back exactly the stored days.
        assertEquals(days, BloomImporter.parse(out.toString(Charsets.UTF_8)).days)
    }

    @Test
    fun copyPutsTheExportJsonOnTheClipboard() {
        TestEnv.reset()
        runBlocking { repo.upsertAll(days) }
        TestEnv.launch().use {
            compose.openSettings()
            compose.tap("Copy data to clipboard")
            compose.awaitNode(hasText("Copied to clipboard 📋"))
        }
        val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)
        // The first clip item's text must equal the exporter's output for the same days.
        assertEquals(BloomExporter.export(days), clipboard!!.primaryClip?.getItemAt(0)?.text.toString())
    }
}
