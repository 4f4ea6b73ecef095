/*
 * Exercises the backup manager against the test backend held by TestEnv. Each test writes day logs
 * through the repository, enables backup with a token and an optional recovery passphrase, and
 * then uploads and restores. Failures surface as BackupManager.BackupException. Its message is the
 * text the user sees, so the tests compare messages exactly.
 */
package app.baseline.data.backup

import app.baseline.TestEnv
import app.baseline.data.ServiceLocator
import app.baseline.data.local.DayLog
import app.baseline.data.local.FlowLevel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackupManagerTest {

    /**
     * Re-read from ServiceLocator on every use, so the instances in force after TestEnv.reset are
     * used rather than any captured when the class was constructed.
     */
    private val manager get() = ServiceLocator.backupManager
    private val repo get() = ServiceLocator.dailyLogRepository
    private val day = DayLog("2024-05-01", flow = FlowLevel.HEAVY, supplements = listOf("Iron"))

    @Before fun setUp() { TestEnv.reset() }

    /**
     * Runs the suspend block to completion inside assertThrows and returns the exception's
     * message. The test fails if no BackupException is thrown.
     */
    private fun failure(block: suspend () -> Unit): String? =
        assertThrows(BackupManager.BackupException::class.java) { runBlocking { block() } }.message

    @Test
    fun newPhoneRestoreNeedsTheRightPassphraseAndThenAdoptsTheBackup() = runBlocking {
        val token = TestEnv.backend.issueBackupToken()
        repo.save(day)
        manager.enable(token, "tulip meadow".toCharArray())
        manager.backupNow()
        // Turning backup off while keeping the remote copy, then clearing local logs, leaves a
        // state like a fresh phone that only knows the token and passphrase.
        manager.disable(deleteRemote = false)
        repo.clearLogs()

        assertEquals("That recovery passphrase didn't work.", failure { manager.restoreOnNewDevice(token, "daisy".toCharArray()) })
        // A wrong passphrase must leave nothing behind: the manager stays unconfigured and no days
        // are written.
        assertFalse(manager.isConfigured)
        assertEquals(0, repo.count())

        // The token is padded with spaces here, so a successful restore shows that surrounding
        // whitespace is tolerated.
        manager.restoreOnNewDevice(" $token ", "tulip meadow".toCharArray())
        assertEquals(day, repo.getDay(day.date))
        assertTrue(manager.isConfigured && manager.hasRecovery)
        repo.clearLogs()
        // A new-device restore leaves the manager configured, so a same-device restore works with
        // no further setup.
        manager.restoreSameDevice()
        assertEquals(day, repo.getDay(day.date))
    }

    @Test
    fun errorPathsGiveTheirMessages() = runBlocking {
        assertEquals("Backup isn't set up.", failure { manager.backupNow() })
        assertEquals("Backup isn't set up.", failure { manager.restoreSameDevice() })

        val unknown = "not-a-token"
        assertEquals("Couldn't reach your backup. Check your connection and token.", failure { manager.restoreOnNewDevice(unknown, "x".toCharArray()) })
        // Enabling with an unknown token is accepted. The failure only shows on upload, and
        // lastBackupAt stays 0.
        manager.enable(unknown, null)
        assertEquals("Couldn't upload your backup. Check your connection and token.", failure { manager.backupNow() })
        assertEquals(0L, manager.lastBackupAt)

        val token = TestEnv.backend.issueBackupToken()
        manager.enable(token, null)
        manager.backupNow()
        // A backup made with a null passphrase has no recovery key, so it can't be restored with a
        // passphrase on a new phone.
        assertEquals(
            "This backup has no recovery key, so it can't be restored on a new phone.",
            failure { manager.restoreOnNewDevice(token, "x".toCharArray()) },
        )
    }

    @Test
    fun backupKeepsItsOwnTokenWhileSignedIn() = runBlocking {
        ServiceLocator.authRepository.register("dee@example.com", "s3cret")
        val session = ServiceLocator.tokenStore.refreshToken
        repo.save(day)
        manager.enable(TestEnv.backend.issueBackupToken(), null)
        manager.backupNow()
        repo.clearLogs()
        manager.restoreSameDevice()
        assertEquals(day, repo.getDay(day.date))
        // The session's refresh token is unchanged afterwards, so backup calls use the backup
        // token, not the signed-in session.
        assertEquals(session, ServiceLocator.tokenStore.refreshToken)
    }
}
