/*
 * Plays a looping audio file as a foreground service and fades its volume in and out on request.
 * Commands arrive as start intents in onStartCommand and as callbacks from IBandActionManager,
 * which is registered in onCreate and removed in onDestroy. Callers must select the file, id and
 * volumes before startPlaybackWithFade, because playback is skipped while audioFile is null and
 * volumes default to 0. A Handler message fires every 50 ms and scales the target volumes by how
 * far the fade has run. Once the stop time passes, fadeCompleted either sets the final volume or
 * stops the player, and it also stops the service if stopAfterFadeOut is set.
 */
package com.telnetro.ibandplus

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.PowerManager
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.math.MathUtils

import com.telnetro.ibandplus.blen.IBandActionManager
import com.telnetro.ibandplus.manager.AudioDownloadManager
import com.telnetro.ibandplus.util.plogD
import com.telnetro.ibandplus.util.plogE
import com.telnetro.ibandplus.util.PerfectLoopMediaPlayer

import java.io.File
import java.io.IOException

import javax.inject.Inject

class PillowSpeakerService : Service(), MediaPlayer.OnErrorListener, IBandActionManager.PillowSpeakerCallback {

	@Inject
	lateinit var audioDownloadManager: AudioDownloadManager

	@Inject
	lateinit var iBandActionManager: IBandActionManager

	/**
	 * Each EVENT_ADJUST_VOLUME message applies one fade step. The loop re-posts only while
	 * adjustVolume returns true, so it ends by itself once the fade's stop time has passed.
	 */
	private val handler =
		object : Handler() {
			override fun handleMessage(msg: Message) {
				super.handleMessage(msg)

				if (msg.what == EVENT_ADJUST_VOLUME) {
					if (adjustVolume()) {
						scheduleVolumeAdjustment()
					}
				}
			}
		}

	/**
	 * The audio id to start
	 */
	private var audioId: Int = -1

	/**
	 * Current audio file to be played
	 */
	private var audioFile: File? = null

	/**
	 * Null until startPlaybackWithFade creates a player, and set back to null by onError and
	 * onDestroy. currentlyPlayingAudio holds the path used to spot a repeated start of the same
	 * file.
	 */
	private var mediaPlayer: PerfectLoopMediaPlayer? = null
	private var currentlyPlayingAudio: String? = null

	/**
	 * Target volumes on a 0..100 scale, clamped by the setters. Fades turn them into the player's
	 * 0..1 float range.
	 */
	private var volumeLeft: Int = 0
	private var volumeRight: Int = 0

	private var meditationActive: Boolean = false

	private var fadeType: FadeType = FadeType.FADE_NONE
	/**
	 * fadeStopTimeMs is the wall-clock time at which the current fade ends, and fadeDurationMs is
	 * its length. fadeCompleted resets both to 0.
	 */
	private var fadeStopTimeMs: Long = 0
	private var fadeDurationMs: Long = 0

	/**
	 * Once true, later start and end requests return early. Nothing resets it, so it stays true
	 * for the rest of this service instance.
	 */
	private var stopAfterFadeOut: Boolean = false

	enum class FadeType {
		FADE_NONE,
		FADE_IN,
		FADE_OUT
	}

	private lateinit var wakeLock: PowerManager.WakeLock

	override fun onCreate() {
		super.onCreate()

		(applicationContext as iBandApplication).appComponent.inject(this)

		// notification
		val notificationManager =
			getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		iBandActionManager.addPillowSpeakerCallback(this)

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

			val appName = getString(R.string.app_name)
			// Id of the notification's channel
			val notificationChannelId = Constants.AUDIO_NOTIFICATION_CHANNEL_ID

			// Create the notification channel object
			val notificationChannel = NotificationChannel(
				notificationChannelId, appName,
				NotificationManager.IMPORTANCE_LOW
			)

			notificationManager.createNotificationChannel(notificationChannel)
		}

		val notification = buildNotification()

