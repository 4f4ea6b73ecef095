/*
 * Backs a settings and data-management screen by forwarding user actions to a DailyLogRepository
 * and a SettingsStore. Settings are exposed as a StateFlow that starts from a default Settings()
 * and follows the store while collected. Each setter launches its write in viewModelScope and
 * returns the Job, so a caller can wait for it. Import and export are suspend functions the caller
 * runs in its own coroutine, while clearing and resetting launch their own.
 */
package app.baseline.ui.more

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.baseline.data.DailyLogRepository
import app.baseline.data.ServiceLocator
import app.baseline.data.importer.BloomExporter
import app.baseline.data.importer.BloomImporter
import app.baseline.data.importer.ParsedImport
import app.baseline.data.settings.Settings
import app.baseline.data.settings.SettingsStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MoreViewModel(
    private val repository: DailyLogRepository,
    private val settingsStore: SettingsStore,
) : ViewModel() {

    /**
     * Built once per view model around the same repository that export and clearing use.
     */
    private val importer = BloomImporter(repository)

    /**
     * Upstream collection stops 5 seconds after the last subscriber leaves, so a short
     * configuration change keeps it running; until the store emits, readers see the default
     * Settings().
     */
    val settings: StateFlow<Settings> = settingsStore.settings
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), Settings())

    fun setName(value: String): Job = viewModelScope.launch { settingsStore.setName(value) }
    fun setAvatar(value: String): Job = viewModelScope.launch { settingsStore.setAvatar(value) }
    fun setTheme(value: String): Job = viewModelScope.launch { settingsStore.setTheme(value) }
    fun setCycleLength(value: Int): Job = viewModelScope.launch { settingsStore.setCycleLength(value) }
    fun setHaptic(value: Int): Job = viewModelScope.launch { settingsStore.setHaptic(value) }
    fun setLockEnabled(value: Boolean): Job = viewModelScope.launch { settingsStore.setLockEnabled(value) }
    fun setShowNextPeriodDuringPeriod(value: Boolean): Job =
        viewModelScope.launch { settingsStore.setShowNextPeriodDuringPeriod(value) }

    /**
     * The parsed result goes back to the caller and is not kept here, so the UI must handle it
     * itself.
     */
    suspend fun importJson(json: String): ParsedImport = importer.import(json)

    /**
     * Reads every log from the repository at call time and hands them to the exporter to build the
     * JSON text.
     */
    suspend fun exportJson(): String = BloomExporter.export(repository.getAll())

    /**
     * Clears only the logs and leaves settings untouched, unlike factoryReset.
     */
    fun clearTracking(): Job = viewModelScope.launch { repository.clearLogs() }

    // Wipes all stored data first, then resets the settings.
    fun factoryReset(): Job = viewModelScope.launch {
        // Both calls run one after the other in one coroutine, so settingsStore.clear runs only if
        // clearAll completes without throwing.
        repository.clearAll()
        settingsStore.clear()
    }

    companion object {
        /**
         * Takes its dependencies from ServiceLocator, so screens can obtain this view model
         * through the factory without passing constructor arguments.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                MoreViewModel(
                    ServiceLocator.dailyLogRepository,
                    ServiceLocator.settingsStore,
                )
            }
        }
    }
}
