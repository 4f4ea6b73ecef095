/*
 * Pairs a blob string with its updatedAt value, both non-null strings.
 */
package app.baseline.data.dto

data class BackupGetResponse(val blob: String, val updatedAt: String)
