/*
 * Checks the Today screen: the empty state, the cycle ring during a period, and the question of
 * whether the period has ended. Logs are written with seed(), dated relative to today through
 * daysAgo, either before launch or while the app runs, and the screen must update from them.
 * blocksIn scans a screenshot for solid areas of a phase color, so a test can check what the ring
 * draws and not only its labels.
 */
package app.baseline.ui.today

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.baseline.TestEnv
import app.baseline.awaitNode
import app.baseline.data.ServiceLocator
import app.baseline.data.local.DayLog
import app.baseline.data.local.FlowLevel
import app.baseline.ui.UserSteps.daysAgo
import app.baseline.ui.UserSteps.seed
import app.baseline.ui.UserSteps.settings
import app.baseline.ui.awaitGone
import app.baseline.ui.openTab
import app.baseline.ui.theme.lightPetalColors
import app.baseline.ui.waitFor
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class TodayTest {

    @get:Rule val compose = createEmptyComposeRule()

    /**
     * A substring match, so the prompt can carry more text after this sentence without breaking
     * the tests.
     */
    private val endCheck = hasText("It looks like your flow has stopped!", substring = true)

    @Test
    fun emptyStateLeadsToLogThenRingShowsThePeriod() {
        TestEnv.reset()
        TestEnv.launch().use {
            compose.awaitNode(hasText("Let's begin your bloom"))
            compose.onNodeWithText("Log today").performClick()
            compose.awaitNode(hasText("Symptoms"))
            // After the empty state's button, the Log tab itself must be selected, not only the
            // screen shown.
            compose.onNode(hasText("Log") and isSelectable()).assertIsSelected()

            // Heavy flow yesterday and today is seeded while the app runs, so the ring must update
            // to Menstrual, Day 2.
            seed(DayLog(daysAgo(1).toString(), flow = FlowLevel.HEAVY), DayLog(daysAgo(0).toString(), flow = FlowLevel.HEAVY))
            compose.openTab("Today")
            compose.awaitNode(hasText("Menstrual"))
            compose.onNodeWithText("Day 2").assertExists()
            // The next-period estimate is hidden during a period until the setting below turns it
            // on.
            compose.onNodeWithText("Next period", substring = true).assertDoesNotExist()

            runBlocking { ServiceLocator.settingsStore.setShowNextPeriodDuringPeriod(true) }
            // The expected date is the first flow day, yesterday, plus 28 days, formatted as day
            // then short month name.
            compose.awaitNode(hasText("Next period ~ " + daysAgo(1).plusDays(28).format(DateTimeFormatter.ofPattern("d MMM"))))
        }
    }

    /** Solid 3 by 3 blocks of [color] on screen: filled ring petals, not text drawn in it. */
    private fun blocksIn(color: Color): Int {
        // Waiting first makes the capture include the latest frame.
        compose.waitForIdle()
        val px = compose.onRoot().captureToImage().toPixelMap()
        // Edge pixels are skipped so every checked pixel has eight neighbors. Each pixel whose
        // whole 3 by 3 neighborhood has the color counts once, so a solid 5 by 5 square counts 9.
        return (1 until px.width - 1).sumOf { x ->
            (1 until px.height - 1).count { y -> (-1..1).all { dx -> (-1..1).all { dy -> px[x + dx, y + dy] == color } } }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun confirmingThePeriodOverStoresItsLastFlowDay() {
        TestEnv.reset()
        // Medium flow three days ago and light flow two days ago, with nothing since, is the state
        // in which the end-of-period question appears.
        seed(DayLog(daysAgo(3).toString(), flow = FlowLevel.MEDIUM), DayLog(daysAgo(2).toString(), flow = FlowLevel.LIGHT))
        TestEnv.launch().use {
            compose.awaitNode(endCheck)
            compose.onNodeWithText("Menstrual").assertExists()
            // Until confirmed, the grace day after the last flow day is a menstrual petal too.
            assertEquals(0, blocksIn(lightPetalColors.follicular))
            compose.onNodeWithText("Yes, it's over").performScrollTo().performClick()
            // The confirmed date stored is the last flow day, daysAgo(2), not the day of
            // confirming.
            compose.waitFor { settings().periodConfirmedOver == daysAgo(2).toString() }
            compose.awaitNode(hasText("Follicular"))
            compose.onNodeWithText("Menstrual").assertDoesNotExist()
            compose.onNode(endCheck).assertDoesNotExist()
            // Once confirmed, follicular petals are drawn, so at least one solid block of that
            // color must appear.
            assertTrue(blocksIn(lightPetalColors.follicular) > 0)
        }
    }

    @Test
    fun keepGoingHidesTheCheckForThisRunOnly() {
        TestEnv.reset()
        seed(DayLog(daysAgo(2).toString(), flow = FlowLevel.LIGHT))
        TestEnv.launch().use {
            compose.awaitNode(endCheck)
            // Keep going only hides the prompt for this launch; nothing is stored, as the null
            // check shows.
            compose.onNodeWithText("No, keep going").performScrollTo().performClick()
            compose.awaitGone(endCheck)
            compose.onNodeWithText("Menstrual").assertExists()
            assertNull(settings().periodConfirmedOver)
        }
        // A fresh launch on the same store must ask again.
        TestEnv.launch().use { compose.awaitNode(endCheck) }
    }
}
