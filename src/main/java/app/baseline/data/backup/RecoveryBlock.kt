package app.baseline.data.backup

/**
 * Everything needed to restore the DEK: a salt, an iteration count,
 * and the wrapped DEK with the nonce used to wrap it.
 *
 * Stored as JSON in [BackupSecureStore].
 */
data class RecoveryBlock(
    val salt: String,
    val iterations: Int,
    val wrapNonce: String,
    val wrappedDek: String,
)
