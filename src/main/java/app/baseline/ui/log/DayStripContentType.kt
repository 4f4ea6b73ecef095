/*
 * Maps an index to the content type computed for the date there.
 */
package app.baseline.ui.log

import java.time.LocalDate

class DayStripContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<LocalDate>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
