package app.baseline.ui.insights

/**
 * Average, max and latest cover every day in range, with unlogged days counted as 0.
 */
data class MetricSeries(
    val metric: Metric,
    /** One value per day in range order (index 0 = first day); 0 = nothing logged. */
    val values: List<Int>,
    val average: Double,
    val max: Int,
    /** The value on the last day of the range (the last element of [values]). */
    val latest: Int,
)
