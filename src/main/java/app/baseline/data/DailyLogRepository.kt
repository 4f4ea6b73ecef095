package app.baseline.data

import app.baseline.data.local.CatalogDao
import app.baseline.data.local.CatalogItem
import app.baseline.data.local.DayLog
import app.baseline.data.local.DayLogDao
import app.baseline.data.local.RemedyKind
import kotlinx.coroutines.flow.Flow

/**
 * Local data for one signed-in user — pure Room, no network.
 */
class DailyLogRepository(
    private val dayLogDao: DayLogDao,
    private val catalogDao: CatalogDao,
) {
    // ---- Day logs ----

    fun observeDay(date: String): Flow<DayLog?> = dayLogDao.observeByDate(date)

    fun observeAll(): Flow<List<DayLog>> = dayLogDao.observeAll()

    fun observeRange(startInclusive: String, endInclusive: String): Flow<List<DayLog>> =
        dayLogDao.observeRange(startInclusive, endInclusive)

    suspend fun getDay(date: String): DayLog? = dayLogDao.getByDate(date)

    suspend fun getAll(): List<DayLog> = dayLogDao.getAll()

    suspend fun count(): Int = dayLogDao.count()

    /**
     * Persist an entry. An entry with nothing logged deletes its row instead.
     */
    suspend fun save(log: DayLog) {
        // Saving an empty entry removes any stored row for that day. count() and observeAll() then
        // only reflect days with something logged.
        if (log.isEmpty) dayLogDao.delete(log) else dayLogDao.upsert(log)
    }

    suspend fun upsertAll(logs: List<DayLog>) = dayLogDao.upsertAll(logs)

    /** Wipe all logs — local data only. */
    suspend fun clearLogs() = dayLogDao.clear()

    // ---- Catalogs ----

    fun observeCatalog(kind: RemedyKind): Flow<List<CatalogItem>> = catalogDao.observeByKind(kind)
    suspend fun getCatalog(kind: RemedyKind): List<CatalogItem> = catalogDao.getByKind(kind)

    suspend fun addToCatalog(kind: RemedyKind, name: String, sortOrder: Int) {
        // The name is stored trimmed, e.g. "  Ginger " becomes "Ginger". The caller supplies
        // sortOrder.
        catalogDao.upsert(CatalogItem(kind = kind, name = name.trim(), sortOrder = sortOrder))
    }

    suspend fun removeFromCatalog(item: CatalogItem) = catalogDao.delete(item)

    suspend fun upsertCatalog(items: List<CatalogItem>) = catalogDao.upsertAll(items)

    /** Wipe both catalogs — local data only. */
    suspend fun clearCatalog() = catalogDao.clear()

    // ---- Combined ----

    /** Wipe everything local. */
    suspend fun clearAll() {
        // The two clears run one after another with no shared transaction. If the catalog clear
        // throws, the logs are already gone.
        dayLogDao.clear()
        catalogDao.clear()
    }
}
