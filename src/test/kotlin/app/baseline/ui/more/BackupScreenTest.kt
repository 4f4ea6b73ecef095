/*
 * Walks the backup screen end to end against the test backend. The first launch turns backup on,
 * adds a recovery passphrase, backs up and restores on this phone. A second launch acts as a fresh
 * install: it restores with token and passphrase, then disables backup and wipes the remote copy.
 * The backend is read directly through ServiceLocator.api to confirm what was uploaded and what
 * was deleted.
 */
package app.baseline.ui.more

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.performTextReplacement
import app.baseline.TestEnv
import app.baseline.awaitNode
import app.baseline.data.ServiceLocator
import app.baseline.data.local.DayLog
import app.baseline.data.local.FlowLevel
import app.baseline.openSettings
import app.baseline.tap
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class BackupScreenTest {

    @get:Rule val compose = createEmptyComposeRule()

    private val repo get() = ServiceLocator.dailyLogRepository
    private val day = DayLog("2024-05-01", flow = FlowLevel.MEDIUM, medications = listOf("Ibuprofen"))

    /**
     * Several fields share a label, so index picks which one. The second Backup token field
     * belongs to the new-phone restore section.
     */
    private fun type(label: String, text: String, index: Int = 0) =
        compose.onAllNodes(hasText(label) and hasSetTextAction())[index].performTextReplacement(text)

    /**
     * Allows 20 seconds because these outcomes wait on backend calls.
     */
    private fun tapAndAwait(button: String, outcome: String) {
        compose.tap(button)
        compose.awaitNode(hasText(outcome), 20_000)
    }

    private fun openBackup() {
        compose.openSettings()
        compose.tap("Backup & restore")
        compose.awaitNode(hasText("Restore on a new phone"))
    }

    private fun storedDay() = runBlocking { repo.getDay(day.date) }

    @Test
    fun backupRestoreAndWipeThroughTheScreen() {
        TestEnv.reset()
        runBlocking { repo.save(day) }
        val token = TestEnv.backend.issueBackupToken()
        TestEnv.launch().use {
            openBackup()
            type("Backup token", token)
            tapAndAwait("Turn on backup", "Backup is on and your data is saved 🌷")
            // The uploaded blob is non-empty, which proves that turning backup on also uploads
            // straight away.
            assertTrue(runBlocking { ServiceLocator.api.getBackup("Bearer $token").blob }.isNotEmpty())

            type("Recovery passphrase", "tulip meadow")
            tapAndAwait("Add recovery passphrase", "Recovery passphrase set — backing up 🌷")
            tapAndAwait("Back up now", "Backed up 🌷")

            runBlocking { repo.clearLogs() }
            tapAndAwait("Restore on this phone", "Restored from your backup 🌸")
            assertEquals(day, storedDay())
        }

        // Turns backup off locally but keeps the remote copy, and clears the logs, so the second
        // launch starts like a new phone.
        runBlocking {
            ServiceLocator.backupManager.disable(deleteRemote = false)
            repo.clearLogs()
        }
        TestEnv.launch().use {
            openBackup()
            type("Backup token", token, index = 1)
            type("Recovery passphrase", "tulip meadow")
            tapAndAwait("Restore from backup", "Your data was restored 🌸")
            assertEquals(day, storedDay())

            tapAndAwait("Disable & wipe", "Backup turned off.")
            // After the wipe, fetching the backup fails with HTTP 404, showing the remote copy is
            // gone. If no exception were thrown, the cast of null would fail instead.
            val gone = runCatching { runBlocking { ServiceLocator.api.getBackup("Bearer $token") } }
            assertEquals(404, (gone.exceptionOrNull() as HttpException).code())
        }
    }
}
