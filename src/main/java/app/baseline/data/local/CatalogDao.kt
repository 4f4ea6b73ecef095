/*
 * Stores and reads catalog items keyed by kind and name. Both kind queries sort by sortOrder and
 * then by name, so items with equal sortOrder appear alphabetically.
 */
package app.baseline.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface CatalogDao {
    /**
     * A row with the same kind and name is updated instead of inserted again.
     */
    @Upsert suspend fun upsert(item: CatalogItem)
    @Upsert suspend fun upsertAll(items: List<CatalogItem>)
    @Delete suspend fun delete(item: CatalogItem)

    /**
     * Emits the full list again whenever catalog_items changes, even for rows of another kind.
     */
    @Query("SELECT * FROM catalog_items WHERE kind = :kind ORDER BY sortOrder ASC, name ASC")
    fun observeByKind(kind: RemedyKind): Flow<List<CatalogItem>>

    @Query("SELECT * FROM catalog_items WHERE kind = :kind ORDER BY sortOrder ASC, name ASC")
    suspend fun getByKind(kind: RemedyKind): List<CatalogItem>

    @Query("DELETE FROM catalog_items") suspend fun clear()
}
