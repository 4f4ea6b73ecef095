package app.baseline.data.backup

/**
 * What is uploaded as the backup blob: the payload encrypted with the DEK, its nonce, and the
 * recovery block that can unwrap the DEK on a new phone (null when no passphrase is set).
 */
data class BackupEnvelope(
    val version: Int,
    val cipher: String,
    val cipherNonce: String,
    val recovery: RecoveryBlock?,
)
