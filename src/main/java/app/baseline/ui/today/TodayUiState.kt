/*
 * Immutable snapshot for the today screen; its defaults describe a loading state before any logs
 * or settings arrive.
 */
package app.baseline.ui.today

import app.baseline.cycle.CycleStatus
import app.baseline.data.settings.Settings

/**
 * A null status with loading false means no status could be computed.
 */
data class TodayUiState(
    val loading: Boolean = true,
    val name: String = "",
    val avatar: String = Settings.DEFAULT_AVATAR,
    val status: CycleStatus? = null,
    val cycleLength: Int = Settings.DEFAULT_CYCLE_LENGTH,
    val hasData: Boolean = false,
    val showNextPeriodDuringPeriod: Boolean = false,
)
