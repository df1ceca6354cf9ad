package app.recorder

import app.carconnection2.EvoDart
import carconnection2.CarConnectionEvo
import com.google.protobuf.ByteString
import com.sysalio.headunit.EvoHeadUnit
import com.sysalio.sdip.simpledataexchange.v1.SimpleDataMessage
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import recorderapi.RecorderApiCodec
import recorderapi.RecordingSize
import recorderapi.RecordingStatus
import recorderapi.StartResult
import testing.Dart

@RunWith(RobolectricTestRunner::class)
class CytaToPluginTest {
    private val headUnit = EvoHeadUnit().apply { announcesDriveRecorder = true }
    private lateinit var dart: EvoDart

    @After
    fun tearDown() = if (::dart.isInitialized) dart.close() else headUnit.close()

    /**
     * R1: a recording started from Dart takes the head unit's H.265 stream over SME and ends as an MP4 in the cache;
     * its worker thread ends with it.
     */
    @Test
    fun recordingStartedFromDartIsWrittenAsMp4AndReported() {
        val startedAt = System.currentTimeMillis() / 1000
        val finished = startRecording()
        val threadsBefore = Thread.getAllStackTraces().keys
        val stream = listOf("vps" to nal(32, 24), "sps" to nal(33, 40), "pps" to nal(34, 8), "frame" to nal(19, 1000), "frame" to nal(1, 300))
        stream.forEach { (kind, bytes) -> send(kind, bytes) }
        val written = stream.sumOf { it.second.size }.toLong()
        dart.await("the frames converted") { (call("computeRecordingSize")[0] as RecordingSize).takeIf { it.filesToZip == listOf(written) } }

        call("stop")
        val (status, paths, createdAt) = dart.await("onRecordingFinished") { finished.firstOrNull() as List<*>? }
        assertEquals(RecordingStatus.SUCCESS, status)
        assertTrue(createdAt as Long in startedAt..System.currentTimeMillis() / 1000)
        val mp4 = File((paths as List<*>).single() as String)
        assertEquals(File(dart.app.cacheDir, "CytaTo"), mp4.parentFile)
        val content = String(mp4.readBytes(), Charsets.ISO_8859_1)
        assertEquals("ftyp", content.substring(4, 8))
        assertTrue(content.contains("hvcC") && content.contains("stsz"))
        val recordingThreads = Thread.getAllStackTraces().keys - threadsBefore
        recordingThreads.forEach { it.join(2000) }
        assertEquals(emptyList<String>(), recordingThreads.filter { it.isAlive && !it.isDaemon }.map { it.name })
    }

    /** A frame before the stream's parameter sets spoils the recording: Dart hears of a failure. */
    @Test
    fun frameBeforeTheParameterSetsIsReportedAsFailedRecording() {
        val finished = startRecording()
        send("frame", nal(19, 1000))
        dart.await("the frame handled") { (call("computeRecordingSize")[0] as RecordingSize).takeIf { it.filesToZip == listOf(0L) } }

        call("stop")
        assertEquals(RecordingStatus.UNKNOWN_ERROR, dart.await("onRecordingFinished") { finished.firstOrNull() as List<*>? }[0])
    }

    /** Without the car connection (its init refuses Android below 10) start tells Dart so. */
    @Test
    fun startWithoutCarConnectionSaysItIsNotInitialized() {
        dart = EvoDart(headUnit)
        val instance = CarConnectionEvo::class.java.getDeclaredField("instance").apply { isAccessible = true }
        val evo = instance.get(null).also { instance.set(null, null) }
        assertEquals(listOf(StartResult.CAR_CONNECTION_NOT_INITIALIZED), call("start"))
        instance.set(null, evo)
    }

    /** Starts the app, pairs it with the head unit and starts a recording; returns what the app reports to Dart. */
    private fun startRecording(): List<Any?> {
        dart = EvoDart(headUnit)
        dart.call("BridgeCarConnectionEvoNativeApi", "start")
        dart.announceOverMdns()
        dart.awaitPush("onAccessCredentialsUpdated") { it[0] != null }
        val finished = Dart.messages("$PREFIX.FlutterApi.onRecordingFinished", RecorderApiCodec)
        assertEquals(listOf(StartResult.SUCCESS), call("start"))
        dart.await("the recorder's chat") { (headUnit.openSmeChats > 0).takeIf { it } }
        return finished
    }

    private fun send(kind: String, bytes: ByteArray) =
        headUnit.sendOverSme(SimpleDataMessage.newBuilder().setSubject("front_$kind").setPayload(ByteString.copyFrom(bytes)).build())

    private fun call(method: String) = Dart.send("$PREFIX.CytaToApi.$method", null, RecorderApiCodec) as List<*>

    /** One Annex-B NAL unit of [type], [size] bytes with its start code. */
    private fun nal(type: Int, size: Int) = byteArrayOf(0, 0, 0, 1, (type shl 1).toByte(), 1) + ByteArray(size - 6) { 0x55 }

    private companion object {
        const val PREFIX = "dev.flutter.pigeon.sde_mybmw_extensions"
    }
}
