/*
 * Drives the Settings tab through a single launch and checks that each control writes its value to
 * the settings store, reading it back with settings() after each step. The store is reset and
 * given a cycle length of 44 before launch, so seeing "44 days" shows the screen loads stored
 * values. Each change is awaited with waitFor before the next step, since the stored value may lag
 * the tap and the later steps scroll the same screen.
 */
package app.baseline.ui.more

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import app.baseline.TestEnv
import app.baseline.awaitNode
import app.baseline.data.ServiceLocator
import app.baseline.ui.UserSteps.settings
import app.baseline.ui.openTab
import app.baseline.ui.swatch
import app.baseline.ui.theme.BLOOM_THEMES
import app.baseline.ui.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun eachSettingIsStored() {
        TestEnv.reset()
        // runBlocking makes the write finish before launch, so the first screen can read it.
        runBlocking { ServiceLocator.settingsStore.setCycleLength(44) }
        TestEnv.launch().use {
            compose.openTab("Settings")
            compose.awaitNode(hasText("44 days"))

            compose.onNode(hasSetTextAction()).performTextInput("Mary ")
            // The stored name drops the trailing space of "Mary ", but the field keeps it, so the
            // next input appends and the result is "Mary Ann".
            compose.waitFor { settings().name == "Mary" }
            compose.onNode(hasSetTextAction()).performTextInput("Ann")
            compose.waitFor { settings().name.endsWith("Ann") }
            assertEquals("Mary Ann", settings().name)

            compose.onNodeWithText("🦄").performScrollTo().performClick()
            compose.waitFor { settings().avatar == "🦄" }

            compose.onNodeWithContentDescription("More days").performScrollTo().performClick()
            compose.awaitNode(hasText("45 days"))
            // 45 plus one tap and minus one tap comes back to 44, which tests both directions and
            // checks that the store follows the last tap.
            compose.onNodeWithContentDescription("More days").performClick()
            compose.onNodeWithContentDescription("Fewer days").performClick()
            compose.awaitNode(hasText("44 days"))
            assertEquals(44, settings().cycleLength)

            // Index 0 is taken to be the show-next-period switch, so adding a toggleable control
            // above it would change what this step taps.
            compose.onAllNodes(isToggleable())[0].performScrollTo().performClick()
            compose.waitFor { settings().showNextPeriodDuringPeriod }

            (listOf("Auto") + BLOOM_THEMES.map { it.label }).forEach { compose.onNodeWithText(it).assertExists() }
            // Swatch labels map to lowercase stored keys: "Sky" gives "sky", and "Auto" gives
            // "auto_time".
            compose.swatch("Sky").performScrollTo().performClick()
            compose.waitFor { settings().theme == "sky" }
            compose.swatch("Auto").performClick()
            compose.waitFor { settings().theme == "auto_time" }

            listOf("Light", "Medium").forEach { compose.onNodeWithText(it).assertExists() }
            // Haptic strength is stored as a number: Off is 0 and Strong is 3. Light and Medium
            // are only checked for presence.
            compose.onNodeWithText("Off").performScrollTo().performClick()
            compose.waitFor { settings().haptic == 0 }
            compose.onNodeWithText("Strong").performClick()
            compose.waitFor { settings().haptic == 3 }
        }
    }
}
