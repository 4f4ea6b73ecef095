/*
 * Draws two kinds of line chart onto a Compose Canvas from integer series. Sparkline has no axes:
 * its points span the full width and keep a 12% vertical margin, scaled against a caller-supplied
 * maximum. DecoratedChart reserves gutters for labels and places points with xFor and yFor inside
 * that inset rectangle, scaled against the largest y tick. Both charts share toLinePath and draw
 * each series the same way: an optional faint area, a rounded 2.5dp stroke, and a dot when the
 * series has only one point.
 */
package app.baseline.ui.insights

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Even linear interpolation x-position for value index [i] of [n]; 1 point centers. */
private fun xFor(left: Float, chartWidth: Float, i: Int, n: Int): Float =
    left + if (n <= 1) chartWidth / 2f else chartWidth * (i.toFloat() / (n - 1))

/** y for [v] of [maxTick] within the inset chart rect. */
private fun yFor(top: Float, chartHeight: Float, maxTick: Int, v: Int): Float =
    top + chartHeight * (1f - (v.toFloat() / maxTick).coerceIn(0f, 1f))

/**
 * Values are clamped to 0..maxValue, so anything above the maximum sits on the top margin. For
 * example, with height 100 the margin is 12 and the usable height is 76, so half of maxValue maps
 * to y = 12 + 38 = 50.
 */
private fun DrawScope.points(values: List<Int>, maxValue: Int): List<Offset> {
    val w = size.width
    val pad = size.height * 0.12f
    val h = size.height - pad * 2
    val n = values.size
    return values.mapIndexed { i, v ->
        val x = if (n <= 1) w / 2f else (w * i) / (n - 1)
        val y = pad + h * (1f - (v.toFloat() / maxValue).coerceIn(0f, 1f))
        Offset(x, y)
    }
}

/**
 * An empty list gives an empty path, and a single point gives only a moveTo, which has no segment
 * to stroke.
 */
private fun toLinePath(pts: List<Offset>): Path = Path().apply {
    if (pts.isNotEmpty()) {
        moveTo(pts[0].x, pts[0].y)
        for (i in 1 until pts.size) lineTo(pts[i].x, pts[i].y)
    }
}

@Composable
fun Sparkline(
    values: List<Int>,
    maxValue: Int,
    color: Color,
    fill: Boolean,
    modifier: Modifier = Modifier,
) {
    Canvas(modifier) {
        // Returning here also keeps pts.first() and pts.last() from running on an empty list, and
        // keeps the division by maxValue off zero or negative values.
        if (values.isEmpty() || maxValue <= 0) return@Canvas
        val pts = points(values, maxValue)
        val line = toLinePath(pts)
        if (fill) {
            val area = Path().apply {
                addPath(line)
                // The fill drops to the canvas bottom rather than to the padded baseline, so it
                // also covers the lower 12% margin.
                lineTo(pts.last().x, size.height)
                lineTo(pts.first().x, size.height)
                close()
            }
            drawPath(area, color.copy(alpha = 0.18f))
        }
        drawPath(line, color, style = Stroke(width = 2.5.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round))
        if (pts.size == 1) drawCircle(color, radius = 3.dp.toPx(), center = pts.first())
    }
}

/**
 * Decorated chart drawn in Compose: dashed horizontal gridlines + right-aligned
 * y labels down the left, x-axis labels along the bottom, polylines with
 * optional area fill.
 */
@Composable
fun DecoratedChart(
    lines: List<ChartLine>,
    yTicks: List<Int>,
    xLabels: List<String>,
    gridColor: Color,
    labelColor: Color,
    modifier: Modifier = Modifier,
) {
    val measurer = rememberTextMeasurer()
    val tickStyle = TextStyle(color = labelColor, fontSize = 10.sp)
    // Using the largest tick as the scale puts that tick's gridline at the top. An empty yTicks
    // list falls back to 1, so yFor never divides by zero.
    val maxTick = (yTicks.maxOrNull() ?: 1).coerceAtLeast(1)
    Canvas(modifier) {
        val leftPad = 16.dp.toPx()
        val bottomPad = 16.dp.toPx()
        val topPad = 6.dp.toPx()
        val rightPad = 6.dp.toPx()
        // Clamping to at least 1px keeps the scale positive on a canvas smaller than its gutters.
        val chartWidth = (size.width - leftPad - rightPad).coerceAtLeast(1f)
        val chartHeight = (size.height - topPad - bottomPad).coerceAtLeast(1f)

        val dash = PathEffect.dashPathEffect(floatArrayOf(4.dp.toPx(), 4.dp.toPx()), 0f)

        // Y gridlines + right-aligned labels on the left.
        for (tick in yTicks) {
            // For ticks 0, 50 and 100 with chartHeight 200 and topPad 6, the gridlines sit at y =
            // 206, 106 and 6.
            val y = yFor(topPad, chartHeight, maxTick, tick)
            drawLine(
                gridColor,
                Offset(leftPad, y),
                Offset(leftPad + chartWidth, y),
                strokeWidth = 1.dp.toPx(),
                pathEffect = dash,
            )
            // The label's right edge ends 3dp left of the chart area, and the label is centered
            // vertically on its gridline.
            val layout = measurer.measure(tick.toString(), tickStyle)
            drawText(
                layout,
                topLeft = Offset(
                    leftPad - layout.size.width - 3.dp.toPx(),
                    y - layout.size.height / 2f,
                ),
            )
        }

        // X labels along the bottom, centered under their points.
        xLabels.forEachIndexed { i, label ->
            val layout = measurer.measure(label, tickStyle)
            // Labels are spaced by their own count, so they line up with a series only when that
            // series has the same length.
            val cx = xFor(leftPad, chartWidth, i, xLabels.size)
            drawText(
                layout,
                topLeft = Offset(
                    (cx - layout.size.width / 2f).coerceIn(
                        0f,
                        size.width - layout.size.width,
                    ),
                    size.height - layout.size.height,
                ),
            )
        }

        // Series: optional area fill (faint) + stroke, rounded joins.
        lines.forEach { line ->
            if (line.values.isEmpty()) return@forEach
            // Each series is spaced across the full width by its own length, independent of the
            // other series.
            val n = line.values.size
            val pts = line.values.mapIndexed { i, v ->
                Offset(
                    xFor(leftPad, chartWidth, i, n),
                    yFor(topPad, chartHeight, maxTick, v),
                )
            }
            val path = toLinePath(pts)
            if (line.area) {
                val area = Path().apply {
                    addPath(path)
                    // Unlike Sparkline, the fill closes at the chart baseline, above the x-label
                    // gutter.
                    lineTo(pts.last().x, topPad + chartHeight)
                    lineTo(pts.first().x, topPad + chartHeight)
                    close()
                }
                drawPath(area, line.color.copy(alpha = 0.16f))
            }
            drawPath(
                path,
                line.color,
                style = Stroke(width = 2.5.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round),
            )
            // A one-point path has no visible stroke, so a 3dp dot marks the value instead.
            if (pts.size == 1) {
                drawCircle(line.color, radius = 3.dp.toPx(), center = pts.first())
            }
        }
    }
}
