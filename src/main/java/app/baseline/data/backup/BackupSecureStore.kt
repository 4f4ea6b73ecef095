package app.baseline.data.backup

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * All backup secrets live in an EncryptedSharedPreferences store, so the server
 * token, the DEK and its recovery block are never stored in plaintext on
 * the device. The DEK is kept base64-encoded inside this encrypted store.
 */
class BackupSecureStore(context: Context) {

    /**
     * Changing this file name or the key schemes makes previously stored secrets unreadable, so an
     * existing install would appear unconfigured.
     */
    private val prefs: SharedPreferences = EncryptedSharedPreferences.create(
        context,
        "bloom_backup_secure",
        MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
    )

    private val recoveryAdapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        .adapter(RecoveryBlock::class.java)

    var serverToken: String?
        get() = prefs.getString(KEY_TOKEN, null)
        set(v) = prefs.edit { if (v == null) remove(KEY_TOKEN) else putString(KEY_TOKEN, v) }

    /**
     * A blank token counts as not configured, the same as no token.
     */
    val isConfigured: Boolean get() = !serverToken.isNullOrBlank()

    /** The data-encryption key, or null until backup has been set up on this device. */
    fun getDek(): ByteArray? =
        prefs.getString(KEY_DEK, null)?.let { Base64.decode(it, Base64.NO_WRAP) }

    fun setDek(key: ByteArray?) {
        prefs.edit { if (key == null) remove(KEY_DEK) else putString(KEY_DEK, Base64.encodeToString(key, Base64.NO_WRAP)) }
    }

    /** Returns the existing DEK, or generates + persists a fresh one. */
    fun getOrCreateDek(): ByteArray = getDek() ?: BackupCrypto.randomKey().also { setDek(it) }

    /**
     * Malformed or unparseable JSON reads as null, the same as no block, instead of throwing.
     */
    var recovery: RecoveryBlock?
        get() = prefs.getString(KEY_RECOVERY, null)?.let { runCatching { recoveryAdapter.fromJson(it) }.getOrNull() }
        set(v) = prefs.edit { if (v == null) remove(KEY_RECOVERY) else putString(KEY_RECOVERY, recoveryAdapter.toJson(v)) }

    /**
     * 0 means no backup has been recorded.
     */
    var lastBackupAt: Long
        get() = prefs.getLong(KEY_LAST_BACKUP, 0L)
        set(v) = prefs.edit { putLong(KEY_LAST_BACKUP, v) }

    /**
     * This wipes the token, DEK and recovery block together, so the next getOrCreateDek makes a
     * new key.
     */
    fun clear() = prefs.edit { clear() }

    /**
     * Renaming any key orphans the value stored under the old name.
     */
    private companion object {
        const val KEY_TOKEN = "server_token"
        const val KEY_DEK = "dek"
        const val KEY_RECOVERY = "recovery"
        const val KEY_LAST_BACKUP = "last_backup_at"
    }
}
