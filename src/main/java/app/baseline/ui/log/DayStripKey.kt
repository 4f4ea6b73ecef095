/*
 * Maps an index to the key computed for the date there.
 */
package app.baseline.ui.log

import java.time.LocalDate

class DayStripKey(
    private val key: (Any) -> Any,
    private val items: List<LocalDate>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
