package com.telnetro.ibandplus.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.telnetro.ibandplus.data.ApiClientDefault
import com.telnetro.ibandplus.data.model.realm.LucidDreamSetting
import com.telnetro.ibandplus.data.model.realm.SleepImprovementSetting
import com.telnetro.ibandplus.data.model.realm.SmartAlarmSetting
import com.telnetro.ibandplus.util.plogE
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors

/**
 * Keeps the pillow speaker's audio on the device: each three-digit audio id is one file, fetched
 * once from the server's audio folder. Downloads run one after another off the main thread.
 */
class AudioDownloadManager(private val context: Context, private val apiClientDefault: ApiClientDefault) {

    private val executor = Executors.newSingleThreadExecutor()
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The audio the default lucid-dream, sleep-improvement and smart-alarm settings name.
     */
    fun downloadDefaultAudio() {
        downloadIfNeeded(LucidDreamSetting.DEFAULT_AUDIO)
        downloadIfNeeded(SleepImprovementSetting.DEFAULT_AUDIO)
        downloadIfNeeded(SmartAlarmSetting.DEFAULT_AUDIO)
    }

    /**
     * Downloads the audio unless its file is on the device already; the callback gets on the main
     * thread whether the file is there now. "000" names no audio, so there is nothing to fetch.
     */
    fun downloadIfNeeded(audioId: String, callback: ((Boolean) -> Unit)? = null) {
        executor.execute {
            val file = getFile(audioId)
            val present = file == null || file.exists() || download(audioId, file)
            handler.post { callback?.invoke(present) }
        }
    }

    /**
     * The local file of an audio id, or null for "000" (no audio).
     */
    fun getFile(audioName: String): File? {
        if (audioName == NO_AUDIO) {
            return null
        }
        return File(File(context.filesDir, AUDIO_FOLDER), "$audioName.wav")
    }

    private fun download(audioId: String, file: File): Boolean {
        // Written aside first, so a broken download never counts as present.
        val partFile = File(file.parentFile, file.name + ".part")
        return try {
            val response = apiClientDefault.downloadFile("$AUDIO_FOLDER/$audioId.wav").execute()
            val body = response.body()
            if (!response.isSuccessful || body == null) {
                plogE(TAG, "download of audio $audioId failed: ${response.code()}")
                return false
            }
            file.parentFile?.mkdirs()
            body.byteStream().use { input -> partFile.outputStream().use { input.copyTo(it) } }
            partFile.renameTo(file)
        } catch (e: IOException) {
            plogE(TAG, "download of audio $audioId failed: $e")
            partFile.delete()
            false
        }
    }

    companion object {
        const val TAG = "AudioDownloadManager"
        const val NO_AUDIO = "000"
        const val AUDIO_FOLDER = "audio"
    }
}
