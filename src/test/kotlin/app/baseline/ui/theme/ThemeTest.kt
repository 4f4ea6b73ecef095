/*
 * Checks theme selection in two ways: as plain calls to resolveTheme, and as colors read from
 * inside a composition. colorsFor launches a bare ComponentActivity and sets AppTheme with the
 * given key. It captures Petal.colors and the Material primary color from inside the composition
 * and returns them once the UI is idle. The paper color is expected to be tinted toward the
 * theme's seed, more strongly on the dark palette.
 */
package app.baseline.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ThemeTest {

    @get:Rule val compose = createEmptyComposeRule()

    private fun colorsFor(themeId: String): Pair<PetalColors, Color> {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Robolectric only launches activities its package manager knows about;
        // addActivityIfNotPresent makes repeat calls harmless.
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
        // result is set inside the composition and read after the scenario closes; reading it
        // before the composition has run would throw.
        lateinit var result: Pair<PetalColors, Color>
        ActivityScenario.launch(ComponentActivity::class.java).use { scenario ->
            scenario.onActivity { it.setContent { AppTheme(themeId) { result = Petal.colors to MaterialTheme.colorScheme.primary } } }
            // This waits for the composition to run, so result is set before the scenario closes.
            compose.waitForIdle()
        }
        return result
    }

    @Test
    fun autoFollowsTheHourAndUnknownKeysFallBackToRose() {
        // For auto, the hour picks the theme: 8 gives rose, 14 sky and 22 lavender. A fixed key
        // ignores the hour, and an unknown key such as "gone" gives rose.
        assertEquals("rose", resolveTheme(AUTO_THEME_KEY, 8).key)
        assertEquals("sky", resolveTheme(AUTO_THEME_KEY, 14).key)
        assertEquals("lavender", resolveTheme(AUTO_THEME_KEY, 22).key)
        assertEquals("mint", resolveTheme("mint", 22).key)
        assertEquals("rose", resolveTheme("gone", 9).key)
    }

    @Test
    fun chosenThemeTintsTheAppOnTheLightPalette() {
        val mint = bloomThemeFor("mint")
        val (petal, primary) = colorsFor("mint")
        assertEquals(mint.accent, petal.accent)
        assertEquals(mint.accent, primary)
        // With 0.07f, paper lies 7% of the way from the light paper color to the mint seed.
        assertEquals(lerp(lightPetalColors.paper, mint.seed, 0.07f), petal.paper)
    }

    @Test
    @Config(qualifiers = "night")
    fun darkSystemThemeUsesTheDuskPalette() {
        val (petal, _) = colorsFor("rose")
        assertEquals(darkPetalColors.ink, petal.ink)
        // The night qualifier selects the dark palette, whose paper is tinted 10% toward the rose
        // seed instead of 7%.
        assertEquals(lerp(darkPetalColors.paper, bloomThemeFor("rose").seed, 0.10f), petal.paper)
    }
}
