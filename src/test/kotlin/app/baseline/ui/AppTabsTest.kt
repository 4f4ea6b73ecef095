/*
 * Taps each bottom-bar tab in turn and checks two things: the marker text of its screen appears,
 * and the tab reports itself selected.
 */
package app.baseline.ui

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import app.baseline.TestEnv
import app.baseline.awaitNode
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTabsTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun bottomBarSwitchesScreens() {
        TestEnv.reset()
        TestEnv.launch().use {
            compose.awaitNode(hasText("Let's begin your bloom"))
            // The list ends on Today, so the loop also proves that returning to the start screen
            // works. The selectable matcher keeps tab labels apart from screen text that uses the
            // same words.
            listOf("Log" to "Symptoms", "Insights" to "No trends yet", "Settings" to "Your cycle", "Today" to "Let's begin your bloom")
                .forEach { (tab, content) ->
                    compose.openTab(tab)
                    compose.awaitNode(hasText(content))
                    compose.onNode(hasText(tab) and isSelectable()).assertIsSelected()
                }
        }
    }
}
