package app.baseline.ui.more

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import app.baseline.data.ServiceLocator
import app.baseline.data.backup.BackupManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Drives [BackupManager] — enable/disable, back up, and the two restores — off the main thread, and
 * reports each outcome (or its friendly error) so the screen can show it. State is a few mirrored getters
 * re-read after every successful call.
 */
class BackupViewModel(private val manager: BackupManager) : ViewModel() {

    /** Cloud backup is configured. */
    var configured by mutableStateOf(manager.isConfigured); private set
    /** A recovery passphrase is stored. */
    var hasRecovery by mutableStateOf(manager.hasRecovery); private set
    /** Time of the last backup, as reported by the manager. */
    var lastBackupAt by mutableLongStateOf(manager.lastBackupAt); private set

    /**
     * Called only after a successful operation, never on failure.
     */
    private fun refresh() {
        configured = manager.isConfigured
        hasRecovery = manager.hasRecovery
        lastBackupAt = manager.lastBackupAt
    }

    /**
     * Runs [block] on the IO dispatcher, refreshes the mirrored state, and returns null on success or the
     * user-facing error message on failure. Every backup operation funnels through here.
     */
    private suspend fun runOp(block: suspend () -> Unit): String? = try {
        // Only the block runs on IO; refresh below runs back on the caller's context.
        withContext(Dispatchers.IO) { block() }
        // Skipped when the block throws, so a failed operation leaves the mirrored state as last
        // read.
        refresh()
        null
    } catch (e: BackupManager.BackupException) {
        // A BackupException without a message gets the generic text; other exceptions never show
        // their own message.
        e.message ?: "Something went wrong."
    } catch (e: Exception) {
        "Something went wrong."
    }

    /** First-time setup; a blank passphrase means no recovery passphrase. */
    suspend fun enable(token: String, passphrase: String): String? =
        runOp { manager.enable(token, passphrase.takeIf { it.isNotBlank() }?.toCharArray()) }

    /** Add (or change) the optional recovery passphrase. */
    suspend fun addRecovery(passphrase: String): String? =
        runOp { manager.setRecoveryPassphrase(passphrase.toCharArray()) }

    /** Back up now. */
    suspend fun backupNow(): String? = runOp { manager.backupNow() }

    /** Restore on this same device. */
    suspend fun restoreSameDevice(): String? = runOp { manager.restoreSameDevice() }

    /** Restore on a new device using the token and the recovery passphrase. */
    suspend fun restoreOnNewDevice(token: String, passphrase: String): String? =
        runOp { manager.restoreOnNewDevice(token, passphrase.toCharArray()) }

    /** Turn off backup. */
    suspend fun disable(): String? = runOp { manager.disable(true) }

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            // The manager comes from ServiceLocator, so the screen passes no constructor
            // arguments.
            initializer { BackupViewModel(ServiceLocator.backupManager) }
        }
    }
}
