/*
 * Checks the Room-backed daily log repository and the settings store after a clean reset. A saved
 * day reads back equal, lists come newest first, a day saved empty is removed, and the setters
 * clamp or trim their values.
 */
package app.baseline.data

import app.baseline.TestEnv
import app.baseline.data.local.DayLog
import app.baseline.data.local.FlowLevel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    @Before fun setUp() = TestEnv.reset()

    @Test
    fun daysRoundTripThroughRoomAndAnEmptiedDayDeletesItsRow() = runBlocking {
        val repo = ServiceLocator.dailyLogRepository
        val day = DayLog("2026-03-02", flow = FlowLevel.LIGHT, cramping = 2, moodEvening = 0, medications = listOf("Iron"))
        repo.save(day)
        repo.save(DayLog("2026-03-05", acne = 1))
        assertEquals(day, repo.getDay("2026-03-02"))
        // observeAll lists the newer date first.
        assertEquals(listOf("2026-03-05", "2026-03-02"), repo.observeAll().first().map { it.date })
        assertEquals(listOf("2026-03-02"), repo.observeRange("2026-03-01", "2026-03-03").first().map { it.date })
        // Saving a day with no data deletes its row instead of storing an empty one, which leaves
        // one row.
        repo.save(DayLog("2026-03-02"))
        assertNull(repo.getDay("2026-03-02"))
        assertEquals(1, repo.count())
    }

    @Test
    fun settingsRoundTripWithTheirClamps() = runBlocking {
        val store = ServiceLocator.settingsStore
        store.setName("  Ada ")
        // Out-of-range values are clamped and the name is trimmed: cycle length 60 becomes 45, and
        // haptic −1 becomes 0.
        store.setCycleLength(60)
        store.setHaptic(-1)
        store.setPeriodConfirmedOver("2026-03-04")
        var s = store.settings.first()
        assertEquals(listOf("Ada", 45, 0, "2026-03-04"), listOf(s.name, s.cycleLength, s.haptic, s.periodConfirmedOver))
        // A length of 10 rises to the minimum of 20, and null clears the confirmed date.
        store.setCycleLength(10)
        store.setPeriodConfirmedOver(null)
        s = store.settings.first()
        assertEquals(20, s.cycleLength)
        assertNull(s.periodConfirmedOver)
    }
}
