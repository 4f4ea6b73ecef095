/*
 * Checks a fresh install that hasn't been onboarded: after launch, the welcome screen must appear
 * and EmojiCompat must be configured.
 */
package app.baseline

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.emoji2.text.EmojiCompat
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun firstStartSetsUpEmojiAndOpensOnboarding() {
        TestEnv.reset(onboarded = false)
        // use closes the scenario even when an assertion fails.
        TestEnv.launch().use {
            compose.awaitNode(hasText("Welcome to Bloom"))
            assertTrue(EmojiCompat.isConfigured())
        }
    }
}
