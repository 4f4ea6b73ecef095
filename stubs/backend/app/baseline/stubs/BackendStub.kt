/**
 * Stand-in for the Bloom backend, used by the start command and tests: a small in-memory server
 * on MockWebServer that keeps real accounts, sessions and backups (no canned answers).
 */
package app.baseline.stubs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.time.Instant
import java.util.UUID

class BackendStub {

    @Volatile var offeredVersionCode: Int = app.baseline.BuildConfig.VERSION_CODE

    /** An address on the stub itself; valid once started. */
    val offeredDownloadUrl: String get() = "${baseUrl()}download/bloom.apk"

    private class Session(val email: String, val access: String)
    private class Backup(val blob: String, val updatedAt: String)
    private class HttpError(val code: Int, message: String) : Exception(message)

    private val server = MockWebServer()
    private val json: JsonAdapter<Map<String, Any?>> = Moshi.Builder().build().adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
    )

    // All state below is touched only inside the @Synchronized handle().
    private val passwords = HashMap<String, String>()          // email -> password
    private val sessions = HashMap<String, Session>()          // refresh token -> session
    private val accessTokens = HashMap<String, String>()       // access token -> email
    private val backupTokens = HashSet<String>()
    private val backups = HashMap<String, Backup>()            // backup token -> stored blob

    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return baseUrl()
    }

    fun shutdown() = server.shutdown()

    /** Invalidates every current access token; refresh tokens stay valid. */
    @Synchronized
    fun expireAccessTokens() = accessTokens.clear()

    @Synchronized
    fun issueBackupToken(): String = newToken().also { backupTokens += it }

    private fun baseUrl(): String = "http://127.0.0.1:${server.port}/bloom/"

    @Synchronized
    private fun handle(request: RecordedRequest): MockResponse = try {
        val path = request.requestUrl?.encodedPath ?: ""
        if (!path.startsWith("/bloom/")) throw HttpError(404, "Not found")
        route(request.method ?: "GET", path.removePrefix("/bloom/").trimEnd('/'), request)
    } catch (e: HttpError) {
        reply(e.code, mapOf("error" to e.message))
    } catch (e: Exception) {
        reply(500, mapOf("error" to "Server error: ${e.message}"))
    }

    private fun route(method: String, path: String, request: RecordedRequest): MockResponse =
        when ("$method $path") {
            "GET api/app/version" ->
                ok(mapOf("versionCode" to offeredVersionCode, "downloadUrl" to offeredDownloadUrl))
            "POST api/auth/register" -> {
                val (email, password) = creds(request)
                if (passwords.containsKey(email)) throw HttpError(409, "That email is already registered.")
                passwords[email] = password
                ok(openSession(email))
            }
            "POST api/auth/login" -> {
                val (email, password) = creds(request)
                if (passwords[email] != password) throw HttpError(401, "Wrong email or password.")
                ok(openSession(email))
            }
            "GET api/auth/me" -> {
                val email = accessTokens[bearer(request)] ?: throw HttpError(401, "Not signed in.")
                ok(mapOf("email" to email))
            }
            "POST api/auth/refresh" -> {
                val old = sessions.remove(field(request, "refreshToken"))
                    ?: throw HttpError(401, "Session expired. Please log in again.")
                accessTokens.remove(old.access)
                ok(openSession(old.email))
            }
            "POST api/auth/logout" -> {
                // Idempotent: an unknown refresh token is simply already logged out.
                sessions.remove(field(request, "refreshToken"))?.let { accessTokens.remove(it.access) }
                empty()
            }
            "GET api/backup" -> {
                val stored = backups[backupToken(request)] ?: throw HttpError(404, "No backup stored.")
                ok(mapOf("blob" to stored.blob, "updatedAt" to stored.updatedAt))
            }
            "PUT api/backup" -> {
                val token = backupToken(request)
                val stored = Backup(field(request, "blob"), Instant.now().toString())
                backups[token] = stored
                ok(mapOf("updatedAt" to stored.updatedAt))
            }
            "DELETE api/backup" -> {
                backups.remove(backupToken(request))
                empty()
            }
            else -> throw HttpError(404, "Not found")
        }

    private fun openSession(email: String): Map<String, Any?> {
        val (access, refresh) = newToken() to newToken()
        sessions[refresh] = Session(email, access)
        accessTokens[access] = email
        return mapOf("accessToken" to access, "refreshToken" to refresh)
    }

    private fun creds(request: RecordedRequest): Pair<String, String> {
        val body = body(request)
        val email = body["email"] as? String
        val password = body["password"] as? String
        if (email.isNullOrBlank() || password.isNullOrBlank()) {
            throw HttpError(400, "Email and password are required.")
        }
        return email to password
    }

    private fun field(request: RecordedRequest, name: String): String =
        body(request)[name] as? String ?: throw HttpError(400, "Missing field: $name")

    private fun body(request: RecordedRequest): Map<String, Any?> =
        runCatching { json.fromJson(request.body.readUtf8()) }.getOrNull()
            ?: throw HttpError(400, "Request body must be a JSON object.")

    private fun bearer(request: RecordedRequest): String? {
        val header = request.getHeader("Authorization") ?: return null
        return if (header.startsWith("Bearer ", ignoreCase = true)) header.substring(7).trim() else null
    }

    private fun backupToken(request: RecordedRequest): String =
        bearer(request)?.takeIf { it in backupTokens } ?: throw HttpError(401, "Unknown backup token.")

    private fun newToken(): String = UUID.randomUUID().toString()
    private fun ok(body: Map<String, Any?>) = reply(200, body)

    /** 200 with an empty body, never 204: Retrofit needs a body for non-null return types. */
    private fun empty(): MockResponse = MockResponse().setResponseCode(200).setBody("")

    private fun reply(code: Int, body: Map<String, Any?>): MockResponse = MockResponse()
        .setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(json.toJson(body))
}
