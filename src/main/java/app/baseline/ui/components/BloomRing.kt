/*
 * Draws the cycle as oval petals on a Canvas, working out each petal's phase and fill from the
 * CycleStatus and the cycle length. An Animatable scales the petals open once, and the caller's
 * content is centred over them. Palettes are resolved before drawing starts, and the petal count
 * stretches when today lies past the cycle length.
 */
package app.baseline.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.rotate
import app.baseline.cycle.CycleEngine
import app.baseline.cycle.CyclePhase
import app.baseline.cycle.CycleStatus
import app.baseline.ui.theme.BloomOpenMillis
import java.time.temporal.ChronoUnit
import kotlin.math.PI
import kotlin.math.max

/**
 * The Today ring: one petal per cycle day, coloured by its phase, from the top going clockwise.
 * Days up to and including today are filled with the phase accent and later days show its
 * container colour, so the ring fills round the month. Today's petal blooms largest, and
 * [content] sits in the centre.
 */
@Composable
fun BloomRing(
    status: CycleStatus,
    cycleLength: Int,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // phasePalette is @Composable, so every palette is resolved here, outside the draw lambda.
    val palettes = CyclePhase.entries.associateWith { phasePalette(it) }
    // Keyed on nothing, so the petals open once; later status changes redraw without replaying it.
    val open = remember { Animatable(0f) }
    LaunchedEffect(Unit) { open.animateTo(1f, tween(BloomOpenMillis)) }
    // A late period runs past the cycle length, so the ring grows to keep today on it.
    val petals = max(cycleLength, status.cycleDay)
    // Both ends are counted: a start and an end four days apart give 5 days, and a start and an
    // end on the same day give 1.
    val periodDays = ChronoUnit.DAYS.between(status.periodStart, status.periodEnd).toInt() + 1

    Box(modifier, contentAlignment = Alignment.Center) {
        Canvas(Modifier.matchParentSize()) {
            // Worked example on a 200 px canvas: the radius is 100, the petal length is 20 and
            // ringRadius is 100 − 20 × 1.5 / 2 = 85.
            val radius = size.minDimension / 2f
            val length = radius * PetalLength
            // Petals sit on a circle inset by half of today's petal, so even it stays on the canvas.
            val ringRadius = radius - length * TodayBloom / 2f
            // Each petal takes 60% of its slot round the ring, but never gets wider than long.
            val width = minOf(2f * PI.toFloat() * ringRadius / petals * 0.6f, length * 0.6f)
            // With those numbers and 28 petals, each slot round the ring is about 19.1 px, so
            // petals are about 11.4 px wide, just under the 12 px cap.
            for (day in 1..petals) {
                val isToday = day == status.cycleDay
                // Same rule as CycleEngine.calculate: while the status is still menstrual, every
                // day from the period's start up to today is; today keeps the phase it worked out.
                val phase = when {
                    // The branches are tried in order. The last branch passes day − 1 to phaseOn
                    // because petal 1 lies zero days after the start.
                    isToday -> status.phase
                    // Days that fall inside the recorded period, counted from day 1, are menstrual
                    // whatever phase today has.
                    day <= periodDays -> CyclePhase.MENSTRUAL
                    status.phase == CyclePhase.MENSTRUAL && day < status.cycleDay -> CyclePhase.MENSTRUAL
                    else -> CycleEngine.phaseOn(day - 1, cycleLength)
                }
                // getValue can't miss, because every CyclePhase entry was put into palettes above.
                val palette = palettes.getValue(phase)
                // open.value is read while drawing, so the animation redraws without recomposing.
                val scale = open.value * if (isToday) TodayBloom else 1f
                // Once fully open, today's petal is 1.5 times the size of the others: with the
                // numbers above, about 17 × 30 px against 11.4 × 20.
                val petal = Size(width * scale, length * scale)
                // A petal's angle is 360 × (day − 1) / petals degrees: on a 28-petal ring, day 8
                // sits at 90°, on the right-hand side.
                rotate(degrees = 360f * (day - 1) / petals) {
                    // Drawn at the top of the ring, pointing outward; rotate turns it into place.
                    drawOval(
                        color = if (day <= status.cycleDay) palette.accent else palette.container,
                        topLeft = Offset(center.x - petal.width / 2f, center.y - ringRadius - petal.height / 2f),
                        size = petal,
                    )
                }
            }
        }
        // It is composed after the Canvas, so the centre content lies on top of the petals.
        content()
    }
}

/** Petal length as a fraction of the ring's radius. */
private const val PetalLength = 0.2f

/** How much larger today's petal is drawn than the others. */
private const val TodayBloom = 1.5f
