/*
 * Holds the token pair in encrypted preferences. AuthRepository writes it through save and clear,
 * and each getter reads the store again, so no copy is cached here.
 */
package app.baseline.data

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

/**
 * The account's access and refresh tokens, kept in an EncryptedSharedPreferences store the way
 * [app.baseline.data.backup.BackupSecureStore] keeps the backup secrets.
 */
class TokenStore(context: Context) {

    /**
     * Both the keys and the values are encrypted under a master key. Renaming the file would lose
     * the tokens already saved.
     */
    private val prefs: SharedPreferences = EncryptedSharedPreferences.create(
        context,
        "bloom_auth_secure",
        MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
    )

    /**
     * Null before the first save and again after clear.
     */
    val accessToken: String? get() = prefs.getString(KEY_ACCESS, null)
    val refreshToken: String? get() = prefs.getString(KEY_REFRESH, null)

    /**
     * Both tokens are written in one edit, so they are committed together.
     */
    fun save(access: String, refresh: String) = prefs.edit {
        putString(KEY_ACCESS, access)
        putString(KEY_REFRESH, refresh)
    }

    /** Forgets both tokens, which ends the session. */
    fun clear() = prefs.edit { clear() }

    private companion object {
        /**
         * Changing these names would leave the tokens stored under the old names unread.
         */
        const val KEY_ACCESS = "access_token"
        const val KEY_REFRESH = "refresh_token"
    }
}
