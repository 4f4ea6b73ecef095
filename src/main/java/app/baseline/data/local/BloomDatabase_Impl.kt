package app.baseline.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class BloomDatabase_Impl : BloomDatabase() {
  private val _dayLogDao: Lazy<DayLogDao> = lazy {
    DayLogDao_Impl(this)
  }

  private val _catalogDao: Lazy<CatalogDao> = lazy {
    CatalogDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "7956d46b421bf8b23dd9da5c64067d27", "861e2d3ce10f05ac98f5d2052863b2a1") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `day_log` (`date` TEXT NOT NULL, `flow` TEXT, `bloating` INTEGER NOT NULL, `cramping` INTEGER NOT NULL, `fatigue` INTEGER NOT NULL, `acne` INTEGER NOT NULL, `moodMorning` INTEGER NOT NULL, `moodNoon` INTEGER NOT NULL, `moodEvening` INTEGER NOT NULL, `medications` TEXT NOT NULL, `supplements` TEXT NOT NULL, PRIMARY KEY(`date`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `catalog_items` (`kind` TEXT NOT NULL, `name` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, PRIMARY KEY(`kind`, `name`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7956d46b421bf8b23dd9da5c64067d27')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `day_log`")
        connection.execSQL("DROP TABLE IF EXISTS `catalog_items`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsDayLogs: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsDayLogs.put("date", TableInfo.Column("date", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDayLogs.put("flow", TableInfo.Column("flow", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDayLogs.put("bloating", TableInfo.Column("bloating", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDayLogs.put("cramping", TableInfo.Column("cramping", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDayLogs.put("fatigue", TableInfo.Column("fatigue", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDayLogs.put("acne", TableInfo.Column("acne", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDayLogs.put("moodMorning", TableInfo.Column("moodMorning", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDayLogs.put("moodNoon", TableInfo.Column("moodNoon", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDayLogs.put("moodEvening", TableInfo.Column("moodEvening", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDayLogs.put("medications", TableInfo.Column("medications", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDayLogs.put("supplements", TableInfo.Column("supplements", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDayLogs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDayLogs: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDayLogs: TableInfo = TableInfo("day_log", _columnsDayLogs, _foreignKeysDayLogs,
            _indicesDayLogs)
        val _existingDayLogs: TableInfo = read(connection, "day_log")
        if (!_infoDayLogs.equals(_existingDayLogs)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |day_log(app.baseline.data.local.DayLog).
              | Expected:
              |""".trimMargin() + _infoDayLogs + """
              |
              | Found:
              |""".trimMargin() + _existingDayLogs)
        }
        val _columnsCatalogItems: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsCatalogItems.put("kind", TableInfo.Column("kind", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCatalogItems.put("name", TableInfo.Column("name", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCatalogItems.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCatalogItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCatalogItems: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCatalogItems: TableInfo = TableInfo("catalog_items", _columnsCatalogItems,
            _foreignKeysCatalogItems, _indicesCatalogItems)
        val _existingCatalogItems: TableInfo = read(connection, "catalog_items")
        if (!_infoCatalogItems.equals(_existingCatalogItems)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |catalog_items(app.baseline.data.local.CatalogItem).
              | Expected:
              |""".trimMargin() + _infoCatalogItems + """
              |
              | Found:
              |""".trimMargin() + _existingCatalogItems)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "day_log", "catalog_items")
  }

  public override fun clearAllTables() {
    super.performClear(false, "day_log", "catalog_items")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(DayLogDao::class, DayLogDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CatalogDao::class, CatalogDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun dayLogDao(): DayLogDao = _dayLogDao.value

  public override fun catalogDao(): CatalogDao = _catalogDao.value
}
