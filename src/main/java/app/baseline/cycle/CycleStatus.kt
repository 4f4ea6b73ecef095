package app.baseline.cycle

import java.time.LocalDate

/** The computed cycle snapshot for a user. */
data class CycleStatus(
    val phase: CyclePhase,
    val cycleDay: Int,
    val needsEndCheck: Boolean,
    val nextPeriod: LocalDate,
    /** Start of the latest period (cycle day 1). */
    val periodStart: LocalDate,
    /** Last logged flow day of the latest period. */
    val periodEnd: LocalDate,
)
