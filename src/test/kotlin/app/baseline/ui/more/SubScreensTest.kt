/*
 * Covers two screens reached around Settings: the usage guide and What's New. The guide must
 * return to Settings both by its Back button and by the system back. The guide is reopened between
 * the two checks, so each back starts from the same state. "Import from old Bloom" marks that
 * Settings is showing. The update test makes the app look freshly updated by storing VERSION_CODE
 * - 1 as the last seen version. A second launch then proves that version was saved.
 */
package app.baseline.ui.more

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import app.baseline.BuildConfig
import app.baseline.TestEnv
import app.baseline.awaitNode
import app.baseline.data.ServiceLocator
import app.baseline.openSettings
import app.baseline.tap
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubScreensTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun guideListsSectionsAndBothBacksReturnToSettings() {
        TestEnv.reset()
        TestEnv.launch().use { scenario ->
            compose.openSettings()
            compose.tap("How to use Bloom")
            compose.awaitNode(hasText("🌸  Logging your day"))
            compose.onNodeWithText("💮  The Bloom Ring").assertExists()
            compose.tap("Back")
            compose.awaitNode(hasText("Import from old Bloom"))

            compose.tap("How to use Bloom")
            compose.awaitNode(hasText("🌸  Logging your day"))
            // This goes through the activity's OnBackPressedDispatcher, as a system back would,
            // not through the screen's Back button.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.awaitNode(hasText("Import from old Bloom"))
            // Zero matching nodes means the guide left the composition, not merely that it was
            // covered.
            compose.onAllNodes(hasText("🌸  Logging your day")).assertCountEquals(0)
        }
    }

    @Test
    fun whatsNewShowsOnceAfterAnUpdateAndBackStoresTheVersion() {
        TestEnv.reset()
        runBlocking { ServiceLocator.settingsStore.setLastSeenVersion(BuildConfig.VERSION_CODE - 1) }
        TestEnv.launch().use {
            compose.awaitNode(hasText("What's New in ${BuildConfig.VERSION_NAME}"))
            compose.tap("Back")
            compose.awaitNode(hasText("Today"))
            // The store is polled for up to 10 seconds because the write need not finish before
            // Today shows.
            compose.waitUntil(10_000) {
                runBlocking { ServiceLocator.settingsStore.settings.first().lastSeenVersion } == BuildConfig.VERSION_CODE
            }
        }
        TestEnv.launch().use {
            compose.awaitNode(hasText("Today"))
            // On the second launch no "What's new" text may exist, showing the screen is not
            // offered again.
            compose.onAllNodes(hasText("What's new")).assertCountEquals(0)
        }
    }
}
