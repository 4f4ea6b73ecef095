/*
 * Reads and writes day_log rows keyed by their date string; the Flow-returning queries re-emit
 * whenever the table changes, while suspend ones run once.
 */
package app.baseline.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface DayLogDao {

    /** All logs, newest first. */
    @Query("SELECT * FROM day_log ORDER BY date DESC")
    fun observeAll(): Flow<List<DayLog>>

    @Query("SELECT * FROM day_log ORDER BY date DESC")
    suspend fun getAll(): List<DayLog>

    /**
     * BETWEEN compares the date strings as text and includes both ends, so it follows calendar
     * order only if those strings sort that way.
     */
    @Query("SELECT * FROM day_log WHERE date BETWEEN :startInclusive AND :endInclusive ORDER BY date ASC")
    fun observeRange(startInclusive: String, endInclusive: String): Flow<List<DayLog>>

    /**
     * Emits null while no row exists for that date.
     */
    @Query("SELECT * FROM day_log WHERE date = :date LIMIT 1")
    fun observeByDate(date: String): Flow<DayLog?>

    @Query("SELECT * FROM day_log WHERE date = :date LIMIT 1")
    suspend fun getByDate(date: String): DayLog?

    /** Insert or update a day row (REPLACE is an upsert keyed by the date PK). */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(log: DayLog)

    /**
     * Any row whose date already exists is replaced whole.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(logs: List<DayLog>)

    /**
     * Room matches the row by its date key only.
     */
    @Delete
    suspend fun delete(log: DayLog)

    @Query("DELETE FROM day_log")
    suspend fun clear()

    @Query("SELECT COUNT(*) FROM day_log")
    suspend fun count(): Int
}
