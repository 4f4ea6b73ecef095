/*
 * Sends account calls through one wrapper, so that a server refusal always reaches the caller as
 * an AuthException, and keeps the token store in step with the session. Register and log in pass
 * through signIn, which saves the new pair only once the call has succeeded. Log out reads the
 * refresh token before it clears the store.
 */
package app.baseline.data

import app.baseline.data.dto.AuthResponse
import app.baseline.data.dto.CredsRequest
import app.baseline.data.dto.ErrorEnvelope
import app.baseline.data.dto.LogoutRequest
import app.baseline.data.dto.MeResponse
import com.squareup.moshi.JsonAdapter
import retrofit2.HttpException

/**
 * Account calls. Register and log in store both tokens, log out forgets them; a call the server
 * refuses throws [AuthException] carrying the server's error text.
 */
class AuthRepository(
    private val api: ApiService,
    private val tokenStore: TokenStore,
    private val errorAdapter: JsonAdapter<ErrorEnvelope>,
) {

    class AuthException(message: String, cause: Throwable? = null) : Exception(message, cause)

    suspend fun register(email: String, password: String) = signIn { api.register(CredsRequest(email, password)) }

    suspend fun login(email: String, password: String) = signIn { api.login(CredsRequest(email, password)) }

    suspend fun me(): MeResponse = call { api.me() }

    /** The tokens are forgotten even when the server can't be told. */
    suspend fun logout() {
        val refresh = tokenStore.refreshToken
        try {
            // With no refresh token stored there is nothing to revoke, so the server is not
            // called.
            if (refresh != null) call { api.logout(LogoutRequest(refresh)) }
        } finally {
            // This runs even when call throws; the AuthException still reaches the caller once the
            // tokens are cleared.
            tokenStore.clear()
        }
    }

    private suspend fun signIn(block: suspend () -> AuthResponse) {
        // If the call throws, save is never reached, so any tokens stored earlier are kept.
        val tokens = call(block)
        tokenStore.save(tokens.accessToken, tokens.refreshToken)
    }

    /**
     * Only HttpException is turned into AuthException; any other exception, such as a network
     * failure, passes through unchanged.
     */
    private suspend fun <T> call(block: suspend () -> T): T = try {
        block()
    } catch (e: HttpException) {
        // An error body that isn't an ErrorEnvelope falls back to the generic text.
        val text = runCatching { e.response()?.errorBody()?.string()?.let(errorAdapter::fromJson)?.error }.getOrNull()
        throw AuthException(text ?: "Something went wrong.", e)
    }
}
