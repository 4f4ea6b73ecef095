/*
 * Drives the daily log screen by combining the selected date, a past-day unlock flag, all saved
 * logs and both remedy catalogs into one LogUiState. Each edit reads the current log from that
 * state, copies it with one change and saves it through the repository. Saves and catalog changes
 * run in viewModelScope and report back through the toast stream. Edits act on whatever log
 * uiState last produced, which before the first emission is the initial state built from today
 * alone.
 */
package app.baseline.ui.log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import app.baseline.data.DailyLogRepository
import app.baseline.data.ServiceLocator
import app.baseline.data.local.CatalogItem
import app.baseline.data.local.DayLog
import app.baseline.data.local.FlowLevel
import app.baseline.data.local.RemedyKind

import java.time.LocalDate

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * today is captured once, so the boundary between past and future days does not move while this
 * ViewModel lives, even across midnight.
 */
class LogViewModel(
    private val repository: DailyLogRepository,
    today: LocalDate = LocalDate.now(),
) : ViewModel() {

    companion object {
        /** Manual DI: takes the repository from the [ServiceLocator]. */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            // Relies on the default today, so the factory always starts at the device's current
            // date.
            initializer { LogViewModel(ServiceLocator.dailyLogRepository) }
        }
    }

    private val selected = MutableStateFlow(today)
    /**
     * Reset by every accepted selectDate, so unlocking one past day never carries over to another.
     */
    private val unlocked = MutableStateFlow(false)
    private val todayDate = today

    /**
     * With no replay, tryEmit buffers up to 8 toasts for slow collectors; beyond that, or with no
     * collector, toasts are dropped rather than suspending.
     */
    private val _toasts = MutableSharedFlow<LogToast>(extraBufferCapacity = 8)
    val toasts: SharedFlow<LogToast> = _toasts.asSharedFlow()

    val uiState: StateFlow<LogUiState> = combine(
        selected,
        unlocked,
        repository.observeAll(),
        repository.observeCatalog(RemedyKind.MED),
        repository.observeCatalog(RemedyKind.SUPP),
    ) { date, unlockedPast, allLogs, meds, sups ->
        val current = allLogs.find { it.date == date.toString() } ?: DayLog(date.toString())
        // Rows whose date doesn't parse are left out of the marked dates instead of failing the
        // whole state.
        val loggedDates = allLogs.mapNotNull {
            runCatching { LocalDate.parse(it.date) }.getOrNull()
        }.toSet()
        val isPast = date.isBefore(todayDate)
        val isLogged = date in loggedDates
        // Example: yesterday with a saved log and no unlock is locked; yesterday without a log, or
        // today, stays editable.
        val locked = isPast && isLogged && !unlockedPast
        val prevDate = date.minusDays(1)
        val prevLog = allLogs.find { it.date == prevDate.toString() }
        LogUiState(
            selectedDate = date,
            today = todayDate,
            log = current,
            datesWithData = loggedDates,
            meds = meds,
            supps = sups,
            yesterdayMeds = prevLog?.medications ?: emptyList(),
            yesterdaySupps = prevLog?.supplements ?: emptyList(),
            locked = locked,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), LogUiState(today, today))

    fun selectDate(date: LocalDate) {
        // Future dates are ignored; today and earlier are accepted.
        if (!date.isAfter(todayDate)) {
            selected.value = date
            unlocked.value = false
        }
    }

    fun unlock() {
        unlocked.value = true
    }

    private fun persist(updated: DayLog) {
        // Skips the save and the toast when the copy equals the current log, e.g. choosing the
        // mood value already set.
        if (updated == currentLog()) return
        viewModelScope.launch {
            repository.save(updated)
            _toasts.tryEmit(LogToast("Saved", check = true))
        }
    }

    private fun currentLog(): DayLog = uiState.value.log

    fun setFlow(level: FlowLevel) {
        val current = currentLog()
        // Choosing the level already set clears flow to null.
        persist(current.copy(flow = if (current.flow == level) null else level))
    }

    fun setSymptom(symptom: Symptom, value: Int) {
        val current = currentLog()
        persist(
            when (symptom) {
                Symptom.BLOATING -> current.copy(bloating = value)
                Symptom.CRAMPING -> current.copy(cramping = value)
                Symptom.FATIGUE -> current.copy(fatigue = value)
                Symptom.ACNE -> current.copy(acne = value)
            },
        )
    }

    fun setMood(slot: MoodSlot, value: Int) {
        val current = currentLog()
        persist(
            when (slot) {
                MoodSlot.MORNING -> current.copy(moodMorning = value)
                MoodSlot.NOON -> current.copy(moodNoon = value)
                MoodSlot.EVENING -> current.copy(moodEvening = value)
            },
        )
    }

    fun toggleRemedy(kind: RemedyKind, name: String) {
        val current = currentLog()
        val list = if (kind == RemedyKind.MED) current.medications else current.supplements
        // A present name is removed; an absent one is appended at the end.
        val updated = if (name in list) list - name else list + name
        persist(
            if (kind == RemedyKind.MED) current.copy(medications = updated)
            else current.copy(supplements = updated),
        )
    }

    fun addRemedy(kind: RemedyKind, rawName: String) {
        val trimmed = rawName.trim()
        if (trimmed.isEmpty()) return
        viewModelScope.launch {
            val existing = repository.getCatalog(kind)
            // The check ignores case, so "iron" is rejected when "Iron" exists.
            if (existing.any { it.name.equals(trimmed, ignoreCase = true) }) {
                _toasts.tryEmit(LogToast("\"$trimmed\" is already in your list"))
                return@launch
            }
            // The current catalog size is passed as the third argument, so a catalog of 3 items
            // passes 3.
            repository.addToCatalog(kind, trimmed, existing.size)

            // Auto-check the newly added item for the current day.
            val current = currentLog()
            val list = if (kind == RemedyKind.MED) current.medications else current.supplements
            if (trimmed !in list) {
                val updated = if (kind == RemedyKind.MED) current.copy(medications = list + trimmed)
                else current.copy(supplements = list + trimmed)
                // Saved directly rather than through persist, so the "Saved" toast shows even when
                // the name was already checked.
                repository.save(updated)
            }
            _toasts.tryEmit(LogToast("Saved", check = true))
        }
    }

    fun copyYesterday(kind: RemedyKind) {
        viewModelScope.launch {
            // Uses the selected date, not today, and reads the previous day from the repository
            // rather than from uiState.
            val prevDate = selected.value.minusDays(1)
            val prevLog = repository.getDay(prevDate.toString())
            val prevList = if (kind == RemedyKind.MED) prevLog?.medications else prevLog?.supplements
            val noun = if (kind == RemedyKind.MED) "medications" else "supplements"

            if (prevList.isNullOrEmpty()) {
                _toasts.tryEmit(LogToast("No $noun logged yesterday"))
                return@launch
            }

            // Ensure yesterday's items exist in the catalog (create them if they don't).
            val catalog = repository.getCatalog(kind)
            val catalogNames = catalog.map { it.name }.toSet()
            // Unlike addRemedy, this match is case-sensitive; missing names are appended after the
            // existing entries in yesterday's order.
            val missing = prevList.filterNot { it in catalogNames }
            if (missing.isNotEmpty()) {
                missing.forEachIndexed { index, name ->
                    repository.addToCatalog(kind, name, catalog.size + index)
                }
            }

            val current = currentLog()
            val list = if (kind == RemedyKind.MED) current.medications else current.supplements
            // Example: current [A, B] with yesterday [B, C] gives [A, B, C].
            val newList = (list + prevList).distinct()
            // An unchanged list means every item from yesterday was already logged, so nothing is
            // saved.
            if (newList == list) {
                _toasts.tryEmit(LogToast("Yesterday's $noun are already logged", check = true))
                return@launch
            }

            val updated = if (kind == RemedyKind.MED) current.copy(medications = newList)
            else current.copy(supplements = newList)
            repository.save(updated)
            _toasts.tryEmit(LogToast("Copied yesterday's $noun", check = true))
        }
    }

    fun removeRemedy(item: CatalogItem) {
        viewModelScope.launch {
            // Only the catalog changes here; this method does not edit any day log that lists the
            // name.
            repository.removeFromCatalog(item)
        }
    }
}
