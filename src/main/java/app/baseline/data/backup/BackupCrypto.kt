/*
 * Stateless helpers for random keys and salts, passphrase key derivation, and AES-GCM. The nonce
 * that encrypt returns must be stored by the caller and given back to decrypt along with the same
 * key.
 */
package app.baseline.data.backup

import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-256-GCM for payloads and wrapped keys, PBKDF2-HMAC-SHA256 for passphrases. GCM is
 * authenticated, so a wrong key or a tampered ciphertext throws on decrypt.
 */
object BackupCrypto {

    /**
     * One shared generator supplies keys, salts and nonces.
     */
    private val random = SecureRandom()

    /**
     * 32 bytes is an AES-256 key.
     */
    fun randomKey(): ByteArray = ByteArray(32).also { random.nextBytes(it) }

    /**
     * A 16-byte salt, to be used with deriveKey.
     */
    fun randomSalt(): ByteArray = ByteArray(16).also { random.nextBytes(it) }

    /** A 256-bit key from [passphrase]; the iteration count is stored with the salt. */
    fun deriveKey(passphrase: CharArray, salt: ByteArray, iterations: Int = 210000): ByteArray =
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(passphrase, salt, iterations, 256))
            .encoded

    /** Returns (ciphertext, nonce); a fresh 12-byte nonce is drawn for every call. */
    fun encrypt(key: ByteArray, plain: ByteArray): Pair<ByteArray, ByteArray> {
        // Reusing a nonce under the same key breaks GCM, so every call draws a new random one.
        val nonce = ByteArray(12).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // The 128-bit tag is appended to the output, which makes it 16 bytes longer than the
        // input; 100 plain bytes give 116.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, nonce))
        return cipher.doFinal(plain) to nonce
    }

    fun decrypt(key: ByteArray, ciphertext: ByteArray, nonce: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, nonce))
        return cipher.doFinal(ciphertext)
    }
}
