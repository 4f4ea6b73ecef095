/*
 * Holds only an updatedAt value, kept as a plain non-null string.
 */
package app.baseline.data.dto

data class BackupPutResponse(val updatedAt: String)
