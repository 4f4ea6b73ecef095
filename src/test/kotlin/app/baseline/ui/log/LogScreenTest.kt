/*
 * Covers the log screen through the UI while reading the repository underneath. openLog waits for
 * today's cell in the day strip. Each test then taps controls and polls stored state with waitFor,
 * because saves finish after the tap returns. The tests cover flow saving and empty-day cleanup,
 * past-day locking, the remedy catalog with copy-from-yesterday, and haptic strength on flow taps.
 */
package app.baseline.ui.log

import android.content.Context
import android.os.Vibrator
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import app.baseline.TestEnv
import app.baseline.awaitNode
import app.baseline.data.ServiceLocator
import app.baseline.data.local.CatalogItem
import app.baseline.data.local.DayLog
import app.baseline.data.local.FlowLevel
import app.baseline.data.local.RemedyKind
import app.baseline.ui.UserSteps.catalog
import app.baseline.ui.UserSteps.day
import app.baseline.ui.UserSteps.dayCell
import app.baseline.ui.UserSteps.daysAgo
import app.baseline.ui.UserSteps.seed
import app.baseline.ui.awaitGone
import app.baseline.ui.openTab
import app.baseline.ui.waitFor
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVibrator

@RunWith(RobolectricTestRunner::class)
class LogScreenTest {

    @get:Rule val compose = createEmptyComposeRule()

    private val today = daysAgo(0)

    private fun openLog() {
        compose.openTab("Log")
        // The cell is found by the spoken label that dayCell builds, so any change to the strip's
        // label format must be matched there.
        compose.awaitNode(hasContentDescription(dayCell(today)))
    }

    @Test
    fun flowTapSavesAndTapAgainDeletesTheEmptyDay() {
        TestEnv.reset()
        TestEnv.launch().use {
            openLog()
            compose.onNodeWithText("Heavy").performClick()
            compose.waitFor { day(today)?.flow == FlowLevel.HEAVY }
            compose.awaitNode(hasText("Saved"))
            // Tapping the selected level again clears it. A day with nothing else logged is then
            // deleted rather than kept empty.
            compose.onNodeWithText("Heavy").performClick()
            compose.waitFor { day(today) == null }

            // Future days can't be picked.
            compose.onNodeWithContentDescription(dayCell(today.plusDays(1))).assertIsNotEnabled()
            compose.onNodeWithContentDescription(dayCell(daysAgo(2))).performClick()
            // The viewing banner shows a short weekday, the day number and a short month.
            compose.awaitNode(hasText("Viewing: " + daysAgo(2).format(DateTimeFormatter.ofPattern("EEE d MMM"))))
            // The non-selectable Today is the button that jumps back to today, not the bottom tab
            // with the same name.
            compose.onNode(hasText("Today") and !isSelectable()).performClick()
            compose.awaitGone(hasText("Viewing:", substring = true))
        }
    }

    @Test
    fun loggedPastDayStaysLockedUntilUnlocked() {
        TestEnv.reset()
        val yesterday = daysAgo(1)
        seed(DayLog(yesterday.toString(), flow = FlowLevel.LIGHT))
        TestEnv.launch().use {
            openLog()
            compose.onNodeWithContentDescription(dayCell(yesterday)).performClick()
            compose.awaitNode(hasText("This day is locked"))
            // A click on the disabled button should do nothing. Idling before reading makes sure
            // no save is still pending.
            compose.onNodeWithText("Heavy").assertIsNotEnabled().performClick()
            compose.waitForIdle()
            assertEquals(FlowLevel.LIGHT, day(yesterday)?.flow)

            // Tapping the lock notice unlocks the day for editing.
            compose.onNodeWithText("This day is locked").performClick()
            compose.onNodeWithText("Heavy").assertIsEnabled().performClick()
            compose.waitFor { day(yesterday)?.flow == FlowLevel.HEAVY }

            // Leaving the day and coming back locks it again, so an unlock only lasts while that
            // day stays selected.
            compose.onNodeWithContentDescription(dayCell(daysAgo(2))).performClick()
            compose.onNodeWithContentDescription(dayCell(yesterday)).performClick()
            compose.awaitNode(hasText("This day is locked"))
        }
    }

