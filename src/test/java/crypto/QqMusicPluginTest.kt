/*
 * Drives the music plugin through its Dart method channel. Without the music app installed, auth
 * answers with a failure JSON and the plugin opens a web page instead. With the app's package
 * installed and its API service bound to a stub, auth goes through a verify launch and a return
 * intent. It still fails, because the encrypted answer's signature does not check out.
 */
package crypto

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Base64
import java.security.KeyPairGenerator
import org.json.JSONObject
import qqmusicapi.QqMusicApi
import qqmusicapi.QqMusicApiCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Dart
import testing.startAppAccepted

@RunWith(RobolectricTestRunner::class)
class QqMusicPluginTest {
    private val channel = "cn_qq_music_plugin"

    @Test
    fun withoutTheMusicAppAuthFailsAndOpensItsWebPage() {
        val app = startAppAccepted().get().application
        assertEquals("Android ${Build.VERSION.RELEASE}", Dart.invoke(channel, "getPlatformVersion"))
        // The Robolectric package manager starts with no such package, so the plugin sees the
        // music app as missing.
        assertEquals(false, Dart.invoke(channel, "isAppInstalled"))

        assertEquals("""{"authSuccess":false,"message":"qq music not install"}""", Dart.invoke(channel, "startAuth", mapOf("openAppId" to "1")))
        assertEquals("https://i.y.qq.com/n2/m/", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun authAnswerWithoutTheServerSignatureIsRefused() {
        val main = startAppAccepted()
        val app = main.get().application
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.qqmusic" })
        // The private half goes to the plugin as openAppPrivateKey and the public half seals the
        // stub's answer, so the plugin can decrypt it.
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair()
        val publicKey = Base64.encodeToString(keys.public.encoded, Base64.DEFAULT)
        // Plays the music app's service: it accepts the handshake and answers the auth request with a forged signature.
        val musicApp = object : QqMusicApi.Stub() {
            override fun execute(action: String, params: Bundle) = Bundle().apply { putInt("code", 0) }
            override fun executeAsync(action: String, params: Bundle, callback: QqMusicApiCallback) {
                val answer = JSONObject().put("sign", "forged").put("nonce", "1").put("openId", "o").put("openToken", "t").put("expireTime", "0")
                val sealed = RsaUtils.encryptWithPublicKey(answer.toString().toByteArray(), publicKey)
                callback.onReturn(Bundle().apply { putInt("code", 0); putString("encryptString", Base64.encodeToString(sealed, Base64.DEFAULT)) })
            }
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.tencent.qqmusic.third.api.QQMusicApiService").setPackage("com.tencent.qqmusic"), ComponentName("com.tencent.qqmusic", "Api"), musicApp)

        val privateKey = Base64.encodeToString(keys.private.encoded, Base64.DEFAULT)
        // invokeLater returns a function that yields the result when called, so the call stays
        // open until the return intent arrives.
        val auth = Dart.invokeLater(channel, "startAuth", mapOf("openAppId" to "1", "openAppPrivateKey" to privateKey))
        assertEquals("verify", shadowOf(app).nextStartedActivity.data!!.getQueryParameter("cmd"))
        // Delivers the app's return link with ret=0 to the running main activity; even with ret=0
        // the result below is a failure, coming from the signature check.
        main.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("com.fenmetix.bmw.qqmusic://auth?cmd=verify&ret=0")))

        assertEquals("""{"authSuccess":false,"message":"check qq music sign error error code 500"}""", auth())
    }
}
