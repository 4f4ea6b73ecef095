package app.baseline.data.local

import androidx.room.Entity

/**
 * Items that never set sortOrder all share 0 and tie with each other.
 */
@Entity(tableName = "catalog_items", primaryKeys = ["kind", "name"])
data class CatalogItem(
    // MED or SUPP
    val kind: RemedyKind,
    // Display name.
    val name: String,
    // Sort hint; defaults to 0.
    val sortOrder: Int = 0,
)
