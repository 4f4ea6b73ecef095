package app.baseline.ui.insights

import java.time.LocalDate

/** State of the Insights screen: per-metric series over the selected range of days. */
data class InsightsUiState(
    val loading: Boolean = true,
    val rangeDays: Int = DEFAULT_RANGE,
    val hasData: Boolean = false,
    val series: List<MetricSeries> = emptyList(),
    /** First day of the selected range. */
    val startDate: LocalDate = LocalDate.now(),
    val endDate: LocalDate = LocalDate.now(),
) {
    companion object {
        /**
         * The view model starts on this range; RANGE_OPTIONS lists the choices offered, but
         * setRange accepts any value.
         */
        const val DEFAULT_RANGE = 30
        val RANGE_OPTIONS = listOf(7, 14, 30, 60)
    }
}
