package app.baseline.ui.theme

import androidx.compose.ui.unit.dp

/** Soft but bounded corner scale. */
object PetalRadii {
    /**
     * Shared by extraSmall, small and the tighter PetalCardShape corner.
     */
    val sm = 14.dp
    val md = 18.dp
    val lg = 24.dp
    val xl = 30.dp
}
