package app.baseline.ui.log

import app.baseline.data.local.CatalogItem
import app.baseline.data.local.DayLog
import java.time.LocalDate

/** Reactive screen state: the selected day and the data shown for it. */
data class LogUiState(
    val selectedDate: LocalDate = LocalDate.now(),
    val today: LocalDate = LocalDate.now(),
    val log: DayLog = DayLog(LocalDate.now().toString()),
    val datesWithData: Set<LocalDate> = emptySet(),
    val meds: List<CatalogItem> = emptyList(),
    val supps: List<CatalogItem> = emptyList(),
    /** Yesterday's meds and supps. */
    val yesterdayMeds: List<String> = emptyList(),
    val yesterdaySupps: List<String> = emptyList(),
    val locked: Boolean = false,
)
