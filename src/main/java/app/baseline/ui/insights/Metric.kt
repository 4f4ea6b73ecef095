package app.baseline.ui.insights

import app.baseline.data.local.DayLog
import app.baseline.data.local.FlowLevel

/** The metrics shown on Insights, each on its own 0..max scale. */
enum class Metric(
    val key: String,
    val label: String,
    val emoji: String,
    /** Top of this metric's scale. */
    val max: Int,
    /** Only flow is marked as an area metric. */
    val isArea: Boolean,
) {
    /**
     * The max of 3 matches HEAVY in valueOf, so change both together.
     */
    FLOW("flow", "Flow", "🩸", max = 3, isArea = true),
    CRAMPING("cramping", "Cramping", "⚡", max = 2, isArea = false),
    BLOATING("bloating", "Bloating", "🫧", max = 2, isArea = false),
    FATIGUE("fatigue", "Fatigue", "😴", max = 2, isArea = false),
    ACNE("acne", "Acne", "✦", max = 2, isArea = false);

    /**
     * This maps one day's log onto this metric's scale. A null log or a null field gives 0, the
     * same as nothing logged.
     */
    fun valueOf(log: DayLog?): Int = when (this) {
        FLOW -> when (log?.flow) {
            FlowLevel.HEAVY -> 3
            FlowLevel.MEDIUM -> 2
            FlowLevel.LIGHT -> 1
            FlowLevel.NONE -> 0
            null -> 0
        }
        CRAMPING -> log?.cramping ?: 0
        BLOATING -> log?.bloating ?: 0
        FATIGUE -> log?.fatigue ?: 0
        ACNE -> log?.acne ?: 0
    }
}
