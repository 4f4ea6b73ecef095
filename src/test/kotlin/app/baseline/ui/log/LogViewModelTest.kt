/*
 * Tests LogViewModel directly, with no screen. Before each test Main is swapped for an unconfined
 * test dispatcher, and it is restored afterwards. Work the model starts on Main therefore runs at
 * once on the calling thread.
 */
package app.baseline.ui.log

import app.baseline.TestEnv
import app.baseline.data.ServiceLocator
import app.baseline.data.local.DayLog
import app.baseline.data.local.RemedyKind
import app.baseline.ui.UserSteps.day
import app.baseline.ui.UserSteps.daysAgo
import app.baseline.ui.UserSteps.seed
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogViewModelTest {

    @Before fun mainDispatcher() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After fun resetDispatcher() = Dispatchers.resetMain()

    @Test
    fun copyYesterdayOfAKindYesterdayLacksSaysSoAndLogsNothing() = runBlocking {
        TestEnv.reset()
        seed(DayLog(daysAgo(1).toString(), supplements = listOf("Magnesium")))
        val model = LogViewModel(ServiceLocator.dailyLogRepository)
        // Started undispatched so that first() is already collecting before copyYesterday runs,
        // and a toast emitted straight away is not missed. The timeout fails the test instead of
        // letting it hang if no toast comes.
        val toast = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(5_000) { model.toasts.first() } }
        model.copyYesterday(RemedyKind.MED)
        // Yesterday only has supplements, so copying medications finds nothing. A toast says so
        // and today stays unsaved.
        assertEquals(LogToast("No medications logged yesterday"), toast.await())
        assertNull(day(daysAgo(0)))
    }
}
