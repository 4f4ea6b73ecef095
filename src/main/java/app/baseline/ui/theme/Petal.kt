package app.baseline.ui.theme

import androidx.compose.runtime.Composable

/** Accessor for the current petal colours. */
object Petal {
    val colors: PetalColors
        /**
         * This getter is composable, so it can only be read during composition.
         */
        @Composable get() = LocalPetalColors.current
}
