package app.baseline.ui.theme

import androidx.compose.ui.graphics.Color

/** One colour-scheme choice: a seed colour and its accent. */
data class BloomThemeOption(
    val key: String,
    val label: String,
    val seed: Color,
    val accent: Color,
)
