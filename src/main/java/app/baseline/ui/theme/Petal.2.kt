package app.baseline.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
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

val LightPetalColors = PetalColors(
    paper = PetalPalette.paper,
    card = PetalPalette.card,
    ink = PetalPalette.ink,
    inkMuted = PetalPalette.inkMuted,
    primary = PetalPalette.flowHeavy,
    primaryContainer = PetalPalette.menstrualBg,
    surface = Color(0xFFFFF5F7),
    flowNone = PetalPalette.flowNone,
    flowLight = PetalPalette.flowLight,
    flowMedium = PetalPalette.flowMedium,
    flowHeavy = PetalPalette.flowHeavy,
    phaseMenstrual = PetalPalette.flowHeavy,
    phaseMenstrualGround = PetalPalette.menstrualBg,
    phaseFollicular = PetalPalette.follicular,
    phaseFollicularGround = PetalPalette.follicularBg,
    phaseOvulation = PetalPalette.ovulation,
    phaseOvulationGround = PetalPalette.ovulationBg,
    phaseLuteal = PetalPalette.luteal,
    phaseLutealGround = PetalPalette.lutealBg,
    phaseClassicDot = PetalPalette.luteal,
    phaseClassicGround = PetalPalette.lutealBg,
    phasePerimenopausal = PetalPalette.follicular,
    phasePerimenopausalGround = PetalPalette.follicularBg,
    moodCalm = PetalPalette.moodCalm,
    moodNeutral = PetalPalette.moodNeutral,
    moodTender = PetalPalette.moodTender,
    live = PetalPalette.follicular,
)

// Dusk — the dark palette. Phase and mood colors keep their hue family here
// over darker grounds.
val DarkPetalColors = PetalColors(
    paper = PetalPalette.duskGround,
    card = PetalPalette.duskCard,
    ink = PetalPalette.duskInk,
    inkMuted = PetalPalette.duskInkMuted,
    primary = Color(0xFFFF6B8F),
    primaryContainer = Color(0xFF3A2028),
    surface = Color(0xFF241019),
    flowNone = Color(0xFF4A5560),
    flowLight = Color(0xFFC98498),
    flowMedium = Color(0xFFE07A94),
    flowHeavy = Color(0xFFFF6B8F),
    phaseMenstrual = Color(0xFFFF6B8F),
    phaseMenstrualGround = Color(0xFF3A2028),
    phaseFollicular = Color(0xFF8FD8B6),
    phaseFollicularGround = Color(0xFF17302A),
    phaseOvulation = Color(0xFFFFC078),
    phaseOvulationGround = Color(0xFF39291A),
    phaseLuteal = Color(0xFFB9AED9),
    phaseLutealGround = Color(0xFF2A2438),
    phaseClassicDot = Color(0xFFB9AED9),
    phaseClassicGround = Color(0xFF2A2438),
    phasePerimenopausal = Color(0xFF8FD8B6),
    phasePerimenopausalGround = Color(0xFF17302A),
    moodCalm = Color(0xFF9FDCC0),
    moodNeutral = Color(0xFFF0D090),
    moodTender = Color(0xFFF0A8A8),
    live = Color(0xFF8FD8B6),
)

/** The resolved [PetalColors] from the active theme. */
val LocalPetalColors = staticCompositionLocalOf { LightPetalColors }

// ---------------------------------------------------------------------------
// Shapes — rounded, with a petal asymmetry at the card scale.
// ---------------------------------------------------------------------------

val PetalShapes: Shapes = Shapes(
    extraSmall = RoundedCornerShape(PetalRadii.sm),
    small = RoundedCornerShape(PetalRadii.sm),
    medium = RoundedCornerShape(PetalRadii.md),
    large = RoundedCornerShape(PetalRadii.lg),
    extraLarge = RoundedCornerShape(PetalRadii.xl),
)

/** Fully rounded pill shape. */
val PetalPill: RoundedCornerShape = RoundedCornerShape(50)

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
val PetalTypography: Typography = Typography(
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
