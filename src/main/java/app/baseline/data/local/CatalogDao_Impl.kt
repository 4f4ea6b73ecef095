package app.baseline.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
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
public class CatalogDao_Impl(
  __db: RoomDatabase,
) : CatalogDao {
  private val __db: RoomDatabase

  private val __converters: Converters = Converters()

  private val __deleteAdapterOfCatalogItem: EntityDeleteOrUpdateAdapter<CatalogItem>

  private val __upsertAdapterOfCatalogItem: EntityUpsertAdapter<CatalogItem>
  init {
    this.__db = __db
    this.__deleteAdapterOfCatalogItem = object : EntityDeleteOrUpdateAdapter<CatalogItem>() {
      protected override fun createQuery(): String =
          "DELETE FROM `catalog_items` WHERE `kind` = ? AND `name` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CatalogItem) {
        statement.bindText(1, __converters.kindToName(entity.kind))
        statement.bindText(2, entity.name)
      }
    }
    this.__upsertAdapterOfCatalogItem = EntityUpsertAdapter<CatalogItem>(object :
        EntityInsertAdapter<CatalogItem>() {
      protected override fun createQuery(): String =
          "INSERT INTO `catalog_items` (`kind`,`name`,`sortOrder`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CatalogItem) {
        statement.bindText(1, __converters.kindToName(entity.kind))
        statement.bindText(2, entity.name)
        statement.bindLong(3, entity.sortOrder.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<CatalogItem>() {
      protected override fun createQuery(): String =
          "UPDATE `catalog_items` SET `kind` = ?,`name` = ?,`sortOrder` = ? WHERE `kind` = ? AND `name` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CatalogItem) {
        statement.bindText(1, __converters.kindToName(entity.kind))
        statement.bindText(2, entity.name)
        statement.bindLong(3, entity.sortOrder.toLong())
        statement.bindText(4, __converters.kindToName(entity.kind))
        statement.bindText(5, entity.name)
      }
    })
  }

  public override suspend fun delete(item: CatalogItem): Unit = performSuspending(__db, false, true)
      { _connection ->
    __deleteAdapterOfCatalogItem.handle(_connection, item)
  }

  public override suspend fun upsert(item: CatalogItem): Unit = performSuspending(__db, false, true)
      { _connection ->
    __upsertAdapterOfCatalogItem.upsert(_connection, item)
  }

  public override suspend fun upsertAll(items: List<CatalogItem>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfCatalogItem.upsert(_connection, items)
  }

  public override fun observeByKind(kind: RemedyKind): Flow<List<CatalogItem>> {
    val _sql: String = "SELECT * FROM catalog_items WHERE kind = ? ORDER BY sortOrder ASC, name ASC"
    return createFlow(__db, false, arrayOf("catalog_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, __converters.kindToName(kind))
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _result: MutableList<CatalogItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: CatalogItem
          val _tmpKind: RemedyKind
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfKind)
          _tmpKind = __converters.nameToKind(_tmp)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          _item = CatalogItem(_tmpKind,_tmpName,_tmpSortOrder)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getByKind(kind: RemedyKind): List<CatalogItem> {
    val _sql: String = "SELECT * FROM catalog_items WHERE kind = ? ORDER BY sortOrder ASC, name ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, __converters.kindToName(kind))
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _result: MutableList<CatalogItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: CatalogItem
          val _tmpKind: RemedyKind
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfKind)
          _tmpKind = __converters.nameToKind(_tmp)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          _item = CatalogItem(_tmpKind,_tmpName,_tmpSortOrder)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clear(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM catalog_items"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
