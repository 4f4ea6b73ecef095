package app.baseline.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight

import app.baseline.R

/**
 * Petal — design tokens.
 *
 * Fonts, colors, shapes and type that every composable reads from.
 */

// ---------------------------------------------------------------------------
// Typography — the app speaks in two voices.
//
// Both are variable fonts shipped in res/font/: one file carries every weight,
// and the weight axis is set explicitly for each registered weight.
// ---------------------------------------------------------------------------

/**
 * Rounded display family — the voice of warmth. One family only, varied by
 * weight.
 */
val Quicksand = FontFamily(
    quicksand(FontWeight.Medium),
    quicksand(FontWeight.SemiBold),
    quicksand(FontWeight.Bold),
)

/**
 * Rounded body family — the voice of function.
 */
val Nunito = FontFamily(
    nunito(FontWeight.Normal),
    nunito(FontWeight.SemiBold),
    nunito(FontWeight.Bold),
    nunito(FontWeight.ExtraBold),
)

/**
 * Each registered weight also sets the variable font's wght axis to the same number. Without that,
 * one file would draw every weight at its default instance. Example: SemiBold is 600, so the axis
 * is set to 600. Quicksand registers only Medium, SemiBold and Bold, and any other requested
 * weight is matched to the nearest of these.
 */
private fun quicksand(weight: FontWeight) = Font(
    resId = R.font.quicksand_variable,
    weight = weight,
    variationSettings = FontVariation.Settings(FontVariation.weight(weight.weight)),
)

/**
 * Same rule as quicksand: the axis follows the registered weight, from Normal (400) through
 * ExtraBold (800). Nunito registers Normal, SemiBold, Bold and ExtraBold only.
 */
private fun nunito(weight: FontWeight) = Font(
    resId = R.font.nunito_variable,
    weight = weight,
    variationSettings = FontVariation.Settings(FontVariation.weight(weight.weight)),
)

// ---------------------------------------------------------------------------
// Color tokens.
// ---------------------------------------------------------------------------

val lightPetalColors = PetalColors(
    paper = PetalPalette.paper,
    card = PetalPalette.card,
    ink = PetalPalette.ink,
    inkMuted = PetalPalette.inkMuted,
    inkFaint = Color(0xFFC4B3C2),
    accent = PetalPalette.flowHeavy,
    accentContainer = PetalPalette.menstrualBg,
    onAccent = Color(0xFFFFF5F7),
    flowNone = PetalPalette.flowNone,
    flowLight = PetalPalette.flowLight,
    flowMedium = PetalPalette.flowMedium,
    flowHeavy = PetalPalette.flowHeavy,
    menstrual = PetalPalette.flowHeavy,
    menstrualBg = PetalPalette.menstrualBg,
    follicular = PetalPalette.follicular,
    follicularBg = PetalPalette.follicularBg,
    ovulation = PetalPalette.ovulation,
    ovulationBg = PetalPalette.ovulationBg,
    luteal = PetalPalette.luteal,
    lutealBg = PetalPalette.lutealBg,
    med = PetalPalette.luteal,
    medBg = PetalPalette.lutealBg,
    supp = PetalPalette.follicular,
    suppBg = PetalPalette.follicularBg,
    moodCalm = PetalPalette.moodCalm,
    moodNeutral = PetalPalette.moodNeutral,
    moodTender = PetalPalette.moodTender,
    success = PetalPalette.follicular,
    danger = Color(0xFFBA1A1A),
)

// Dusk — the dark palette. Phase and mood colors keep their hue family here
// over darker grounds.
val darkPetalColors = PetalColors(
    paper = PetalPalette.duskGround,
    card = PetalPalette.duskCard,
    ink = PetalPalette.duskInk,
    inkMuted = PetalPalette.duskInkMuted,
    inkFaint = Color(0xFF6F5C6C),
    accent = Color(0xFFFF6B8F),
    accentContainer = Color(0xFF3A2028),
    onAccent = Color(0xFFFFF5F7),
    flowNone = Color(0xFF4A5560),
    flowLight = Color(0xFFC98498),
    flowMedium = Color(0xFFE07A94),
    flowHeavy = Color(0xFFFF6B8F),
    menstrual = Color(0xFFFF6B8F),
    menstrualBg = Color(0xFF3A2028),
    follicular = Color(0xFF8FD8B6),
    follicularBg = Color(0xFF17302A),
    ovulation = Color(0xFFFFC078),
    ovulationBg = Color(0xFF39291A),
    luteal = Color(0xFFB9AED9),
    lutealBg = Color(0xFF2A2438),
    med = Color(0xFFB9AED9),
    medBg = Color(0xFF2A2438),
    supp = Color(0xFF8FD8B6),
    suppBg = Color(0xFF17302A),
    moodCalm = Color(0xFF9FDCC0),
    moodNeutral = Color(0xFFF0D090),
    moodTender = Color(0xFFF0A8A8),
    success = Color(0xFF8FD8B6),
    danger = Color(0xFFFFB4AB),
)

