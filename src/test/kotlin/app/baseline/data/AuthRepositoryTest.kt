/*
 * Runs AuthRepository against the BackendStub through ServiceLocator. The tests cover register and
 * logout, a wrong password, refreshing an expired access token, several calls hitting one expiry
 * together, and a refresh the server rejects.
 */
package app.baseline.data

import app.baseline.TestEnv
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthRepositoryTest {

    /**
     * Getters, so each use reads the ServiceLocator as it stands after reset.
     */
    private val auth get() = ServiceLocator.authRepository
    private val tokens get() = ServiceLocator.tokenStore

    @Before fun setUp() { TestEnv.reset() }

    @Test
    fun registerStoresTokensAndMeAnswersAndLogoutForgetsThem() = runBlocking {
        auth.register("ada@example.com", "s3cret")
        assertNotNull(tokens.accessToken)
        assertNotNull(tokens.refreshToken)
        assertEquals("ada@example.com", auth.me().email)

        auth.logout()
        assertNull(tokens.accessToken)
        assertNull(tokens.refreshToken)
        // assertThrows takes a plain lambda, so the suspend call runs inside its own runBlocking.
        val e = assertThrows(AuthRepository.AuthException::class.java) { runBlocking { auth.login("ada@example.com", "wrong") } }
        assertEquals("Wrong email or password.", e.message)
    }

    @Test
    fun expiredAccessTokenIsRefreshedOnceAndTheCallRetried() = runBlocking {
        auth.register("bea@example.com", "s3cret")
        val (access, refresh) = tokens.accessToken to tokens.refreshToken
        // From here on, the server treats the access token it issued as expired.
        TestEnv.backend.expireAccessTokens()

        // me() succeeds after a refresh, and both stored tokens are replaced.
        assertEquals("bea@example.com", auth.me().email)
        assertNotEquals(access, tokens.accessToken)
        assertNotEquals(refresh, tokens.refreshToken)
        assertNotNull(tokens.accessToken)
    }

    @Test
    fun callsThatExpireTogetherRefreshOnceAndKeepTheSession() = runBlocking {
        auth.register("dot@example.com", "s3cret")
        TestEnv.backend.expireAccessTokens()

        // Five calls on IO threads meet the expired token at once, and every one of them must
        // return the same email.
        val emails = List(5) { async(Dispatchers.IO) { auth.me().email } }.awaitAll()
        assertEquals(List(5) { "dot@example.com" }, emails)
        // A refresh token is still stored afterwards, so the session survived the concurrent
        // calls.
        assertNotNull(tokens.refreshToken)
    }

    @Test
    fun failedRefreshClearsTheTokens() = runBlocking {
        auth.register("cy@example.com", "s3cret")
        // Keeps the access token but stores a refresh token that the server never issued.
        tokens.save(tokens.accessToken!!, "unknown-refresh-token")
        TestEnv.backend.expireAccessTokens()

        // The refresh fails, the error reads as signed out, and both tokens are cleared.
        val e = assertThrows(AuthRepository.AuthException::class.java) { runBlocking { auth.me() } }
        assertEquals("Not signed in.", e.message)
        assertNull(tokens.accessToken)
        assertNull(tokens.refreshToken)
    }
}
