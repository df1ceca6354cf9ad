/*
 * Checks LoginClient.login against a local MockWebServer. The stubbed auth service's answer
 * decides the path: the server is asked with uid and sid, a token is taken directly, or the login
 * is cancelled. The callback records each outcome as one string. The endpoint property, app id and
 * stubbed answer are set up per test and cleared afterwards. A third test covers the parsers for
 * authorization-code, bind and token answers.
 */
package auth.login

import callback.AuthCallback
import callback.AuthResult
import config.AccountInfoHolder
import core.HttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.Dart

/** X2: the Kuwo login turns the uid and sid that the Kuwo app answers with into a token (auth server: a local one). */
@RunWith(RobolectricTestRunner::class)
class LoginClientTest {
    private val server = MockWebServer()

    /**
     * Keeps only the last callback as a single string. value stays null until any callback fires,
     * which login waits for.
     */
    private class Outcome : AuthCallback {
        var value: String? = null
        override fun onSuccess(data: String) { value = "token $data" }
        override fun onFailed(code: Int, msg: String?) { value = "failed $code $msg" }
        override fun onCancel() { value = "cancel" }
    }

    @Before
    fun setUp() {
        server.start()
        // The endpoint becomes the server's /kw URL without a trailing slash, so the request path
        // checked below reads /kw/login.
        System.setProperty("kuwo.auth.endpoint", server.url("/kw").toString().trimEnd('/'))
        AccountInfoHolder.getInstance().appId = "kwApp"
    }

    @After
    fun tearDown() {
        server.shutdown()
        System.clearProperty("kuwo.auth.endpoint")
        // Clearing the stubbed answer keeps one test's AuthResult from leaking into the next.
        HttpClient.getAuthService().answer = null
    }

    private fun login(answer: AuthResult?): String? {
        HttpClient.getAuthService().answer = answer
        val outcome = Outcome()
        LoginClient().login(RuntimeEnvironment.getApplication(), outcome)
        // login waits for the callback, so each call returns only after the login has finished,
        // whichever way it ended.
        Dart.idleUntil { outcome.value != null }
        return outcome.value
    }

    @Test
    fun uidAndSidBecomeAToken() {
        server.enqueue(MockResponse().setBody("""{"code":200,"msg":"ok","data":{"token":"T-42"}}"""))
        assertEquals("token T-42", login(AuthResult(1, "uid7", "sid9", null)))
        val request = server.takeRequest()
        assertEquals("/kw/login?appId=kwApp&uid=uid7&sid=sid9", request.path)
    }

    @Test
    fun failuresCarryTheServersCodeOrTen() {
        server.enqueue(MockResponse().setBody("""{"code":401,"msg":"sid expired"}"""))
        assertEquals("failed 401 sid expired", login(AuthResult(1, "uid7", "sid9", null)))
        server.enqueue(MockResponse().setResponseCode(500).setBody("boom"))
        // A 500 reply is reported with code 10. Its message carries 500 and "Server Error", the
        // reason phrase MockWebServer sends for 5xx codes.
        assertEquals("failed 10 登录失败，请求响应码：500，错误信息: Server Error", login(AuthResult(1, "uid7", "sid9", null)))
        assertEquals("failed 3 登录失败", login(AuthResult(1, "uid7", "", null)))
        assertEquals("token T-1", login(AuthResult(2, null, null, "T-1")))
        assertEquals("cancel", login(null))
        // Only the first two logins reach the server. The empty sid fails with code 3, the result
        // of type 2 carries its token, and the null answer cancels, all without a request.
        assertEquals(2, server.requestCount)
    }

    @Test
    fun authorizationCodeAndBindAnswersAreRead() {
        val code = AuthCodeResponse.parse("""{"status":200,"authorizationCode":"c1","msg":"ok","redirect_uri":"app://cb"}""")!!
        assertEquals(listOf(200, "c1", "ok"), listOf(code.status, code.authorizationCode, code.msg))
        // An empty string parses to null rather than throwing, and a token answer without data
        // gives null data.
        assertEquals(null, AuthCodeResponse.parse(""))
        assertEquals("s-1", AuthResponse.parseBind("""{"code":200,"data":{"s":"s-1"}}""").data)
        assertEquals(null, AuthResponse.parseToken("""{"code":200}""").data)
    }
}
