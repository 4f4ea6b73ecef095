package app.baseline.ui.insights

import androidx.compose.ui.graphics.Color

/** One line drawn on a chart. */
data class ChartLine(
    val color: Color,
    val values: List<Int>,
    val max: Int,
    val area: Boolean = false,
)
