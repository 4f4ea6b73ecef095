/*
 * Binds a date to a callback; invoking it passes that date.
 */
package app.baseline.ui.log

import java.time.LocalDate

internal class DaySelectAction(
    private val onSelect: (LocalDate) -> Unit,
    private val date: LocalDate,
) : () -> Unit {
    override fun invoke() = onSelect(date)
}
