/*
 * Exercises CycleEngine.calculate on flow logs placed some days before a fixed today. It covers
 * how periods are grouped, the end checks, confirmed ends, the mid-cycle phases and the fallback
 * for a length of 0.
 */
package app.baseline.cycle

import app.baseline.data.local.DayLog
import app.baseline.data.local.FlowLevel
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CycleEngineTest {

    /**
     * Fixed, so every expected date and phase comes out the same on every run.
     */
    private val today = LocalDate.of(2026, 3, 20)

    private fun flow(vararg daysAgo: Long, level: FlowLevel = FlowLevel.MEDIUM) =
        daysAgo.map { DayLog(today.minusDays(it).toString(), flow = level) }

    private fun status(logs: List<DayLog>, length: Int = 28, confirmed: LocalDate? = null) =
        CycleEngine.calculate(logs, length, today, confirmed)

    @Test
    fun noBleedingOnOrBeforeTodayGivesNoStatus() {
        // No logs at all, flow of NONE only, and flow only after today all give null.
        assertNull(status(emptyList()))
        assertNull(status(flow(0, 1, level = FlowLevel.NONE)))
        assertNull(status(listOf(DayLog(today.plusDays(1).toString(), flow = FlowLevel.HEAVY))))
    }

    @Test
    fun gapsOfUpToThreeDaysStayOnePeriodAndFourStartANewOne() {
        // Days 10 and 7 ago are three days apart, so they join, and day 6 follows on: the period
        // starts 10 days ago and today is cycle day 11.
        val one = status(flow(10, 7, 6))!!
        assertEquals(today.minusDays(10), one.periodStart)
        assertEquals(11, one.cycleDay)
        // Four days apart, so the period restarts 6 days ago: today is cycle day 7 and the next
        // period falls 28 days after that start.
        val two = status(flow(10, 6))!!
        assertEquals(today.minusDays(6), two.periodStart)
        assertEquals(7, two.cycleDay)
        assertEquals(today.minusDays(6).plusDays(28), two.nextPeriod)
    }

    @Test
    fun menstrualLastsThreeDaysAfterFlowAndAsksForTheEndOnDaysTwoAndThree() {
        // Last flow 1 day ago gives menstrual without asking; 2 or 3 days ago gives menstrual and
        // asks for the end; 4 days ago gives follicular.
        assertEquals(CyclePhase.MENSTRUAL to false, status(flow(5, 1)).let { it!!.phase to it.needsEndCheck })
        assertEquals(CyclePhase.MENSTRUAL to true, status(flow(5, 2)).let { it!!.phase to it.needsEndCheck })
        assertEquals(CyclePhase.MENSTRUAL to true, status(flow(5, 3)).let { it!!.phase to it.needsEndCheck })
        assertEquals(CyclePhase.FOLLICULAR, status(flow(5, 4))!!.phase)
    }

    @Test
    fun confirmedEndClosesThePeriodUntilALaterFlowDay() {
        // Confirming the end on the last flow day closes the period at once, and new flow today
        // opens it again.
        val confirmed = status(flow(4, 2), confirmed = today.minusDays(2))!!
        assertEquals(CyclePhase.FOLLICULAR, confirmed.phase)
        assertFalse(confirmed.needsEndCheck)
        assertEquals(CyclePhase.MENSTRUAL, status(flow(4, 2, 0), confirmed = today.minusDays(2))!!.phase)
    }

    @Test
    fun phaseFollowsDaysSinceStartAroundMidCycle() {
        // Length 28: ovulation at 14, so days 12..15 since the start are the ovulation window.
        assertEquals(CyclePhase.FOLLICULAR, status(flow(11))!!.phase)
        assertEquals(CyclePhase.OVULATION, status(flow(12))!!.phase)
        assertEquals(CyclePhase.OVULATION, status(flow(15))!!.phase)
        assertEquals(CyclePhase.LUTEAL, status(flow(16))!!.phase)
        // A length of 0 falls back to 28 days.
        val fallback = status(flow(16), length = 0)!!
        assertEquals(CyclePhase.LUTEAL, fallback.phase)
        assertEquals(today.minusDays(16).plusDays(28), fallback.nextPeriod)
        // A period that started 40 days ago with length 28 puts the next period 12 days before
        // today, and it is not moved forward.
        assertTrue(status(flow(40))!!.nextPeriod.isBefore(today))
    }
}
