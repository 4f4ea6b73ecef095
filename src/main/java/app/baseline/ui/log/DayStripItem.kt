/*
 * Builds each day cell of a strip from its index. It looks the date up in items and derives its
 * flags by comparing it with today, the selection and datesWithData. It then passes those flags
 * and a click action to DayCell.
 */
package app.baseline.ui.log

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

/** Renders the day cell for the date at a given index of [items]. */
class DayStripItem(
    private val items: List<LocalDate>,
    private val today: LocalDate,
    private val selectedDate: LocalDate,
    private val datesWithData: Set<LocalDate>,
    private val onSelect: (LocalDate) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val date: LocalDate = items[index]
        val narrow = date.dayOfWeek.getDisplayName(TextStyle.NARROW, Locale.getDefault())
        val number = date.dayOfMonth
        val isToday = date == today
        val isSelected = date == selectedDate
        val hasData = datesWithData.contains(date)
        val isFuture = date.isAfter(today)
        // Remembered per onSelect and date, so recomposition reuses the same action object unless
        // either changes.
        val rememberedDaySelectAction = remember(onSelect, date) { DaySelectAction(onSelect, date) }
        DayCell(narrow, number, isToday, isSelected, hasData, isFuture, rememberedDaySelectAction)
    }
}
