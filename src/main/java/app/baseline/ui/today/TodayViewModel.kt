package app.baseline.ui.today

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.baseline.cycle.CycleEngine
import app.baseline.data.DailyLogRepository
import app.baseline.data.ServiceLocator
import app.baseline.data.settings.SettingsStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import java.time.LocalDate

class TodayViewModel(
    private val repository: DailyLogRepository,
    private val settings: SettingsStore,
    private val today: () -> LocalDate = { LocalDate.now() },
) : ViewModel() {

    /** Set once the end check is dismissed. It isn't stored, so it is gone when the app closes. */
    private val endCheckDismissed = MutableStateFlow(false)

    // Recomputes whenever logs, settings or the dismissal flag change. today() is read on each
    // emission, so a date change shows only on the next one. Upstream stays active for 5 seconds
    // after the last collector leaves.
    val uiState: StateFlow<TodayUiState> = combine(
        repository.observeAll(),
        settings.settings,
        endCheckDismissed,
    ) { logs, s, dismissed ->
        val confirmedOver = s.periodConfirmedOver?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        // A stored end date that fails ISO parsing counts as no confirmed end.
        val byLogs = CycleEngine.calculate(logs, s.cycleLength, today(), confirmedOver)
        // Once the end check has been dismissed, only its request is turned off; the rest of the
        // status stays as it is.
        val status = if (byLogs != null && dismissed) {
            byLogs.copy(needsEndCheck = false)
        } else {
            byLogs
        }
        TodayUiState(
            loading = false,
            name = s.name,
            avatar = s.avatar,
            status = status,
            cycleLength = s.cycleLength,
            hasData = logs.isNotEmpty(),
            showNextPeriodDuringPeriod = s.showNextPeriodDuringPeriod,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), TodayUiState())

    /** Stores the confirmed end of the period in the settings. */
    fun confirmPeriodOver(lastBleedingDay: LocalDate) {
        // Stored as ISO text so LocalDate.parse above can read it back.
        viewModelScope.launch { settings.setPeriodConfirmedOver(lastBleedingDay.toString()) }
    }

    /** The end check isn't asked again during this run. */
    fun dismissEndCheck() {
        endCheckDismissed.value = true
    }

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                TodayViewModel(ServiceLocator.dailyLogRepository, ServiceLocator.settingsStore)
            }
        }
    }
}
