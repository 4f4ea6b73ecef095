/*
 * Checks the update banner against the version offered by the test backend. An offer newer than
 * the build shows a banner whose button opens the download. With no newer offer, no banner
 * appears.
 */
package app.baseline.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import app.baseline.BuildConfig
import app.baseline.TestEnv
import app.baseline.awaitNode
import app.baseline.tap
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateBannerTest {

    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun newerVersionShowsBannerThatOpensTheDownload() {
        TestEnv.reset()
        // One above the built version code counts as newer.
        TestEnv.backend.offeredVersionCode = BuildConfig.VERSION_CODE + 1
        TestEnv.launch().use {
            compose.awaitNode(hasText("An update is ready 🌷"))
            compose.tap("Update Petal")
            // The Robolectric application shadow records started activities, so the button's view
            // intent can be read back and compared with the offered URL.
            val started = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals(Uri.parse(TestEnv.backend.offeredDownloadUrl), started.data)
        }
    }

    @Test
    fun currentVersionShowsNoBanner() {
        TestEnv.reset()
        TestEnv.launch().use {
            compose.awaitNode(hasText("Let's begin your bloom"))
            // Polls for about a second so that a late update check would have time to show the
            // banner. Checking for absence straight away would pass trivially.
            repeat(10) { Thread.sleep(100); compose.waitForIdle() }
            compose.onAllNodes(hasText("An update is ready 🌷")).assertCountEquals(0)
        }
    }
}