    @Test
    fun remediesAddTickRemoveAndCopyYesterdays() {
        TestEnv.reset()
        seed(DayLog(daysAgo(1).toString(), medications = listOf("Zinc")))
        // Excludes the dialog's own Add button, which matches the same text. The first match is
        // the medications section's button, as the checks against the MED catalog show.
        val addMed = hasText("Add") and hasClickAction() and !hasAnyAncestor(isDialog())
        val confirmAdd = hasText("Add") and hasAnyAncestor(isDialog())
        TestEnv.launch().use {
            openLog()
            compose.onAllNodes(addMed)[0].performScrollTo().performClick()
            // Surrounding spaces are trimmed, so this is stored as Iron at catalog position 0 and
            // ticked for today.
            compose.onNode(hasSetTextAction()).performTextReplacement("  Iron ")
            compose.onNode(confirmAdd).performClick()
            compose.waitFor { day(today)?.medications == listOf("Iron") }
            assertEquals(listOf(CatalogItem(RemedyKind.MED, "Iron", 0)), catalog(RemedyKind.MED))

            compose.onAllNodes(addMed)[0].performScrollTo().performClick()
            // Names are compared without case, so iron is rejected as a duplicate and the catalog
            // keeps one entry.
            compose.onNode(hasSetTextAction()).performTextReplacement("iron")
            compose.onNode(confirmAdd).performClick()
            compose.awaitNode(hasText("\"iron\" is already in your list"))
            assertEquals(1, catalog(RemedyKind.MED).size)

            // Unticking the only remedy leaves the day empty, so the day is deleted.
            compose.onNodeWithText("✓ Iron").performScrollTo().performClick()
            compose.waitFor { day(today) == null }
            // A long press offers removal from the catalog itself, not just from today's log.
            compose.onNodeWithText("Iron").performTouchInput { longClick() }
            compose.onNodeWithText("Remove").performClick()
            compose.waitFor { catalog(RemedyKind.MED).isEmpty() }
            compose.onNodeWithText("Iron").assertDoesNotExist()

            // Copying yesterday's list ticks Zinc for today and adds it to the catalog, which was
            // empty.
            compose.onNodeWithContentDescription("Copy yesterday's").performScrollTo().performClick()
            compose.awaitNode(hasText("Copied yesterday's medications"))
            compose.waitFor { day(today)?.medications == listOf("Zinc") }
            assertEquals(listOf("Zinc"), catalog(RemedyKind.MED).map { it.name })
            // A second copy finds everything already logged and says so instead of adding a
            // duplicate.
            compose.onNodeWithContentDescription("Copy yesterday's").performClick()
            compose.awaitNode(hasText("Yesterday's medications are already logged"))
        }
    }

    @Test
    fun flowTapBuzzesAtTheChosenStrengthAndOffIsSilent() {
        TestEnv.reset()
        // Haptic strength 3 is expected to give a 40 ms pulse on a flow tap. Strength 0 is
        // expected to give none.
        runBlocking { ServiceLocator.settingsStore.setHaptic(3) }
        val context = ApplicationProvider.getApplicationContext<Context>()
        val vibrator = shadowOf(context.getSystemService(Vibrator::class.java))
        TestEnv.launch().use {
            openLog()
            // Resetting the vibrator shadow means only the pulse from the next tap is measured,
            // not anything left over from launch.
            ShadowVibrator.reset()
            compose.onNodeWithText("Heavy").performClick()
            compose.waitFor { day(today)?.flow == FlowLevel.HEAVY }
            assertEquals(40L, vibrator.milliseconds)

            runBlocking { ServiceLocator.settingsStore.setHaptic(0) }
            // Idling lets the new haptic setting reach the screen before the next tap.
            compose.waitForIdle()
            ShadowVibrator.reset()
            compose.onNodeWithText("Light").performClick()
            compose.waitFor { day(today)?.flow == FlowLevel.LIGHT }
            assertEquals(0L, vibrator.milliseconds)
            assertFalse(vibrator.isVibrating)
        }
    }
}
