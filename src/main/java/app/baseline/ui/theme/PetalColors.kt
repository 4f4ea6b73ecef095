/*
 * Groups every named color of one palette into a single immutable value, so a whole palette can be
 * passed as one object.
 */
package app.baseline.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * No property has a default, so each palette must supply every color. Each phase, med and supp
 * color is paired with a Bg variant, and copy() can derive a palette that changes only some
 * colors.
 */
data class PetalColors(
    val paper: Color,
    val card: Color,
    val ink: Color,
    val inkMuted: Color,
    /** Fainter than inkMuted, for text that can't be picked, such as future days. */
    val inkFaint: Color,
    val accent: Color,
    val accentContainer: Color,
    val onAccent: Color,

    val flowNone: Color,
    val flowLight: Color,
    val flowMedium: Color,
    val flowHeavy: Color,
    val menstrual: Color,    val menstrualBg: Color,
    val follicular: Color,   val follicularBg: Color,
    val ovulation: Color,    val ovulationBg: Color,
    val luteal: Color,       val lutealBg: Color,
    val med: Color,          val medBg: Color,
    val supp: Color,         val suppBg: Color,

    val moodCalm: Color,
    val moodNeutral: Color,
    val moodTender: Color,
    val success: Color,
    /** Destructive actions. */
    val danger: Color,
)
