/*
 * Builds the Insights screen state by combining the selected day range with all stored logs,
 * producing one series per metric for the days ending today; each setRange call recomputes it.
 */
package app.baseline.ui.insights

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.baseline.data.DailyLogRepository
import app.baseline.data.ServiceLocator
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class InsightsViewModel(
    repository: DailyLogRepository,
    today: LocalDate = LocalDate.now(),
) : ViewModel() {

    private val range = MutableStateFlow(InsightsUiState.DEFAULT_RANGE)

    val uiState: StateFlow<InsightsUiState> = combine(
        range,
        repository.observeAll(),
    ) { days, logs ->
        val start = today.minusDays((days - 1).toLong())
        // Lookups use LocalDate.toString(), the ISO yyyy-MM-dd form, so stored dates must match
        // it; duplicate dates keep the last log.
        val byDate = logs.associateBy { it.date }
        // With days = 7, start is today minus 6, giving seven dates ending today; days of 0 or
        // less gives no dates and zero stats.
        val dates = (0 until days).map { start.plusDays(it.toLong()) }
        // Only logs inside the range count toward hasData.
        val scoped = dates.mapNotNull { byDate[it.toString()] }
        val series = Metric.entries.map { metric ->
            val values = dates.map { metric.valueOf(byDate[it.toString()]) }
            // Days without a log contribute 0, lowering the average.
            MetricSeries(
                metric = metric,
                values = values,
                average = if (values.isEmpty()) 0.0 else values.average(),
                max = values.maxOrNull() ?: 0,
                latest = values.lastOrNull() ?: 0,
            )
        }
        // Emitting sets loading false; the initial state keeps it true.
        InsightsUiState(
            loading = false,
            rangeDays = days,
            hasData = scoped.isNotEmpty(),
            series = series,
            startDate = start,
            endDate = today,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), InsightsUiState())

    fun setRange(days: Int) {
        range.value = days
    }

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer { InsightsViewModel(ServiceLocator.dailyLogRepository) }
        }
    }
}
