/*
 * Exercises the group manager's create and update calls against a local MockWebServer, after a
 * connect call that logs the account in through the same server. Each test queues canned JSON
 * replies with answer, drives the singleton managers through Op and Result callbacks that idle
 * until an outcome arrives, then takes the recorded requests in arrival order to check path, form
 * fields and signature. setUp must run before any manager call, and connect before any group call,
 * so the login request is always the first one recorded. The last test calls the message cache
 * directly, with no server involved.
 */
package com.sytenix.timclientlib.manager

import com.sytenix.timclientlib.callback.TOperationCallback
import com.sytenix.timclientlib.callback.TResultCallback
import com.sytenix.timclientlib.db.RealmDBManager
import com.sytenix.timclientlib.model.bean.TIMGroup
import com.sytenix.timclientlib.model.options.TIMConnectOption
import com.sytenix.timclientlib.model.options.TIMGroupOption
import com.sytenix.timclientlib.model.options.TIMInitOption
import java.security.MessageDigest
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.Dart

/**
 * X1: the IM client's group calls over HTTP against a local server, each request signed with the account's token.
 * Realm's native library (Android-only) does not load here, so the local cache stays closed: the calls whose
 * success path reads or writes it (group list, get, delete) cannot run on this machine.
 */
@RunWith(RobolectricTestRunner::class)
class TIMGroupManagerTest {
    /**
     * A new server for each test instance; setUp starts it and tearDown shuts it down, so queued
     * replies never reach another test.
     */
    private val server = MockWebServer()

    /**
     * Collects either the success value or an error rendered as "code message", so a test asserts
     * on one field.
     */
    class Result<T> : TResultCallback<T>() {
        var value: T? = null
        var error: String? = null
        override fun onSuccess(result: T) { value = result }
        override fun onError(error: Int, msg: String) { this.error = "$error $msg" }
        // Returns this, so a call can chain straight into .await().value or .await().error.
        fun await() = apply { Dart.idleUntil { value != null || error != null } }
    }

    /**
     * The same for calls without a result: outcome becomes "ok" or "code message", so each
     * assertion compares a single string.
     */
    class Op : TOperationCallback() {
        var outcome: String? = null
        override fun onSuccess() { outcome = "ok" }
        override fun onError(error: Int, msg: String) { outcome = "$error $msg" }
        fun await() = apply { Dart.idleUntil { outcome != null } }
    }

