/*
 * Checks that the pillow speaker service's download manager fetches the default audio set from the
 * ApiServer. It keeps files that are already present, and it answers false without leaving a file
 * when the server is gone. The helper turns the callback into a return value by idling the main
 * looper until the callback fires.
 */
package com.telnetro.ibandplus.manager

import android.os.Looper
import apiserver.ApiServer
import com.telnetro.ibandplus.PillowSpeakerService
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AudioDownloadManagerTest {

    /**
     * The property is lazy, so the service is set up only when a test first uses the manager.
     */
    private val manager by lazy { Robolectric.setupService(PillowSpeakerService::class.java).audioDownloadManager }

    @After
    fun stopServer() = ApiServer.stop()

    private fun downloadIfNeeded(audioId: String): Boolean? {
        var answer: Boolean? = null
        manager.downloadIfNeeded(audioId) { answer = it }
        // The helper polls for up to 10 s of wall time; a null return means the callback never
        // came.
        val end = System.currentTimeMillis() + 10_000
        while (answer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return answer
    }

    @Test
    fun theDefaultAudioIsDownloadedOnce() {
        ApiServer.start()
        manager.downloadDefaultAudio()
        // "099" is not in the default set, so the answer is false and no file is made for it.
        assertEquals(false, downloadIfNeeded("099"))
        val files = listOf("015", "005", "001").map { manager.getFile(it)!! }
        // Each default file starts with a RIFF header.
        files.forEach { assertEquals("RIFF", String(it.readBytes(), 0, 4)) }
        assertFalse(manager.getFile("099")!!.exists())
        // getFile gives null for "000" instead of a file.
        assertNull(manager.getFile("000"))

        // The first file is cut down to one byte. A second default download leaves it as it is,
        // and a file that is already there answers true.
        files[0].writeBytes(byteArrayOf(1))
        manager.downloadDefaultAudio()
        assertEquals(true, downloadIfNeeded("005"))
        assertArrayEquals(byteArrayOf(1), files[0].readBytes())

        // Nothing listens there any more.
        ApiServer.stop()
        // With no server the download fails: the answer is false and no partial file remains.
        assertEquals(false, downloadIfNeeded("007"))
        assertFalse(manager.getFile("007")!!.exists())
    }
}
