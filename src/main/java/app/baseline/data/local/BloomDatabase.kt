/*
 * Declares the Room database holding day logs and catalog items at schema version 1. Converters
 * maps field types that SQLite can't store directly, such as the remedy kind.
 */
package app.baseline.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
    entities = [DayLog::class, CatalogItem::class],
    version = 1,
    exportSchema = false,
)
@TypeConverters(Converters::class)
abstract class BloomDatabase : RoomDatabase() {
    abstract fun dayLogDao(): DayLogDao
    abstract fun catalogDao(): CatalogDao

    companion object {
        /**
         * Each call builds a new instance on the same bloom.db file, and no migrations are
         * registered.
         */
        fun build(context: Context): BloomDatabase =
            Room.databaseBuilder(context, BloomDatabase::class.java, "bloom.db")
                .build()
    }
}
