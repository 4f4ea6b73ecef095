/*
 * Backs up the daily logs to a server in encrypted form and restores them. The export is encrypted
 * with a device data key (DEK) held in BackupSecureStore. The DEK can also be wrapped under a key
 * derived from a recovery passphrase, and that block travels inside every uploaded envelope.
 * Restore fetches the envelope, gets the DEK from the store or by unwrapping it, decrypts the
 * export and passes the text to BloomImporter. A server token must be stored before backupNow or
 * restoreSameDevice can run.
 */
package app.baseline.data.backup

import android.util.Base64
import app.baseline.data.ApiService
import app.baseline.data.DailyLogRepository
import app.baseline.data.dto.BackupBlob
import app.baseline.data.importer.BloomExporter
import app.baseline.data.importer.BloomImporter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Orchestrates encrypted cloud backup: export → envelope encrypt → upload; download →
 * decrypt (device key or recovery passphrase) → import.
 *
 * The exported data is encrypted client-side before upload.
 */
class BackupManager(
    private val api: ApiService,
    private val repository: DailyLogRepository,
    private val store: BackupSecureStore,
) {

    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val envelopeAdapter: JsonAdapter<BackupEnvelope> = moshi.adapter(BackupEnvelope::class.java)
    private val importer = BloomImporter(repository)

    /**
     * Failures reach callers in this type with a message meant for the user, and the underlying
     * exception is kept as the cause.
     */
    class BackupException(message: String, cause: Throwable? = null) : Exception(message, cause)

    // ---- Configuration state ----
    val isConfigured: Boolean get() = store.isConfigured
    val hasRecovery: Boolean get() = store.recovery != null
    val lastBackupAt: Long get() = store.lastBackupAt

    /** Enable backup: store the server token, mint the device key, optionally set recovery. */
    fun enable(serverToken: String, recoveryPassphrase: CharArray?) {
        store.serverToken = serverToken.trim()
        val dek = store.getOrCreateDek()
        // A null or empty passphrase skips recovery, so the backup can then only be decrypted with
        // this phone's stored key.
        if (recoveryPassphrase != null && recoveryPassphrase.isNotEmpty()) setRecovery(dek, recoveryPassphrase)
    }

    fun setRecoveryPassphrase(passphrase: CharArray) {
        // This reuses the existing device key, so earlier backups stay decryptable, and it
        // replaces any recovery block with one built on a fresh salt.
        setRecovery(store.getOrCreateDek(), passphrase)
    }

    private fun setRecovery(dek: ByteArray, passphrase: CharArray) {
        val salt = BackupCrypto.randomSalt()
        val wrapKey = BackupCrypto.deriveKey(passphrase, salt)
        val (wrappedCiphertext, wrappedNonce) = BackupCrypto.encrypt(wrapKey, dek)
        // The block holds everything except the passphrase that another phone needs to re-derive
        // the wrapping key; restoreOnNewDevice passes this iteration count back to deriveKey.
        store.recovery = RecoveryBlock(
            salt = b64(salt),
            iterations = 210000,
            wrapNonce = b64(wrappedNonce),
            wrappedDek = b64(wrappedCiphertext),
        )
    }

    // ---- Backup ----

    /** Export locally, encrypt, upload. Returns the server timestamp. */
    suspend fun backupNow(): String {
        val token = store.serverToken ?: throw BackupException("Backup isn't set up.")
        val dek = store.getOrCreateDek()
        // The whole repository is exported on each call, so every upload is a full snapshot.
        val plain = BloomExporter.export(repository.getAll()).toByteArray(Charsets.UTF_8)
        val (ciphertext, nonce) = BackupCrypto.encrypt(dek, plain)
        // Carrying the recovery block lets a new phone unwrap the key from the downloaded envelope
        // alone; without it, restoreOnNewDevice refuses.
        val envelope = BackupEnvelope(
            version = 1,
            cipher = b64(ciphertext),
            cipherNonce = b64(nonce),
            recovery = store.recovery,
        )
        val res = try {
            val blob = BackupBlob(envelopeAdapter.toJson(envelope))
            api.putBackup(bearer(token), blob)
        } catch (e: Exception) {
            throw BackupException("Couldn't upload your backup. Check your connection and token.", e)
        }
        // This is set only after the upload returns, so a failed upload leaves the previous time
        // unchanged.
        store.lastBackupAt = System.currentTimeMillis()
        return res.updatedAt
    }

    // ---- Restore ----

    /** Same device: decrypt with the stored device key and import. */
    suspend fun restoreSameDevice() {
        val token = store.serverToken ?: throw BackupException("Backup isn't set up.")
        val dek = store.getDek() ?: throw BackupException("No device key on this phone — restore with your recovery passphrase.")
        val envelope = fetchEnvelope(token)
        val plain = decryptPayload(envelope, dek)
        importer.import(plain)
    }

    /** New device: unwrap the DEK with the passphrase, import, then adopt it locally. */
    suspend fun restoreOnNewDevice(serverToken: String, passphrase: CharArray) {
        val token = serverToken.trim()
        val envelope = fetchEnvelope(token)
        val block = envelope.recovery
            ?: throw BackupException("This backup has no recovery key, so it can't be restored on a new phone.")
        // The salt and iteration count come from the downloaded block, so the same passphrase
        // re-derives the wrapping key that created it.
        val wrapKey = BackupCrypto.deriveKey(passphrase, unb64(block.salt), block.iterations)
        val dek = try {
            BackupCrypto.decrypt(wrapKey, unb64(block.wrappedDek), unb64(block.wrapNonce))
        } catch (e: Exception) {
            throw BackupException("That recovery passphrase didn't work.", e)
        }
        val plain = decryptPayload(envelope, dek)
        // The store is written only after the import succeeds, so a failed import leaves this
        // phone's settings untouched.
        importer.import(plain)
        // Keep the token, the recovered key and the recovery block on this phone.
        store.serverToken = token
        store.setDek(dek)
        store.recovery = block
    }

    /** Disable backup. `deleteRemote` also erases the encrypted copy on the server. */
    suspend fun disable(deleteRemote: Boolean) {
        val token = store.serverToken
        if (deleteRemote && token != null) {
            // Errors from the server delete are swallowed, so the local store is still cleared
            // below.
            runCatching { api.deleteBackup(bearer(token)) }
        }
        store.clear()
    }

    // ---- Helpers ----

    private suspend fun fetchEnvelope(token: String): BackupEnvelope {
        val res = try {
            api.getBackup(bearer(token))
        } catch (e: Exception) {
            throw BackupException("Couldn't reach your backup. Check your connection and token.", e)
        }
        // A blob that fails to parse, or parses to null, is reported as corrupted rather than as a
        // connection problem.
        return runCatching { envelopeAdapter.fromJson(res.blob) }.getOrNull()
            ?: throw BackupException("Your backup looks corrupted.")
    }

    private fun decryptPayload(envelope: BackupEnvelope, dek: ByteArray): String {
        val plain = try {
            BackupCrypto.decrypt(dek, unb64(envelope.cipher), unb64(envelope.cipherNonce))
        } catch (e: Exception) {
            throw BackupException("Couldn't decrypt your backup on this device.", e)
        }
        return String(plain, Charsets.UTF_8)
    }

    private fun bearer(token: String): String = "Bearer $token"
    /**
     * NO_WRAP keeps line breaks out of the Base64, and unb64 uses the same flag so that values
     * round-trip.
     */
    private fun b64(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
    private fun unb64(s: String): ByteArray = Base64.decode(s, Base64.NO_WRAP)
}
