package app.baseline.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Stored in place of a theme key. No BLOOM_THEMES entry has this key, so resolveTheme checks for
 * it before any lookup. Otherwise bloomThemeFor would fall back to Rose. Hour 14 resolves to sky.
 * Hours 0–4, 18–23 and any value outside 0–23 resolve to lavender.
 */
const val AUTO_THEME_KEY = "auto_time"

/** The selectable colour schemes. */
val BLOOM_THEMES: List<BloomThemeOption> = listOf(
    BloomThemeOption("rose", "Rose", Color(0xFFF9B4C2), Color(0xFFE84672)),
    BloomThemeOption("peach", "Peach", Color(0xFFF0A878), Color(0xFFDD7B3C)),
    BloomThemeOption("lavender", "Lavender", Color(0xFF9B8EC6), Color(0xFF7D6BB0)),
    BloomThemeOption("mint", "Mint", Color(0xFF6EC6A0), Color(0xFF3FA87A)),
    BloomThemeOption("sky", "Sky", Color(0xFF8EC5E8), Color(0xFF4A92C8)),
    BloomThemeOption("lilac", "Lilac", Color(0xFFC49DDE), Color(0xFFA86FD0)),
    BloomThemeOption("butter", "Butter", Color(0xFFD4C878), Color(0xFFB09A2E)),
    BloomThemeOption("blush", "Blush", Color(0xFFE84672), Color(0xFFE84672)),
    BloomThemeOption("sage", "Sage", Color(0xFF8AAB6E), Color(0xFF5F8A45)),
    BloomThemeOption("cloud", "Cloud", Color(0xFF9898B0), Color(0xFF6F6F8A)),
)

/** Look a theme up by key, defaulting to Rose. */
fun bloomThemeFor(key: String): BloomThemeOption = BLOOM_THEMES.firstOrNull { it.key == key } ?: BLOOM_THEMES.first()

/**
 * The theme Auto should use at a given hour: rose in the morning, sky through the
 * afternoon, lavender for the evening.
 */
fun autoThemeForHour(hour: Int): BloomThemeOption = when (hour) {
    in 5..11 -> bloomThemeFor("rose")
    in 12..17 -> bloomThemeFor("sky")
    else -> bloomThemeFor("lavender")
}

/** Resolve a stored theme key to a concrete theme; `auto_time` follows the clock. */
fun resolveTheme(key: String, hour: Int): BloomThemeOption =
    if (key == AUTO_THEME_KEY) autoThemeForHour(hour) else bloomThemeFor(key)
