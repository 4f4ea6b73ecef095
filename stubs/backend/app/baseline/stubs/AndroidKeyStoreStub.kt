/**
 * Stand-in for the device's "AndroidKeyStore" JCA provider, which Robolectric lacks: an in-memory
 * KeyStore plus an AES KeyGenerator that accepts KeyGenParameterSpec, so MasterKey and
 * EncryptedSharedPreferences work under the start command and tests. Keys are plain SecretKeySpecs
 * kept in process memory only; call [AndroidKeyStoreStub.install] before touching them.
 */
package app.baseline.stubs

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object AndroidKeyStoreStub {
    private const val NAME = "AndroidKeyStore"

    /** Shared by the provider's KeyStore and KeyGenerator. */
    private val keys = ConcurrentHashMap<String, SecretKey>()

    /** Idempotent: adds the provider only if no "AndroidKeyStore" provider is registered yet. */
    @Synchronized
    fun install() {
        if (Security.getProvider(NAME) != null) return
        @Suppress("DEPRECATION")
        val provider = object : Provider(NAME, 1.0, "In-memory stand-in for AndroidKeyStore") {}
        provider["KeyStore.$NAME"] = Store::class.java.name
        provider["KeyGenerator.AES"] = AesGenerator::class.java.name
        Security.addProvider(provider)
    }

    class Store : KeyStoreSpi() {
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
        override fun engineLoad(param: KeyStore.LoadStoreParameter?) = Unit
        override fun engineStore(stream: OutputStream?, password: CharArray?) = throw UnsupportedOperationException()
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key as? SecretKey ?: throw UnsupportedOperationException("Only secret keys are stored")
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        /**
         * Reports the time of the query for any stored alias, whereas AndroidKeyStore reports when
         * the entry was created.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
        override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? =
            keys[alias]?.let { KeyStore.SecretKeyEntry(it) }
    }

    class AesGenerator : KeyGeneratorSpi() {
        private var alias: String? = null
        private var keySize = 256
        private var random = SecureRandom()

        /**
         * AndroidKeyStore's generator throws when initialized without a KeyGenParameterSpec. Here
         * both inits are accepted, and with no alias the key is returned but not stored.
         */
        override fun engineInit(random: SecureRandom?) { if (random != null) this.random = random }
        override fun engineInit(keysize: Int, random: SecureRandom?) { keySize = keysize; engineInit(random) }

        // Read reflectively: under Robolectric the spec class may come from another sandbox loader.
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            val spec = params ?: throw java.security.InvalidAlgorithmParameterException("KeyGenParameterSpec required")
            alias = spec.javaClass.getMethod("getKeystoreAlias").invoke(spec) as String
            // Only the alias and key size are read. The spec's purposes, block modes, paddings and
            // authentication rules are ignored, whereas AndroidKeyStore binds the key to them.
            val size = spec.javaClass.getMethod("getKeySize").invoke(spec) as Int
            keySize = if (size > 0) size else 256
            engineInit(random)
        }

        override fun engineGenerateKey(): SecretKey {
            val bytes = ByteArray(keySize / 8).also { random.nextBytes(it) }
            val key = SecretKeySpec(bytes, "AES")
            alias?.let { keys[it] = key }
            return key
        }
    }
}
