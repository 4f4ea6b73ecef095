/*
 * Drives the insights screen from empty to populated. Flow logs are seeded at chosen ages, so each
 * range button gives a different flow average. The combined chart and a card's detail dialog are
 * then checked.
 */
package app.baseline.ui.insights

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.baseline.TestEnv
import app.baseline.awaitNode
import app.baseline.data.local.DayLog
import app.baseline.data.local.FlowLevel
import app.baseline.ui.UserSteps.daysAgo
import app.baseline.ui.UserSteps.seed
import app.baseline.ui.openTab
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InsightsTest {

    @get:Rule val compose = createEmptyComposeRule()

    /**
     * A card node carries all three texts, so requiring each one picks out the flow card showing
     * the given average.
     */
    private fun flowCard(average: String) = hasText("🩸  Flow") and hasText(average) and hasText("Average")

    @Test
    fun trendsFollowTheRangeZoomAndCombineOnceLogged() {
        TestEnv.reset()
        TestEnv.launch().use {
            compose.openTab("Insights")
            compose.awaitNode(hasText("No trends yet"))

            // The entries sit 0, 10, 40 and 41 days back, so each range window takes in a
            // different subset. 7d holds only today's entry, 14d adds the one from day 10, and 60d
            // holds all four.
            seed(
                DayLog(daysAgo(0).toString(), flow = FlowLevel.HEAVY),
                DayLog(daysAgo(10).toString(), flow = FlowLevel.LIGHT),
                DayLog(daysAgo(40).toString(), flow = FlowLevel.HEAVY),
                DayLog(daysAgo(41).toString(), flow = FlowLevel.HEAVY),
            )
            // The seed runs after the screen opened, which shows the screen updates from stored
            // data without a relaunch.
            compose.awaitNode(flowCard("0.1"))
            Metric.entries.forEach { compose.onNodeWithText("${it.emoji}  ${it.label}").assertExists() }
            listOf("7d" to "0.4", "14d" to "0.3", "60d" to "0.2").forEach { (range, average) ->
                compose.onNodeWithText(range).performClick()
                compose.awaitNode(flowCard(average))
            }

            compose.onNodeWithText("Combined").performClick()
            compose.awaitNode(hasText("All together"))
            // The combined legend joins emoji and label with one space, while the cards use two.
            Metric.entries.forEach { compose.onNodeWithText("${it.emoji} ${it.label}").assertExists() }

            compose.onNodeWithText("Individual").performClick()
            // Going back to the individual view keeps the 60d range, hence 0.2. The card is
            // scrolled to first because it may be off screen.
            compose.onNode(flowCard("0.2")).performScrollTo().performClick()
            // Restricts matches to the dialog, so the card underneath with the same texts is not
            // counted.
            val inDialog = hasAnyAncestor(isDialog())
            compose.awaitNode(hasText("🩸  Flow") and inDialog)
            listOf("Average", "Peak", "Latest", "0.2").forEach { compose.onNode(hasText(it) and inDialog).assertExists() }
        }
    }
}
