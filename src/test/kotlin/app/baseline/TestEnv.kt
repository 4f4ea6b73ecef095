/*
 * Holds one BackendStub for the sandbox and prepares each test. reset installs the keystore, sets
 * the offered version, initialises ServiceLocator and clears the data, and then launch starts
 * MainActivity. awaitNode polls the semantics tree until a match appears or the timeout throws.
 */
package app.baseline

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.baseline.data.ServiceLocator
import app.baseline.stubs.AndroidKeyStoreStub
import app.baseline.stubs.BackendStub
import kotlinx.coroutines.runBlocking

/**
 * Shared set-up for the Robolectric tests. ServiceLocator keeps its lazies for the whole sandbox,
 * so each test starts from [reset], which wipes what earlier tests left and points the app at
 * the backend stand-in before anything builds its API client.
 */
object TestEnv {

    /**
     * Started on first use, and the API base property is set in the same step, so any test that
     * touches backend has the address ready.
     */
    val backend: BackendStub by lazy {
        BackendStub().also { System.setProperty("bloom.api.base", it.start()) }
    }

    /** A clean install; [onboarded] skips onboarding and What's new, as for a returning user. */
    fun reset(onboarded: Boolean = true) = runBlocking {
        AndroidKeyStoreStub.install()
        // Offers the build's own version code, undoing any other value an earlier test set.
        backend.offeredVersionCode = BuildConfig.VERSION_CODE
        // Must run before clearAppData, which reaches every store through ServiceLocator.
        ServiceLocator.init(ApplicationProvider.getApplicationContext())
        clearAppData()
        if (onboarded) {
            ServiceLocator.settingsStore.setOnboarded(true)
            ServiceLocator.settingsStore.setLastSeenVersion(BuildConfig.VERSION_CODE)
        }
    }

    /** Clears what a new install lacks: logs, catalog, settings, backup keys and account tokens. */
    suspend fun clearAppData() {
        ServiceLocator.dailyLogRepository.clearAll()
        ServiceLocator.settingsStore.clear()
        // deleteRemote false keeps the server's copy, the same copy a new phone would find.
        ServiceLocator.backupManager.disable(deleteRemote = false)
        ServiceLocator.tokenStore.clear()
    }

    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)
}

/** Waits for database, settings and network work off the main thread to show up on screen. */
fun ComposeTestRule.awaitNode(matcher: SemanticsMatcher, timeoutMillis: Long = 5_000) =
    waitUntil(timeoutMillis) { onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
