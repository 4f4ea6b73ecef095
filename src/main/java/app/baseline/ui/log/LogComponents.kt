/*
 * Reusable pieces for a logging screen: a titled card container, a selectable option tile, two
 * emoji sliders with three positions, and a calendar day cell, all colored and spaced from the
 * Petal theme objects. The sliders keep no selection state of their own. They draw the thumb from
 * the `index` passed in and report taps and drags through `onSelect`, so the caller must pass the
 * chosen value back as `index` for the thumb to move. Both sliders turn a pointer position into a
 * fraction of their box, map it through `valueFromFraction`, and animate the thumb toward `index /
 * 2` of the usable travel.
 */
package app.baseline.ui.log

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.baseline.ui.theme.Petal
import app.baseline.ui.theme.PetalRadii
import app.baseline.ui.theme.PetalSpace

/**
 * Used as the emoji font size and also as a dp length in the thumb math, so the slider travel and
 * thumb centering treat the emoji as a square of this many units.
 */
private const val EMOJI_SP = 26
/**
 * Side of the square box that holds the emoji thumb; it is larger than the emoji, so the box is
 * shifted back by half the difference to keep the emoji centered on its stop.
 */
private const val THUMB_SIZE = 40

/** Elevated card with a title row and content. */
@Composable
fun SectionCard(
    title: String,
    modifier: Modifier = Modifier,
    trailing: @Composable (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    // The shadow is drawn before the background with the same rounded shape, and padding comes
    // last so the content is inset inside the filled card.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .shadow(2.dp, RoundedCornerShape(PetalRadii.lg), clip = false)
            .background(Petal.colors.card, RoundedCornerShape(PetalRadii.lg))
            .padding(PetalSpace.lg),
        verticalArrangement = Arrangement.spacedBy(PetalSpace.md),
    ) {
        if (trailing == null) {
            Text(title, style = MaterialTheme.typography.titleLarge, color = Petal.colors.ink)
        } else {
            // With a trailing slot, `weight(1f)` lets the title take all remaining width, which
            // pushes `trailing` to the end of the row.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    title,
                    style = MaterialTheme.typography.titleLarge,
                    color = Petal.colors.ink,
                    modifier = Modifier.weight(1f),
                )
                trailing()
            }
        }
        content()
    }
}

/** Big tappable option with an emoji and a label. */
@Composable
fun PetalWell(
    emoji: String,
    label: String,
    selected: Boolean,
    selectedColor: Color,
    selectedBackground: Color,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(PetalRadii.md)
    val background = if (selected) selectedBackground else Petal.colors.paper
    // Unselected tiles get a faint outline of muted ink at 15% alpha so they stay visible against
    // the paper background.
    val borderColor = if (selected) selectedColor else Petal.colors.inkMuted.copy(alpha = 0.15f)

    // Clip comes before background, border and clickable so the fill and the press ripple follow
    // the rounded shape; clickable comes before padding so the padded area is part of the tap
    // target.
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(PetalSpace.xs),
        modifier = modifier
            .clip(shape)
            .background(background)
            .border(2.5.dp, borderColor, shape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = PetalSpace.sm, vertical = PetalSpace.md),
    ) {
        Text(emoji, style = MaterialTheme.typography.titleLarge)
        Text(
            label,
            style = MaterialTheme.typography.labelMedium,
            color = if (selected) selectedColor else Petal.colors.inkMuted,
            textAlign = TextAlign.Center,
        )
    }
}

// Maps a 0..1 position on the track to one of the three slider values.
private fun valueFromFraction(fraction: Float): Int {
    // Drags can leave the box and give fractions below 0 or above 1, so the value is clamped
    // first. The cut points 0.25 and 0.75 lie halfway between the stops at 0, 0.5 and 1; for
    // example 0.3 gives 1, 0.8 gives 2 and -0.2 gives 0.
    val clamped = fraction.coerceIn(0f, 1f)
    return when {
        clamped < 0.25f -> 0
        clamped < 0.75f -> 1
        else -> 2
    }
}

/**
 * Gradient stops for the track in both sliders, drawn from start to end, so the first color sits
 * at value 0 and the last at value 2.
 */
private val TrackColors = listOf(Color(0xFFB8E6D0), Color(0xFFFFD6A5), Color(0xFFFFADAD))

// Small horizontal offset applied to the emoji on the vertical slider's thumb.
private val EmojiThumbNudgeX = 2.5.dp