		val powerMgr = getSystemService(Context.POWER_SERVICE) as PowerManager
		// A partial wake lock keeps the CPU running with the screen off, so the fade ticks keep
		// firing. The timeout is 16 h, and onDestroy releases it.
		wakeLock = powerMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG)
		wakeLock.acquire(WAKE_LOCK_TIMEOUT_MS)

		startForeground(NOTIFICATION_ID, notification)
	}

	private fun updateNotification() {
		val notification = buildNotification()
		val notificationManager =
			getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		notificationManager.notify(NOTIFICATION_ID, notification)
	}

	private fun buildNotification(): Notification {
		val notificationIntent = Intent(this, MainActivity::class.java)
		notificationIntent.putExtra(MainActivity.ARG_MEDIATION_ACTIVE_KEY, meditationActive)
		// With request code 0 and FLAG_UPDATE_CURRENT, each rebuild replaces the extras of the
		// same pending intent. A tap therefore opens MainActivity with the latest meditationActive
		// value.
		val pIntent = PendingIntent.getActivity(
			this, 0, notificationIntent,
			PendingIntent.FLAG_UPDATE_CURRENT
		)

		// Id of the notification's channel
		val notificationChannelId = Constants.AUDIO_NOTIFICATION_CHANNEL_ID

		val builder = NotificationCompat.Builder(this, notificationChannelId)
			.setContentIntent(pIntent)
			.setContentTitle(getString(R.string.audio_playback_notification_title))
			.setContentText(getString(R.string.audio_playback_notification_message))
			.setSmallIcon(R.drawable.ic_notification)
			.setOngoing(true)
			.setDefaults(Notification.DEFAULT_ALL)
			.setTicker(getString(R.string.audio_playback_notification_message))

		return builder.build()
	}

	// A sticky restart passes a null intent, which matches no action.
	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		when (intent?.action) {
			ACTION_SMART_ALARM_OFF -> {
				Log.d(TAG, "received SMART_ALARM_OFF command")
				smartAlarmOff()
			}
			ACTION_LUCID_DREAMING_OFF -> {
				Log.d(TAG, "received ACTION_LUCID_DREAMING_OFF command")
				lucidDreamingOff()
			}
			ACTION_SLEEP_IMPROVEMENT_OFF -> {
				Log.d(TAG, "received ACTION_SLEEP_IMPROVEMENT_OFF command")
				sleepImprovementOff()
			}
			ACTION_PLAY -> {
				Log.d(TAG, "received ACTION_PLAY command")
				// The intent cannot be null here, since its action matched.
				val meditationActive = intent!!.getBooleanExtra(ARG_MEDITATION_ACTIVE_KEY, false)
				if (meditationActive != this.meditationActive) {
					this.meditationActive = meditationActive
					updateNotification()
				}
			}
			ACTION_STOP -> {
				Log.d(TAG, "received ACTION_STOP command")
				// A zero-length fade with stopAfterFadeOut set stops the player on the next tick
				// and then the service itself.
				endPlaybackWithFade(0, true)
			}
		}
		return START_STICKY
	}

	/**
	 * Each of the three *Off handlers ends playback only if the selected audioId matches its own
	 * type. It passes stopAfterFadeOut as false, so the service keeps running.
	 */
	private fun smartAlarmOff() {
		// stop current audio if the audio type is smart alarm
		if (audioId == Constants.PILLOW_SPEAKER_ID_SMART_ALARM) {
			endPlaybackWithFade(0)
		}
	}

	private fun sleepImprovementOff() {
		// stop current audio if the audio type is sleep improvement
		if (audioId == Constants.PILLOW_SPEAKER_ID_SLEEP_IMPROVEMENT) {
			endPlaybackWithFade(0)
		}
	}

	private fun lucidDreamingOff() {
		// stop current audio if the audio type is lucid dreaming
		if (audioId == Constants.PILLOW_SPEAKER_ID_LUCID_DREAMING) {
			endPlaybackWithFade(0)
		}
	}

	override fun deviceDisconnected() {
		// immediate stop playback and close service
		endPlaybackWithFade(0, true)
	}

	// Implement OnErrorListener
	override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
		plogE(TAG, "error in the media player what: $what, extra: $extra")
		// Returning true marks the error as handled. Dropping the reference lets the next
		// startPlaybackWithFade build a fresh player.
		mp?.reset()
		mediaPlayer = null
		return true
	}

	override fun onDestroy() {
		super.onDestroy()
		wakeLock.release()
		iBandActionManager.removePillowSpeakerCallback(this)
		// Clears pending fade ticks so none run against the released player.
		handler.removeCallbacksAndMessages(null)
		mediaPlayer?.release()
		mediaPlayer = null
	}

	override fun onBind(intent: Intent?): IBinder? {
		return null
	}

	override fun selectAudioFile(audioName: String) {
		// "000" selects no audio
		if (audioName == "000") {
			audioFile = null
			return
		}
		audioFile = audioDownloadManager.getFile(audioName)
	}

	override fun setLeftVolume(volume: Int) {
		// For example, 150 becomes 100 and -5 becomes 0.
		volumeLeft = MathUtils.clamp(volume, 0, 100)
		plogD(TAG, "setting interpolated left volume to: $volumeLeft")
	}

	override fun setRightVolume(volume: Int) {
		volumeRight = MathUtils.clamp(volume, 0, 100)
		plogD(TAG, "setting interpolated right volume to: $volumeRight")
	}

	override fun selectAudioId(id: Int) {
		audioId = id
	}

	override fun startPlaybackWithFade(durationSeconds: Int) {
		// Once a stop has been requested, new playback is refused.
		if (stopAfterFadeOut) {
			return
		}

		// The local copy allows a smart cast, since the property is mutable.
		val audioFile = audioFile
		if (audioFile == null || !audioFile.exists()) {
			plogD(TAG, "failed playback of audio " + audioFile?.path + " file does not exists")
			return
		}

		// For example, 30 s becomes 30,000 ms. The fade clock itself starts only once the player
		// is prepared.
		fadeDurationMs = durationSeconds * 1000L

		plogD(TAG, "start playback of audio " + audioFile.path)

		// set fade in
		fadeType = FadeType.FADE_IN

		// check if file is already playing
		if (mediaPlayer != null && mediaPlayer!!.isPlaying && currentlyPlayingAudio == audioFile.path) {
			// file is already playing
			mediaPlayer?.seekTo(0)
			return
		}

		// release previous audio if different audio
		mediaPlayer?.release()

		currentlyPlayingAudio = audioFile.path
		try {
			mediaPlayer = PerfectLoopMediaPlayer.create(
				applicationContext, currentlyPlayingAudio,
				object : PerfectLoopMediaPlayer.onPreparedCallback {
					// The fade timer starts when preparation finishes, so a slow prepare does not
					// eat into the fade. The check skips the fade-in if an end request has
					// switched fadeType to FADE_OUT in the meantime.
					override fun onPrepared() {
						if (fadeType == FadeType.FADE_IN) {
							// start adjusting volume
							fadeStopTimeMs =
								System.currentTimeMillis() + fadeDurationMs
							scheduleVolumeAdjustment()
						}
					}
				},
			)
		} catch (e: IllegalStateException) {
			plogE(
				TAG,
				"failed playback of audio " + audioFile.path + ", failed to prepare media player (IllegalStateException): $e"
			)
		} catch (e: IOException) {
			plogE(
				TAG,
				"failed playback of audio " + audioFile.path + ", failed to prepare media player (IOException): $e"
			)
		} catch (e: Exception) {
			plogE(
				TAG,
				"failed playback of audio " + audioFile.path + ", failed to prepare media player: $e"
			)
		}
	}

	override fun endPlaybackWithFade(durationSeconds: Int) {
		// This public overload never stops the service. Only ACTION_STOP and deviceDisconnected
		// pass true.
		endPlaybackWithFade(durationSeconds, false)
		plogD(TAG, "End playback with fade: $durationSeconds")
	}

	private fun endPlaybackWithFade(durationSeconds: Int, pStopAfterFadeout: Boolean) {
		if (stopAfterFadeOut) {
			// already received stop, no reason to update fade out
			return
		}

		stopAfterFadeOut = pStopAfterFadeout
		fadeType = FadeType.FADE_OUT
		fadeDurationMs = durationSeconds * 1000L
		// With a duration of 0, the stop time equals now, so the first tick 50 ms later finds it
		// passed and completes the fade at once.
		fadeStopTimeMs = System.currentTimeMillis() + fadeDurationMs
		scheduleVolumeAdjustment()
	}

	override fun pausePlayback() {
		try {
			mediaPlayer?.pause()
		} catch (e: IllegalStateException) {
			plogE(TAG, "failed to resume playback, mediaplayer is not in the correct state")
		}
	}

	override fun resumePlayback() {
		try {
			mediaPlayer?.start()
		} catch (e: IllegalStateException) {
			plogE(TAG, "failed to resume playback, mediaplayer is not in the correct state")
		}
	}

	override fun updateMeditation(active: Boolean) {
		if (meditationActive != active) {
			meditationActive = active
			updateNotification()
		}
	}


	private fun scheduleVolumeAdjustment() {
		// Removing any queued message first keeps exactly one tick pending, so repeated calls do
		// not speed up the fade.
		handler.removeMessages(EVENT_ADJUST_VOLUME)
		handler.sendMessageDelayed(handler.obtainMessage(EVENT_ADJUST_VOLUME, null), FADE_PERIOD_MS)
	}

	private fun fadeCompleted() {
		if (fadeType == FadeType.FADE_OUT) {
			plogD(TAG, "fade out completed stop playback")
			Log.e(TAG, "fadeCompleted.FADE_OUT. fade out completed stop playback")
			mediaPlayer?.setVolume(0F, 0F)
			mediaPlayer?.stop()
			if (stopAfterFadeOut) {
				stopSelf()
			}
		} else if (fadeType == FadeType.FADE_IN) {
			// Passing equal stop and current times gives 0 remaining, so the fade-in factor is 1
			// and the full target applies; a volume of 80 becomes 0.8.
			val volumeLeft =
				computeFadeVolume(1L, 1L, 1L, true, volumeLeft)
			val volumeRight =
				computeFadeVolume(1L, 1L, 1L, true, volumeRight)
			plogD(TAG, "adjust final volume left: $volumeLeft, right: $volumeRight")
			Log.e(TAG, "fadeCompleted.FADE_IN. adjust final volume left: $volumeLeft, right: $volumeRight")
			mediaPlayer?.setVolume(volumeLeft, volumeRight)
			plogD(TAG, "fade in completed")
		}
		// Clearing the fade state makes a later start or end begin from a clean schedule.
		fadeType = FadeType.FADE_NONE
		fadeStopTimeMs = 0
		fadeDurationMs = 0
	}

	private fun adjustVolume(): Boolean {
		val now = System.currentTimeMillis()
		// The comparison is strict, so a tick landing exactly on the stop time still applies one
		// more step before completion.
		if (now > fadeStopTimeMs) {
			fadeCompleted()
			return false
		}
		val volumeLeft =
			computeFadeVolume(now, fadeStopTimeMs, fadeDurationMs, fadeType == FadeType.FADE_IN, volumeLeft)
		val volumeRight =
			computeFadeVolume(now, fadeStopTimeMs, fadeDurationMs, fadeType == FadeType.FADE_IN, volumeRight)
		plogD(TAG, "adjust volume left: $volumeLeft, right: $volumeRight")
		Log.e(TAG, "adjustVolume: adjust volume left: $volumeLeft, right: $volumeRight")
		mediaPlayer?.setVolume(volumeLeft, volumeRight)
		return true
	}


	// Scales the 0..100 volume by the fraction of the fade that has elapsed (fade in) or remains (fade out)
	private fun computeFadeVolume(
		currentTime: Long,
		stopTime: Long,
		duration: Long,
		fadeIn: Boolean,
		volume: Int
	): Float {
		// Example: duration 10,000 ms with 4,000 ms left gives 0.4. A fade-in uses 1 - 0.4 = 0.6,
		// so a volume of 50 becomes 0.3. A fade-out keeps 0.4, giving 0.2.
		var remainingTime = (stopTime - currentTime).toFloat()
		remainingTime = if (fadeIn) 1 - remainingTime / duration else remainingTime / duration
		return (volume / 100F) * remainingTime
	}

	companion object {
		const val TAG = "PillowSpeakerService"
		const val NOTIFICATION_ID = 100001
		/**
		 * 50 ms gives 20 volume steps per second.
		 */
		const val FADE_PERIOD_MS: Long = 50

		const val EVENT_ADJUST_VOLUME = 1

		const val WAKE_LOCK_TAG = "com.arenar.ibandplus::wake_lock"
		/**
		 * 16 h × 60 × 60 × 1000 = 57,600,000 ms.
		 */
		const val WAKE_LOCK_TIMEOUT_MS: Long = 16 * 60 * 60 * 1000

		const val ACTION_SMART_ALARM_OFF = "com.arenar.ibandplus.action.SMART_ALARM_OFF"
		const val ACTION_LUCID_DREAMING_OFF = "com.arenar.ibandplus.action.LUCID_DREAMING_OFF"
		const val ACTION_SLEEP_IMPROVEMENT_OFF = "com.arenar.ibandplus.action.SLEEP_IMPROVEMENT_OFF"
		const val ACTION_PLAY = "com.arenar.ibandplus.action.PLAY"
		const val ACTION_STOP = "com.arenar.ibandplus.action.STOP"
		const val ARG_MEDITATION_ACTIVE_KEY = "ARG_MEDITATION_ACTIVE_KEY"

	}
}