    @Before
    fun setUp() {
        server.start()
        // server.url carries this test's port, so every manager request goes to the local server.
        TIMBaseManager.getInstance().init(RuntimeEnvironment.getApplication(), TIMInitOption().apply {
            apiUrl = server.url("/api").toString()
            isApiVersion2 = true
        })
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Queued bodies answer requests first in, first out, so a reply must be queued before the call
     * that sends its request.
     */
    private fun answer(json: String) = server.enqueue(MockResponse().setBody(json))

    private fun connect(result: Int): Op {
        // Result 0 accepts the login; any other value fails it with the description appended, as
        // connect(1) yields "-1 操作失败：refused".
        answer("""{"result":$result,"description":"refused"}""")
        val op = Op()
        TIMBaseManager.getInstance().connect(TIMConnectOption().apply { appId = "app1"; userId = "u1"; accessToken = "tok" }, op)
        return op.await()
    }

    /**
     * Lowercase hex SHA-256 of the string's bytes: each byte becomes two hex digits, so the
     * 32-byte digest gives 64 characters.
     */
    private fun sha256(s: String) = MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun form(request: RecordedRequest): Map<String, String> {
        // The body is form-encoded; a dummy URL prefix lets HttpUrl split and percent-decode the
        // pairs without contacting any host.
        val query = "http://x/?" + request.body.readUtf8()
        val url = query.toHttpUrl()
        // One value per name: for a repeated name, queryParameter keeps only the first value.
        return url.queryParameterNames.associateWith { url.queryParameter(it)!! }
    }

    /**
     * The expected signature is SHA-256 over appId, userId, timestamp, nonce and the token's own
     * hash, using the values connect sends.
     */
    private fun assertSigned(params: Map<String, String>) =
        assertEquals(sha256("app1u1" + params["timestamp"] + params["nonce"] + sha256("tok")), params["signature"])

    @Test
    fun createGroupPostsASignedRequestAndHandsBackTheGroup() {
        assertEquals("ok", connect(0).outcome)
        answer("""{"result":0,"data":{"tcbusImGroup":{"id":7,"groupId":"g1","name":"Team","ownerUserId":"u1",
            "description":"d","avatar":"a.png","groupType":1}}}""")
        val created = Result<TIMGroup>()
        // Member "u 3" comes back as "u3" in the request (checked below), so spaces are dropped
        // before the members are joined with commas.
        TIMGroupManager.getInstance().createGroup(TIMGroupOption().apply { name = "Team"; description = "d"; members = arrayOf("u2", "u 3") }, created)

        val group = created.await().value!!
        assertEquals(listOf(7, "g1", "Team", "u1", "a.png", 1), listOf(group.id, group.groupId, group.name, group.ownerUserId, group.avatar, group.groupType))
        // Requests are taken in arrival order, so the login comes first.
        val login = server.takeRequest()
        assertEquals("/api/account/user/login", login.path)
        assertSigned(form(login))
        val create = server.takeRequest()
        assertEquals("/api/im/group/create", create.path)
        val params = form(create)
        assertSigned(params)
        assertEquals(listOf("u1", "Team", "u2,u3", "app1", "u1"), listOf(params["ownerUserId"], params["name"], params["members"], params["appId"], params["userId"]))
    }

    @Test
    fun updateGroupChecksItsParametersAndReportsTheServersAnswer() {
        connect(0)
        val manager = TIMGroupManager.getInstance()
        // A fresh Op for every call, so one outcome never leaks into the next.
        fun update(option: TIMGroupOption) = Op().also { manager.updateGroup(option, it) }.await().outcome
        // Without a groupId the update fails locally with -2; with a groupId but neither name nor
        // description it also fails with -2, with an empty detail.
        assertEquals("-2 参数错误：groupId", update(TIMGroupOption()))
        assertEquals("-2 参数错误：", update(TIMGroupOption().apply { groupId = "g1" }))

        // A non-zero server result becomes -1, with the server's description appended.
        answer("""{"result":5,"description":"no such group"}""")
        assertEquals("-1 操作失败：no such group", update(TIMGroupOption().apply { groupId = "g9"; name = "New" }))
        answer("""{"result":0}""")
        assertEquals("ok", update(TIMGroupOption().apply { groupId = "g1"; description = "new" }))
        // Skips the login and the rejected g9 update; the two -2 cases sent nothing, so the third
        // request is the g1 update.
        server.takeRequest()
        server.takeRequest()
        val params = form(server.takeRequest())
        // An unset name is left out of the form entirely, so the map gives null for it.
        assertEquals(listOf("g1", null, "new"), listOf(params["groupId"], params["name"], params["description"]))
        assertSigned(params)
    }

    @Test
    fun groupCallsWaitForTheServerToAcceptTheAccount() {
        // A refused login leaves the manager unconnected.
        assertEquals("-1 操作失败：refused", connect(1).outcome)
        val created = Result<TIMGroup>()
        TIMGroupManager.getInstance().createGroup(TIMGroupOption().apply { name = "Team"; members = arrayOf("u2") }, created)
        // The group call fails locally with the not-connected error instead of reaching the
        // server.
        assertEquals("-1 操作失败：IM未连接，请重新登录", created.await().error)
        // The login is the only request the server received.
        assertEquals(1, server.requestCount)
    }

    @Test
    fun privateMessagesAreNeverCached() {
        val db = RealmDBManager.getInstance()
        // A message of type "private" comes back as an empty JSON object, and a null message gives
        // null.
        assertEquals("{}", db.insertOrUpdateTIMMessage(JSONObject("""{"type":"private","content":"{}"}"""), true).toString())
        assertNull(db.insertOrUpdateTIMMessage(null as JSONObject?, true))
    }
}
