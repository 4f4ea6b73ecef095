package app.baseline.ui.today

import app.baseline.cycle.CycleStatus

/**
 * Defaults cover the moment before the view model's first emission.
 */
data class TodayUiState(
    val loading: Boolean = true,
    val name: String = "",
    val avatar: String = "🌸",
    val status: CycleStatus? = null,
    val cycleLength: Int = 28,
    val hasData: Boolean = false,
    val showNextPeriodDuringPeriod: Boolean = false,
)
