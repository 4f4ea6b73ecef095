/*
 * Shared helpers for the screen tests. They read and write stored state through ServiceLocator
 * using runBlocking, so assertions can run straight after a UI step. A label builder matches the
 * log screen's day cells. ComposeTestRule extensions wait up to five seconds for nodes to appear
 * or vanish before acting.
 */
package app.baseline.ui

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.baseline.data.ServiceLocator
import app.baseline.data.local.CatalogItem
import app.baseline.data.local.DayLog
import app.baseline.data.local.RemedyKind
import app.baseline.data.settings.Settings
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** Stored state and screen steps shared by the user-journey tests. */
object UserSteps {
    /**
     * Today's date counted back n days, so daysAgo(0) is today.
     */
    fun daysAgo(n: Long): LocalDate = LocalDate.now().minusDays(n)

    fun settings(): Settings = runBlocking { ServiceLocator.settingsStore.settings.first() }

    /**
     * Null when nothing is stored for that date.
     */
    fun day(date: LocalDate): DayLog? = runBlocking { ServiceLocator.dailyLogRepository.getDay(date.toString()) }

    fun catalog(kind: RemedyKind): List<CatalogItem> = runBlocking { ServiceLocator.dailyLogRepository.getCatalog(kind) }

    fun seed(vararg logs: DayLog) = runBlocking { logs.forEach { ServiceLocator.dailyLogRepository.save(it) } }

    /** The day strip's spoken label, built like LogScreen's DayStrip. */
    fun dayCell(date: LocalDate): String =
        "${date.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault())}, " +
            date.format(DateTimeFormatter.ofPattern("d MMMM")) +
            if (date == LocalDate.now()) ", today" else ""
}

fun ComposeTestRule.openTab(label: String) {
    // Requiring selectable keeps a tab apart from other text with the same label. The wait covers
    // a bar that is not composed yet.
    val tab = hasText(label) and isSelectable()
    waitUntil(5_000) { onAllNodes(tab).fetchSemanticsNodes().isNotEmpty() }
    onNode(tab).performClick()
}

/** Idles between checks: DataStore runs an edit's transform on the caller's (main) thread. */
fun ComposeTestRule.waitFor(check: () -> Boolean) = waitUntil(5_000) { waitForIdle(); check() }

/**
 * Returns once no node matches and fails after five seconds.
 */
fun ComposeTestRule.awaitGone(matcher: SemanticsMatcher) =
    waitUntil(5_000) { onAllNodes(matcher).fetchSemanticsNodes().isEmpty() }

/** A theme swatch: the tappable circle laid out just before its label. */
fun ComposeTestRule.swatch(label: String): SemanticsNodeInteraction {
    // Precondition: the label has a parent and is not that parent's first child. Otherwise the !!
    // or the index lookup throws.
    val text = onNodeWithText(label).fetchSemanticsNode()
    val siblings: List<SemanticsNode> = text.parent!!.children
    val circle = siblings[siblings.indexOfFirst { it.id == text.id } - 1]
    // Matches by semantics id, so it targets that exact circle even if other nodes carry the same
    // text.
    return onNode(SemanticsMatcher("swatch $label") { it.id == circle.id })
}
