/*
 * Walks a first run from the welcome page to the end and checks that each choice reaches the
 * settings store. Resetting with onboarded = false makes the app open on the welcome page. The
 * single "Next" node is reused across pages. The theme is stored as soon as a swatch is tapped,
 * but onboarded stays false until "Get started" is pressed, after which the What's New screen
 * follows.
 */
package app.baseline.ui.onboarding

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import app.baseline.TestEnv
import app.baseline.awaitNode
import app.baseline.ui.UserSteps.settings
import app.baseline.ui.swatch
import app.baseline.ui.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun firstRunStoresChoicesAndMovesOn() {
        TestEnv.reset(onboarded = false)
        TestEnv.launch().use {
            compose.awaitNode(hasText("Welcome to Bloom"))
            val next = compose.onNodeWithText("Next")
            // Next stays disabled for an empty name and for a name made only of spaces.
            next.assertIsNotEnabled()
            compose.onNode(hasSetTextAction()).performTextReplacement("   ")
            next.assertIsNotEnabled()
            // The padded " Ann " is accepted; the final check expects it stored as "Ann".
            compose.onNode(hasSetTextAction()).performTextReplacement(" Ann ")
            next.assertIsEnabled().performClick()

            compose.onNodeWithText("🦋").performClick()
            next.performClick()

            compose.swatch("Mint").performClick()
            compose.waitFor { settings().theme == "mint" }
            assertFalse(settings().onboarded)
            next.performClick()

            // After nine Fewer taps the picker must show 20, and after one More tap 21, the value
            // the store must hold at the end.
            repeat(9) { compose.onNodeWithContentDescription("Fewer days").performClick() }
            compose.onNodeWithText("20").assertExists()
            compose.onNodeWithContentDescription("More days").performClick()
            compose.onNodeWithText("21").assertExists()
            compose.onNodeWithText("Get started ✨").performClick()

            compose.waitFor { settings().onboarded }
            // All four stored choices are compared in one list, so a failure shows every value at
            // once.
            with(settings()) { assertEquals(listOf("Ann", "🦋", "mint", 21), listOf(name, avatar, theme, cycleLength)) }
            compose.awaitNode(hasText("What's new"))
        }
    }
}