/** The resolved [PetalColors] from the active theme. */
val LocalPetalColors = staticCompositionLocalOf { lightPetalColors }

/** Accessor for the current petal colours. */
object Petal {
    val colors: PetalColors
        /**
         * This getter is composable, so it can only be read during composition.
         */
        @Composable get() = LocalPetalColors.current
}

// ---------------------------------------------------------------------------
// Shapes — rounded, with a petal asymmetry at the card scale.
// ---------------------------------------------------------------------------

val petalShapes: Shapes = Shapes(
    extraSmall = RoundedCornerShape(PetalRadii.sm),
    small = RoundedCornerShape(PetalRadii.sm),
    medium = RoundedCornerShape(PetalRadii.md),
    large = RoundedCornerShape(PetalRadii.lg),
    extraLarge = RoundedCornerShape(PetalRadii.xl),
)

/** Fully rounded pill shape. */
val petalPill: RoundedCornerShape = RoundedCornerShape(50)

/**
 * Asymmetric petal corners: a tighter top-left, softer round everywhere else.
 */
val PetalCardShape: RoundedCornerShape = RoundedCornerShape(
    topStart = PetalRadii.sm,
    topEnd = PetalRadii.xl,
    bottomEnd = PetalRadii.xl,
    bottomStart = PetalRadii.xl,
)

// ---------------------------------------------------------------------------
// Typography — Quicksand carries display, headline and the larger titles;
// Nunito carries the smaller titles, body and labels, on Material 3's default
// sizes.
// ---------------------------------------------------------------------------

private val base = Typography()

/**
 * Only font family and weight change here. Size, line height and letter spacing stay at the
 * Material 3 defaults taken from base. Every weight used must be registered in its family, or the
 * nearest registered face is drawn instead. display styles use Medium, SemiBold or Bold; body
 * styles use Normal or Bold.
 */
val petalTypography: Typography = Typography(
    displayLarge = base.displayLarge.display(FontWeight.Bold),
    displayMedium = base.displayMedium.display(FontWeight.Bold),
    displaySmall = base.displaySmall.display(),
    headlineLarge = base.headlineLarge.display(),
    headlineMedium = base.headlineMedium.display(),
    headlineSmall = base.headlineSmall.display(),
    titleLarge = base.titleLarge.display(),
    titleMedium = base.titleMedium.display(FontWeight.Medium),
    titleSmall = base.titleSmall.body(FontWeight.Bold),
    bodyLarge = base.bodyLarge.body(),
    bodyMedium = base.bodyMedium.body(),
    bodySmall = base.bodySmall.body(),
    labelLarge = base.labelLarge.body(FontWeight.Bold),
    labelMedium = base.labelMedium.body(FontWeight.Bold),
    labelSmall = base.labelSmall.body(FontWeight.Bold),
)

/**
 * Defaults to SemiBold (600), which Quicksand registers. Passing Bold gives 700 for both the
 * matched Font and its wght axis.
 */
private fun TextStyle.display(weight: FontWeight = FontWeight.SemiBold) =
    copy(fontWeight = weight, fontFamily = Quicksand)

/**
 * Defaults to Normal (400), the lightest weight Nunito registers.
 */
private fun TextStyle.body(weight: FontWeight = FontWeight.Normal) =
    copy(fontWeight = weight, fontFamily = Nunito)

/** Tabular numerals via the `tnum` font feature. */
val PetalTabularNums = TextStyle(fontFeatureSettings = "tnum")

/** Bloom-open animation duration, in milliseconds. */
const val BloomOpenMillis = 520
