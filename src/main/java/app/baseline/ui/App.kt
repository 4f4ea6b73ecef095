/*
 * Loads the settings, then shows a single full screen, picked in priority order: the lock,
 * onboarding, What's new, and finally the tabbed main screen. A version check runs once in the
 * background, and its result feeds the update banner on Today. The unlock state and the chosen tab
 * survive recreation. The pending update does not, so the check runs again after recreation.
 */
package app.baseline.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.fragment.app.FragmentActivity
import app.baseline.BuildConfig
import app.baseline.data.ServiceLocator
import app.baseline.data.dto.AppVersionDto
import app.baseline.data.settings.Settings
import app.baseline.ui.components.StubScreen
import app.baseline.ui.insights.InsightsScreen
import app.baseline.ui.log.LogScreen
import app.baseline.ui.more.MoreScreen
import app.baseline.ui.more.WhatsNewScreen
import app.baseline.ui.nav.BloomTab
import app.baseline.ui.onboarding.OnboardingScreen
import app.baseline.ui.theme.AppTheme
import app.baseline.ui.theme.PetalSpace
import app.baseline.ui.today.TodayScreen
import kotlinx.coroutines.launch

/**
 * The whole app: the app lock, onboarding and What's new come first when they apply, then the
 * four tabs.
 */
@Composable
fun App() {
    val store = ServiceLocator.settingsStore
    // Null until the store's first read, so onboarding never flashes up for an onboarded user.
    val settings by store.settings.collectAsState(initial = null as Settings?)
    // Used both to check whether the device can authenticate and to run the prompt.
    val context = LocalContext.current
    val uriHandler = LocalUriHandler.current
    val scope = rememberCoroutineScope()
    // Unlocking lasts for this run of the app only. Null until settings load: the lock applies as
    // the app opens, so turning it on in Settings doesn't lock the running app.
    var unlocked by rememberSaveable { mutableStateOf<Boolean?>(null) }
    // Survives configuration changes, so a rotation keeps the open tab.
    var tab by rememberSaveable { mutableStateOf(BloomTab.TODAY) }
    // Non-null only when the server offers a build newer than this one.
    var update by remember { mutableStateOf<AppVersionDto?>(null) }
    // Keyed on Unit, so the call runs once per entry into composition and not on every
    // recomposition. Only a strictly higher code counts: server 12 against build 11 shows the
    // banner, while 11 against 11 does not.
    LaunchedEffect(Unit) {
        // Offline or a failed call shows no banner.
        update = runCatching { ServiceLocator.api.appVersion() }.getOrNull()
            ?.takeIf { it.versionCode > BuildConfig.VERSION_CODE }
    }

    // Nothing is drawn until the settings load, so no branch below ever sees the initial null.
    val s = settings ?: return
    // This is the only place unlocked is set from the settings: false if the lock is on, true
    // otherwise. Writing state here schedules one more recomposition.
    if (unlocked == null) unlocked = !s.lockEnabled
    // The stored theme wraps every branch, the lock screen included.
    AppTheme(s.theme) {
        Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            when {
                // The lock comes first, so onboarding and What's new stay behind it. On a device
                // that cannot authenticate, this branch fails and the app opens as if it were
                // unlocked.
                unlocked == false && s.lockEnabled && AppLock.canAuthenticate(context) -> Box(Modifier.fillMaxSize()) {
                    StubScreen("🔒", "Bloom is locked", "Unlock with your fingerprint, face or screen lock.")
                    // A successful prompt sets unlocked to true, and the when then falls through
                    // to the next branch.
                    Button(
                        onClick = { AppLock.authenticate(context as FragmentActivity) { unlocked = true } },
                        modifier = Modifier.align(Alignment.BottomCenter).padding(PetalSpace.xxl),
                    ) { Text("Unlock") }
                }
                !s.onboarded -> OnboardingScreen(onDone = {})
                // Going back stores the current version code, and the settings flow emits again.
                // The branch then stops matching, so the screen shows once per new build: with
                // last seen 11 and build 12 it shows until 12 is stored.
                s.lastSeenVersion < BuildConfig.VERSION_CODE -> WhatsNewScreen(
                    onBack = { scope.launch { store.setLastSeenVersion(BuildConfig.VERSION_CODE) } },
                )
                else -> Scaffold(
                    bottomBar = {
                        NavigationBar {
                            // One item for each BloomTab entry, in declaration order.
                            BloomTab.entries.forEach { entry ->
                                NavigationBarItem(
                                    selected = tab == entry,
                                    onClick = { tab = entry },
                                    icon = { Icon(entry.icon, contentDescription = null) },
                                    label = { Text(entry.label) },
                                )
                            }
                        }
                    },
                ) { padding ->
                    Box(Modifier.padding(padding)) {
                        // Only the selected tab is composed; switching tabs drops the state the
                        // other screens hold in plain remember.
                        when (tab) {
                            // update is read when the banner is tapped, so the newest result is
                            // the one opened.
                            BloomTab.TODAY -> TodayScreen(
                                onGoToLog = { tab = BloomTab.LOG },
                                updateAvailable = update?.versionCode,
                                onUpdate = { update?.let { uriHandler.openUri(it.downloadUrl) } },
                            )
                            BloomTab.LOG -> LogScreen()
                            BloomTab.INSIGHTS -> InsightsScreen()
                            BloomTab.MORE -> MoreScreen()
                        }
                    }
                }
            }
        }
    }
}
