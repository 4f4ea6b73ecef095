/*
 * Carries a single non-null blob string; equality and copy come from the data class.
 */
package app.baseline.data.dto

data class BackupBlob(
    val blob: String,
)
