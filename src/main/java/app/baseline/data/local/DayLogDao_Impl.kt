package app.baseline.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class DayLogDao_Impl(
  __db: RoomDatabase,
) : DayLogDao {
  private val __db: RoomDatabase

  private val __converters: Converters = Converters()

  private val __insertAdapterOfDayLog: EntityInsertAdapter<DayLog>

  private val __deleteAdapterOfDayLog: EntityDeleteOrUpdateAdapter<DayLog>
  init {
    this.__db = __db
    this.__insertAdapterOfDayLog = object : EntityInsertAdapter<DayLog>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `day_log` (`date`,`flow`,`bloating`,`cramping`,`fatigue`,`acne`,`moodMorning`,`moodNoon`,`moodEvening`,`medications`,`supplements`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DayLog) {
        statement.bindText(1, entity.date)
        val _tmp: String? = __converters.flowToKey(entity.flow)
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp)
        }
        statement.bindLong(3, entity.bloating.toLong())
        statement.bindLong(4, entity.cramping.toLong())
        statement.bindLong(5, entity.fatigue.toLong())
        statement.bindLong(6, entity.acne.toLong())
        statement.bindLong(7, entity.moodMorning.toLong())
        statement.bindLong(8, entity.moodNoon.toLong())
        statement.bindLong(9, entity.moodEvening.toLong())
        val _tmp_1: String = __converters.listToJson(entity.medications)
        statement.bindText(10, _tmp_1)
        val _tmp_2: String = __converters.listToJson(entity.supplements)
        statement.bindText(11, _tmp_2)
      }
    }
    this.__deleteAdapterOfDayLog = object : EntityDeleteOrUpdateAdapter<DayLog>() {
      protected override fun createQuery(): String = "DELETE FROM `day_log` WHERE `date` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DayLog) {
        statement.bindText(1, entity.date)
      }
    }
  }

  public override suspend fun upsert(log: DayLog): Unit = performSuspending(__db, false, true) {
      _connection ->
    __insertAdapterOfDayLog.insert(_connection, log)
  }

  public override suspend fun upsertAll(logs: List<DayLog>): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfDayLog.insert(_connection, logs)
  }

  public override suspend fun delete(log: DayLog): Unit = performSuspending(__db, false, true) {
      _connection ->
    __deleteAdapterOfDayLog.handle(_connection, log)
  }

  public override fun observeAll(): Flow<List<DayLog>> {
    val _sql: String = "SELECT * FROM day_log ORDER BY date DESC"
    return createFlow(__db, false, arrayOf("day_log")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfFlow: Int = getColumnIndexOrThrow(_stmt, "flow")
        val _columnIndexOfBloating: Int = getColumnIndexOrThrow(_stmt, "bloating")
        val _columnIndexOfCramping: Int = getColumnIndexOrThrow(_stmt, "cramping")
        val _columnIndexOfFatigue: Int = getColumnIndexOrThrow(_stmt, "fatigue")
        val _columnIndexOfAcne: Int = getColumnIndexOrThrow(_stmt, "acne")
        val _columnIndexOfMoodMorning: Int = getColumnIndexOrThrow(_stmt, "moodMorning")
        val _columnIndexOfMoodNoon: Int = getColumnIndexOrThrow(_stmt, "moodNoon")
        val _columnIndexOfMoodEvening: Int = getColumnIndexOrThrow(_stmt, "moodEvening")
        val _columnIndexOfMedications: Int = getColumnIndexOrThrow(_stmt, "medications")
        val _columnIndexOfSupplements: Int = getColumnIndexOrThrow(_stmt, "supplements")
        val _result: MutableList<DayLog> = mutableListOf()
        while (_stmt.step()) {
          val _item: DayLog
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpFlow: FlowLevel?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfFlow)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfFlow)
          }
          _tmpFlow = __converters.keyToFlow(_tmp)
          val _tmpBloating: Int
          _tmpBloating = _stmt.getLong(_columnIndexOfBloating).toInt()
          val _tmpCramping: Int
          _tmpCramping = _stmt.getLong(_columnIndexOfCramping).toInt()
          val _tmpFatigue: Int
          _tmpFatigue = _stmt.getLong(_columnIndexOfFatigue).toInt()
          val _tmpAcne: Int
          _tmpAcne = _stmt.getLong(_columnIndexOfAcne).toInt()
          val _tmpMoodMorning: Int
          _tmpMoodMorning = _stmt.getLong(_columnIndexOfMoodMorning).toInt()
          val _tmpMoodNoon: Int
          _tmpMoodNoon = _stmt.getLong(_columnIndexOfMoodNoon).toInt()
          val _tmpMoodEvening: Int
          _tmpMoodEvening = _stmt.getLong(_columnIndexOfMoodEvening).toInt()
          val _tmpMedications: List<String>
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfMedications)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfMedications)
          }
          _tmpMedications = __converters.jsonToList(_tmp_1)
          val _tmpSupplements: List<String>
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfSupplements)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfSupplements)
          }
          _tmpSupplements = __converters.jsonToList(_tmp_2)
          _item = DayLog(_tmpDate,_tmpFlow,_tmpBloating,_tmpCramping,_tmpFatigue,_tmpAcne,_tmpMoodMorning,_tmpMoodNoon,_tmpMoodEvening,_tmpMedications,_tmpSupplements)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAll(): List<DayLog> {
    val _sql: String = "SELECT * FROM day_log ORDER BY date DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfFlow: Int = getColumnIndexOrThrow(_stmt, "flow")
        val _columnIndexOfBloating: Int = getColumnIndexOrThrow(_stmt, "bloating")
        val _columnIndexOfCramping: Int = getColumnIndexOrThrow(_stmt, "cramping")
        val _columnIndexOfFatigue: Int = getColumnIndexOrThrow(_stmt, "fatigue")
        val _columnIndexOfAcne: Int = getColumnIndexOrThrow(_stmt, "acne")
        val _columnIndexOfMoodMorning: Int = getColumnIndexOrThrow(_stmt, "moodMorning")
        val _columnIndexOfMoodNoon: Int = getColumnIndexOrThrow(_stmt, "moodNoon")
        val _columnIndexOfMoodEvening: Int = getColumnIndexOrThrow(_stmt, "moodEvening")
        val _columnIndexOfMedications: Int = getColumnIndexOrThrow(_stmt, "medications")
        val _columnIndexOfSupplements: Int = getColumnIndexOrThrow(_stmt, "supplements")
        val _result: MutableList<DayLog> = mutableListOf()
        while (_stmt.step()) {
          val _item: DayLog
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpFlow: FlowLevel?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfFlow)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfFlow)
          }
          _tmpFlow = __converters.keyToFlow(_tmp)
          val _tmpBloating: Int
          _tmpBloating = _stmt.getLong(_columnIndexOfBloating).toInt()
          val _tmpCramping: Int
          _tmpCramping = _stmt.getLong(_columnIndexOfCramping).toInt()
          val _tmpFatigue: Int
          _tmpFatigue = _stmt.getLong(_columnIndexOfFatigue).toInt()
          val _tmpAcne: Int
          _tmpAcne = _stmt.getLong(_columnIndexOfAcne).toInt()
          val _tmpMoodMorning: Int
          _tmpMoodMorning = _stmt.getLong(_columnIndexOfMoodMorning).toInt()
          val _tmpMoodNoon: Int
          _tmpMoodNoon = _stmt.getLong(_columnIndexOfMoodNoon).toInt()
          val _tmpMoodEvening: Int
          _tmpMoodEvening = _stmt.getLong(_columnIndexOfMoodEvening).toInt()
          val _tmpMedications: List<String>
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfMedications)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfMedications)
          }
          _tmpMedications = __converters.jsonToList(_tmp_1)
          val _tmpSupplements: List<String>
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfSupplements)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfSupplements)
          }
          _tmpSupplements = __converters.jsonToList(_tmp_2)
          _item = DayLog(_tmpDate,_tmpFlow,_tmpBloating,_tmpCramping,_tmpFatigue,_tmpAcne,_tmpMoodMorning,_tmpMoodNoon,_tmpMoodEvening,_tmpMedications,_tmpSupplements)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeRange(startInclusive: String, endInclusive: String):
      Flow<List<DayLog>> {
    val _sql: String =
        "SELECT * FROM day_log WHERE date BETWEEN ? AND ? ORDER BY date ASC"
    return createFlow(__db, false, arrayOf("day_log")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, startInclusive)
        _argIndex = 2
        _stmt.bindText(_argIndex, endInclusive)
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfFlow: Int = getColumnIndexOrThrow(_stmt, "flow")
        val _columnIndexOfBloating: Int = getColumnIndexOrThrow(_stmt, "bloating")
        val _columnIndexOfCramping: Int = getColumnIndexOrThrow(_stmt, "cramping")
        val _columnIndexOfFatigue: Int = getColumnIndexOrThrow(_stmt, "fatigue")
        val _columnIndexOfAcne: Int = getColumnIndexOrThrow(_stmt, "acne")
        val _columnIndexOfMoodMorning: Int = getColumnIndexOrThrow(_stmt, "moodMorning")
        val _columnIndexOfMoodNoon: Int = getColumnIndexOrThrow(_stmt, "moodNoon")
        val _columnIndexOfMoodEvening: Int = getColumnIndexOrThrow(_stmt, "moodEvening")
        val _columnIndexOfMedications: Int = getColumnIndexOrThrow(_stmt, "medications")
        val _columnIndexOfSupplements: Int = getColumnIndexOrThrow(_stmt, "supplements")
        val _result: MutableList<DayLog> = mutableListOf()
        while (_stmt.step()) {
          val _item: DayLog
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpFlow: FlowLevel?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfFlow)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfFlow)
          }
          _tmpFlow = __converters.keyToFlow(_tmp)
          val _tmpBloating: Int
          _tmpBloating = _stmt.getLong(_columnIndexOfBloating).toInt()
          val _tmpCramping: Int
          _tmpCramping = _stmt.getLong(_columnIndexOfCramping).toInt()
          val _tmpFatigue: Int
          _tmpFatigue = _stmt.getLong(_columnIndexOfFatigue).toInt()
          val _tmpAcne: Int
          _tmpAcne = _stmt.getLong(_columnIndexOfAcne).toInt()
          val _tmpMoodMorning: Int
          _tmpMoodMorning = _stmt.getLong(_columnIndexOfMoodMorning).toInt()
          val _tmpMoodNoon: Int
          _tmpMoodNoon = _stmt.getLong(_columnIndexOfMoodNoon).toInt()
          val _tmpMoodEvening: Int
          _tmpMoodEvening = _stmt.getLong(_columnIndexOfMoodEvening).toInt()
          val _tmpMedications: List<String>
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfMedications)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfMedications)
          }
          _tmpMedications = __converters.jsonToList(_tmp_1)
          val _tmpSupplements: List<String>
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfSupplements)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfSupplements)
          }
          _tmpSupplements = __converters.jsonToList(_tmp_2)
          _item = DayLog(_tmpDate,_tmpFlow,_tmpBloating,_tmpCramping,_tmpFatigue,_tmpAcne,_tmpMoodMorning,_tmpMoodNoon,_tmpMoodEvening,_tmpMedications,_tmpSupplements)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeByDate(date: String): Flow<DayLog?> {
    val _sql: String = "SELECT * FROM day_log WHERE date = ? LIMIT 1"
    return createFlow(__db, false, arrayOf("day_log")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, date)
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfFlow: Int = getColumnIndexOrThrow(_stmt, "flow")
        val _columnIndexOfBloating: Int = getColumnIndexOrThrow(_stmt, "bloating")
        val _columnIndexOfCramping: Int = getColumnIndexOrThrow(_stmt, "cramping")
        val _columnIndexOfFatigue: Int = getColumnIndexOrThrow(_stmt, "fatigue")
        val _columnIndexOfAcne: Int = getColumnIndexOrThrow(_stmt, "acne")
        val _columnIndexOfMoodMorning: Int = getColumnIndexOrThrow(_stmt, "moodMorning")
        val _columnIndexOfMoodNoon: Int = getColumnIndexOrThrow(_stmt, "moodNoon")
        val _columnIndexOfMoodEvening: Int = getColumnIndexOrThrow(_stmt, "moodEvening")
        val _columnIndexOfMedications: Int = getColumnIndexOrThrow(_stmt, "medications")
        val _columnIndexOfSupplements: Int = getColumnIndexOrThrow(_stmt, "supplements")
        val _result: DayLog?
        if (_stmt.step()) {
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpFlow: FlowLevel?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfFlow)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfFlow)
          }
          _tmpFlow = __converters.keyToFlow(_tmp)
          val _tmpBloating: Int
          _tmpBloating = _stmt.getLong(_columnIndexOfBloating).toInt()
          val _tmpCramping: Int
          _tmpCramping = _stmt.getLong(_columnIndexOfCramping).toInt()
          val _tmpFatigue: Int
          _tmpFatigue = _stmt.getLong(_columnIndexOfFatigue).toInt()
          val _tmpAcne: Int
          _tmpAcne = _stmt.getLong(_columnIndexOfAcne).toInt()
          val _tmpMoodMorning: Int
          _tmpMoodMorning = _stmt.getLong(_columnIndexOfMoodMorning).toInt()
          val _tmpMoodNoon: Int
          _tmpMoodNoon = _stmt.getLong(_columnIndexOfMoodNoon).toInt()
          val _tmpMoodEvening: Int
          _tmpMoodEvening = _stmt.getLong(_columnIndexOfMoodEvening).toInt()
          val _tmpMedications: List<String>
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfMedications)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfMedications)
          }
          _tmpMedications = __converters.jsonToList(_tmp_1)
          val _tmpSupplements: List<String>
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfSupplements)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfSupplements)
          }
          _tmpSupplements = __converters.jsonToList(_tmp_2)
          _result = DayLog(_tmpDate,_tmpFlow,_tmpBloating,_tmpCramping,_tmpFatigue,_tmpAcne,_tmpMoodMorning,_tmpMoodNoon,_tmpMoodEvening,_tmpMedications,_tmpSupplements)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getByDate(date: String): DayLog? {
    val _sql: String = "SELECT * FROM day_log WHERE date = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, date)
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfFlow: Int = getColumnIndexOrThrow(_stmt, "flow")
        val _columnIndexOfBloating: Int = getColumnIndexOrThrow(_stmt, "bloating")
        val _columnIndexOfCramping: Int = getColumnIndexOrThrow(_stmt, "cramping")
        val _columnIndexOfFatigue: Int = getColumnIndexOrThrow(_stmt, "fatigue")
        val _columnIndexOfAcne: Int = getColumnIndexOrThrow(_stmt, "acne")
        val _columnIndexOfMoodMorning: Int = getColumnIndexOrThrow(_stmt, "moodMorning")
        val _columnIndexOfMoodNoon: Int = getColumnIndexOrThrow(_stmt, "moodNoon")
        val _columnIndexOfMoodEvening: Int = getColumnIndexOrThrow(_stmt, "moodEvening")
        val _columnIndexOfMedications: Int = getColumnIndexOrThrow(_stmt, "medications")
        val _columnIndexOfSupplements: Int = getColumnIndexOrThrow(_stmt, "supplements")
        val _result: DayLog?
        if (_stmt.step()) {
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpFlow: FlowLevel?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfFlow)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfFlow)
          }
          _tmpFlow = __converters.keyToFlow(_tmp)
          val _tmpBloating: Int
          _tmpBloating = _stmt.getLong(_columnIndexOfBloating).toInt()
          val _tmpCramping: Int
          _tmpCramping = _stmt.getLong(_columnIndexOfCramping).toInt()
          val _tmpFatigue: Int
          _tmpFatigue = _stmt.getLong(_columnIndexOfFatigue).toInt()
          val _tmpAcne: Int
          _tmpAcne = _stmt.getLong(_columnIndexOfAcne).toInt()
          val _tmpMoodMorning: Int
          _tmpMoodMorning = _stmt.getLong(_columnIndexOfMoodMorning).toInt()
          val _tmpMoodNoon: Int
          _tmpMoodNoon = _stmt.getLong(_columnIndexOfMoodNoon).toInt()
          val _tmpMoodEvening: Int
          _tmpMoodEvening = _stmt.getLong(_columnIndexOfMoodEvening).toInt()
          val _tmpMedications: List<String>
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfMedications)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfMedications)
          }
          _tmpMedications = __converters.jsonToList(_tmp_1)
          val _tmpSupplements: List<String>
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfSupplements)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfSupplements)
          }
          _tmpSupplements = __converters.jsonToList(_tmp_2)
          _result = DayLog(_tmpDate,_tmpFlow,_tmpBloating,_tmpCramping,_tmpFatigue,_tmpAcne,_tmpMoodMorning,_tmpMoodNoon,_tmpMoodEvening,_tmpMedications,_tmpSupplements)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clear(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM day_log"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM day_log"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