/** Horizontal 3-point slider, with an emoji thumb and a tappable track. */
@Composable
fun HorizontalEmojiSlider(
    index: Int,
    faces: List<Triple<Int, String, String>>,
    enabled: Boolean,
    onSelect: (Int) -> Unit,
) {
    // Maps index 0, 1 and 2 to 0, 0.5 and 1 of the travel.
    val t = index.toFloat() / 2f
    // An index outside `faces` falls back to `faces[1]` for the emoji and label, while the thumb
    // still uses the raw index; only the second and third parts of each Triple are read here.
    val current = faces.getOrElse(index) { faces[1] }

    Column {
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .pointerInput(enabled) {
                    // The pointer handler is keyed on `enabled`, so it restarts when that flag
                    // changes; while disabled, the block installs no gesture loop and the slider
                    // ignores touches.
                    if (enabled) awaitEachGesture {
                        val down = awaitFirstDown()
                        // The first touch selects at once, so tapping anywhere on the track jumps
                        // to the nearest stop; position and size are both in pixels of this box.
                        onSelect(valueFromFraction(down.position.x / size.width))
                        down.consume()
                        // Tracks the drag and calls `onSelect` on every pressed move, so the
                        // caller can receive the same value many times in a row.
                        while (true) {
                            val event = awaitPointerEvent()
                            val pos = event.changes.firstOrNull() ?: break
                            if (pos.pressed) {
                                onSelect(valueFromFraction(pos.position.x / size.width))
                                pos.consume()
                            }
                            // The gesture ends only when no pointer is still down.
                            if (event.changes.none { it.pressed }) break
                        }
                    }
                },
        ) {
            val trackHeight = 10.dp
            val travel = maxWidth - EMOJI_SP.dp
            // With maxWidth 300dp, travel is 274dp, and index 1 gives 137 - 7 = 130dp, so the 40dp
            // box spans 130 to 170 and centers on 150. Index 0 gives -7dp, which centers the emoji
            // 13dp from the left edge.
            val thumbX by animateDpAsState(
                targetValue = (travel * t) - ((THUMB_SIZE.dp - EMOJI_SP.dp) / 2),
                label = "thumbX",
            )

            // The track fills the width and is centered vertically in the 48dp touch area, so the
            // thumb overlaps it.
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .fillMaxWidth()
                    .height(trackHeight)
                    .background(Brush.horizontalGradient(TrackColors), CircleShape),
            )
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .offset(x = thumbX)
                    .size(THUMB_SIZE.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(current.second, fontSize = EMOJI_SP.sp)
            }
        }

        // Shows the label of the chosen face under the track, or the fallback face when the index
        // is out of range.
        Text(
            current.third,
            style = MaterialTheme.typography.labelLarge,
            color = Petal.colors.inkMuted,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/** Vertical 3-point slider with an emoji thumb and a tappable track. */
@Composable
fun VerticalEmojiSlider(
    index: Int,
    faces: List<Triple<Int, String, String>>,
    enabled: Boolean,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val t = index.toFloat() / 2f
    val current = faces.getOrElse(index) { faces[1] }

    BoxWithConstraints(
        modifier = modifier
            .width(56.dp)
            .height(150.dp)
            .pointerInput(enabled) {
                // Same gesture loop as the horizontal slider, but on y, so the top of the track is
                // value 0 and the bottom is value 2.
                if (enabled) awaitEachGesture {
                    val down = awaitFirstDown()
                    onSelect(valueFromFraction(down.position.y / size.height))
                    down.consume()
                    while (true) {
                        val event = awaitPointerEvent()
                        val pos = event.changes.firstOrNull() ?: break
                        if (pos.pressed) {
                            onSelect(valueFromFraction(pos.position.y / size.height))
                            pos.consume()
                        }
                        if (event.changes.none { it.pressed }) break
                    }
                }
            },
    ) {
        val trackWidth = 10.dp
        val travel = maxHeight - EMOJI_SP.dp
        // With the fixed 150dp height, travel is 124dp; index 2 gives 124 - 7 = 117dp, so the box
        // spans 117 to 157 and centers the emoji 13dp above the bottom.
        val thumbY by animateDpAsState(
            targetValue = (travel * t) - ((THUMB_SIZE.dp - EMOJI_SP.dp) / 2),
            label = "thumbY",
        )

        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .width(trackWidth)
                .fillMaxHeight()
                .background(Brush.verticalGradient(TrackColors), CircleShape),
        )
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset(y = thumbY)
                .size(THUMB_SIZE.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Only the emoji is shifted sideways; the thumb box itself stays centered on the
            // track.
            Text(current.second, fontSize = EMOJI_SP.sp, modifier = Modifier.offset(x = EmojiThumbNudgeX))
        }
    }
}

/** One day cell with weekday, day number and an optional dot. */
@Composable
fun DayCell(
    weekday: String,
    day: Int,
    today: Boolean,
    selected: Boolean,
    hasDot: Boolean,
    faded: Boolean,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(PetalRadii.md)
    val bg = if (selected) Petal.colors.accent else Petal.colors.card
    // Selected wins over faded, so a selected faded day still gets the accent fill and onAccent
    // text.
    val numberColor = when {
        selected -> Petal.colors.onAccent
        faded -> Petal.colors.inkMuted.copy(alpha = 0.4f)
        else -> Petal.colors.ink
    }
    val subColor = when {
        selected -> Petal.colors.onAccent.copy(alpha = 0.8f)
        faded -> Petal.colors.inkMuted.copy(alpha = 0.4f)
        else -> Petal.colors.inkMuted
    }
    val dotColor = when {
        // A day without a dot still draws a transparent 6dp box, so every cell keeps the same
        // height.
        !hasDot -> Color.Transparent
        selected -> Petal.colors.onAccent
        else -> Petal.colors.accent
    }
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(PetalSpace.xs),
        modifier = Modifier
            .width(48.dp)
            .shadow(if (faded) 0.dp else 2.dp, shape, clip = false)
            .clip(shape)
            .background(bg)
            .then(
                if (today && !selected) {
                    Modifier.border(2.dp, Petal.colors.accent, shape)
                } else Modifier,
            )
            .clickable(enabled = !faded, onClick = onClick)
            .padding(vertical = PetalSpace.sm, horizontal = PetalSpace.xs),
    ) {
        Text(
            weekday,
            style = MaterialTheme.typography.labelSmall,
            color = subColor,
        )
        Text(
            day.toString(),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = if (selected || today) FontWeight.Bold else FontWeight.Normal,
            color = numberColor,
        )
        Box(modifier = Modifier
            .size(6.dp)
            .background(dotColor, CircleShape))
    }
}
