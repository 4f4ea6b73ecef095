package app.baseline.ui.theme

import androidx.compose.ui.unit.dp

/** Spacing scale — local token, no Material dependency. */
object PetalSpace {
    /**
     * Steps of 4dp up to lg, then 8dp: 4, 8, 12, 16, 24, 32.
     */
    val xs = 4.dp
    val sm = 8.dp
    val md = 12.dp
    val lg = 16.dp
    val xl = 24.dp
    val xxl = 32.dp
}
