/*
 * Checks the two destructive settings actions. Clearing tracking data drops day logs but keeps the
 * remedy catalog and settings. Factory reset wipes all three and returns to onboarding. seed
 * writes one of each kind before launch, so each test can see exactly what went.
 */
package app.baseline.ui.more

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import app.baseline.TestEnv
import app.baseline.awaitNode
import app.baseline.data.ServiceLocator
import app.baseline.data.local.DayLog
import app.baseline.data.local.FlowLevel
import app.baseline.data.local.RemedyKind
import app.baseline.data.settings.Settings
import app.baseline.openSettings
import app.baseline.tap
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataResetTest {

    @get:Rule val compose = createEmptyComposeRule()

    private val repo get() = ServiceLocator.dailyLogRepository
    private val store get() = ServiceLocator.settingsStore

    /**
     * Writes one log, one catalog entry and a stored name, one item per store, so the reach of
     * each reset shows.
     */
    private fun seed() = runBlocking {
        repo.save(DayLog("2024-05-01", flow = FlowLevel.LIGHT))
        repo.addToCatalog(RemedyKind.MED, "Ibuprofen", 0)
        store.setName("Ada")
    }

    private fun count() = runBlocking { repo.count() }

    @Test
    fun clearTrackingRemovesLogsOnlyAndCancelRunsNothing() {
        TestEnv.reset()
        seed()
        TestEnv.launch().use {
            compose.openSettings()
            compose.tap("Clear tracking data")
            compose.awaitNode(hasText("Clear tracking data?"))
            // Cancelling must close the dialog without deleting anything.
            compose.tap("Cancel")
            compose.waitUntil { compose.onAllNodes(hasText("Clear tracking data?")).fetchSemanticsNodes().isEmpty() }
            assertEquals(1, count())

            compose.tap("Clear tracking data")
            compose.tap("Clear")
            compose.awaitNode(hasText("Tracking data cleared"))
            // The confirmation appears before deletion finishes, so the count is polled for up to
            // ten seconds.
            compose.waitUntil(10_000) { count() == 0 }
        }
        // Checked after the activity has closed: the catalog entry and the name must survive a
        // tracking clear.
        runBlocking {
            assertEquals(listOf("Ibuprofen"), repo.getCatalog(RemedyKind.MED).map { it.name })
            assertEquals("Ada", store.settings.first().name)
        }
    }

    @Test
    fun factoryResetErasesEverythingAndOnboardingReturns() {
        TestEnv.reset()
        seed()
        TestEnv.launch().use {
            compose.openSettings()
            compose.tap("Factory reset")
            compose.tap("Reset everything")
            compose.awaitNode(hasText("Welcome to Bloom"))
            compose.waitUntil(10_000) { count() == 0 }
        }
        runBlocking {
            assertEquals(emptyList<Any>(), repo.getCatalog(RemedyKind.MED))
            // A default Settings is what a fresh install holds, so equality means every setting
            // was reset.
            assertEquals(Settings(), store.settings.first())
        }
    }
}
