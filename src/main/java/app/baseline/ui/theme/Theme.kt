/*
 * Builds the app's Material 3 theme: a light or dark base is picked from the system setting, then
 * its paper and primary colors are tinted with a tone resolved from the theme id and the current
 * hour. AppTheme gets the hour from rememberThemeHour, which stays live only for the auto theme.
 * It blends the tone into both the petal color set and the Material scheme, then provides both, so
 * content reading LocalPetalColors or MaterialTheme sees matching colors.
 */
package app.baseline.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.baseline.data.settings.Settings
import java.time.LocalTime
import kotlinx.coroutines.delay

/**
 * Fixed light roles; AppTheme replaces only primary, onPrimary, background and surface, so every
 * other role here reaches the UI unchanged.
 */
private val LightColors = lightColorScheme(
    primary = PetalPalette.flowHeavy,
    onPrimary = Color(0xFFFFF5F7),
    primaryContainer = PetalPalette.menstrualBg,
    onPrimaryContainer = Color(0xFF6E1230),
    secondary = PetalPalette.follicular,
    onSecondary = Color(0xFF08281B),
    secondaryContainer = PetalPalette.follicularBg,
    onSecondaryContainer = Color(0xFF10402E),
    tertiary = PetalPalette.ovulation,
    onTertiary = Color(0xFF3A1E00),
    tertiaryContainer = PetalPalette.ovulationBg,
    onTertiaryContainer = Color(0xFF5A3100),
    background = PetalPalette.paper,
    onBackground = PetalPalette.ink,
    surface = PetalPalette.paper,
    onSurface = PetalPalette.ink,
    surfaceVariant = PetalPalette.lutealBg,
    onSurfaceVariant = PetalPalette.inkMuted,
    surfaceContainerLow = PetalPalette.card,
    surfaceContainerLowest = Color(0xFFFFFFFF),
    surfaceContainer = Color(0xFFFFEFF3),
    surfaceContainerHigh = Color(0xFFFCE7EC),
    surfaceContainerHighest = Color(0xFFF9DFE6),
    error = Color(0xFFBA1A1A),
    onError = Color(0xFFFFF5F7),
    errorContainer = Color(0xFFFFDAD6),
    onErrorContainer = Color(0xFF410002),
    outline = Color(0xFFCBB4C4),
    outlineVariant = Color(0xFFEAD7E1),
    scrim = Color(0xFF000000),
)

/**
 * Dark counterpart of LightColors, with the same four roles overridden by AppTheme.
 */
private val DarkColors = darkColorScheme(
    primary = darkPetalColors.menstrual,
    onPrimary = Color(0xFF4E0723),
    primaryContainer = Color(0xFF6E1230),
    onPrimaryContainer = Color(0xFFFFD9E1),
    secondary = darkPetalColors.follicular,
    onSecondary = Color(0xFF08281B),
    secondaryContainer = Color(0xFF1E4536),
    onSecondaryContainer = Color(0xFFB9F0D4),
    tertiary = darkPetalColors.ovulation,
    onTertiary = Color(0xFF4A2800),
    tertiaryContainer = Color(0xFF663B0C),
    onTertiaryContainer = Color(0xFFFFDCB8),
    background = darkPetalColors.paper,
    onBackground = darkPetalColors.ink,
    surface = darkPetalColors.paper,
    onSurface = darkPetalColors.ink,
    surfaceVariant = darkPetalColors.lutealBg,
    onSurfaceVariant = darkPetalColors.inkMuted,
    surfaceContainerLow = darkPetalColors.card,
    surfaceContainerLowest = Color(0xFF17111A),
    surfaceContainer = Color(0xFF2C2130),
    surfaceContainerHigh = Color(0xFF372A3C),
    surfaceContainerHighest = Color(0xFF433449),
    error = Color(0xFFFFB4AB),
    onError = Color(0xFF690005),
    errorContainer = Color(0xFF93000A),
    onErrorContainer = Color(0xFFFFDAD6),
    outline = Color(0xFF8A7A88),
    outlineVariant = Color(0xFF3E3242),
    scrim = Color(0xFF000000),
)

@Composable
fun AppTheme(
    themeId: String = Settings.DEFAULT_THEME,
    content: @Composable () -> Unit,
) {
    val isDarkSystem = isSystemInDarkTheme()
    // Only the auto theme keeps the hour refreshing; for other ids it is read once when first
    // remembered and still passed to resolveTheme.
    val hour = rememberThemeHour(live = themeId == AUTO_THEME_KEY)
    val tone = resolveTheme(themeId, hour)

    val basePetal = if (isDarkSystem) darkPetalColors else lightPetalColors
    // Dark paper takes a stronger tint: lerp at 0.10 moves paper 10% of the way toward tone.seed,
    // against 7% in light mode.
    val seedTint = if (isDarkSystem) 0.10f else 0.07f
    val tintedPaper = lerp(basePetal.paper, tone.seed, seedTint)
    // accentContainer sits 80% of the way from the accent to the tinted paper, giving a pale
    // accent wash close to the background.
    val tintedPetal = basePetal.copy(
        paper = tintedPaper,
        accent = tone.accent,
        accentContainer = lerp(tone.accent, tintedPaper, 0.80f),
    )

    val base = if (isDarkSystem) DarkColors else LightColors
    // copy keeps the base scheme's containers, outlines and error colors untinted, and onPrimary
    // is the same light color in both modes.
    val tintedScheme = base.copy(
        primary = tone.accent,
        onPrimary = Color(0xFFFFF5F7),
        background = tintedPaper,
        surface = tintedPaper,
    )

    CompositionLocalProvider(LocalPetalColors provides tintedPetal) {
        MaterialTheme(
            colorScheme = tintedScheme,
            typography = petalTypography,
            shapes = petalShapes,
            content = content,
        )
    }
}

/**
 * Returns the current local hour (0..23). When [live] is true, the value is
 * refreshed on lifecycle resume and every minute.
 */
@Composable
private fun rememberThemeHour(live: Boolean): Int {
    // remember keeps one state across recompositions, so the initial hour is read only on first
    // composition.
    val state = remember {
        mutableIntStateOf(LocalTime.now().hour)
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on owner and live, so changing either removes the old observer before a new one is
    // registered.
    DisposableEffect(lifecycleOwner, live) {
        // With live off nothing is observed, but an empty onDispose must still be returned.
        if (!live) return@DisposableEffect onDispose {}
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Refreshing on resume makes the hour current as soon as the screen returns,
                // without waiting for the next minute tick.
                state.intValue = LocalTime.now().hour
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    // Restarted when live changes and cancelled on leaving composition, which is what ends the
    // endless loop.
    LaunchedEffect(live) {
        if (!live) return@LaunchedEffect
        while (true) {
            state.intValue = LocalTime.now().hour
            // Polling each minute shows an hour change, e.g. 18:59 to 19:00, within about a
            // minute; writing an unchanged hour does not trigger recomposition.
            delay(60_000)
        }
    }
    // Reading intValue during composition makes AppTheme recompose whenever the hour changes.
    return state.intValue
}
