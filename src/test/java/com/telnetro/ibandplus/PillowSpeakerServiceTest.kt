/*
 * Robolectric tests of PillowSpeakerService, driven through the service's own IBandActionManager
 * or through start commands carrying its off and stop actions. The service is built lazily, from
 * an ACTION_PLAY intent, the first time service or actions is used. start then writes three audio
 * files and registers each with ShadowMediaPlayer so that players can prepare them. Every
 * MediaPlayer the code creates is collected in players, which lets tests find the live one and the
 * next one queued for looping. Time moves only through pass or the looper, and pass advances real
 * time and the main looper together.
 */
package com.telnetro.ibandplus

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.widget.CompoundButton
import android.widget.SeekBar
import com.telnetro.ibandplus.dashboard.AppRun
import com.telnetro.ibandplus.data.model.realm.SleepImprovementSetting
import com.vicpin.krealmextensions.save
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class PillowSpeakerServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val looper = shadowOf(Looper.getMainLooper())
    private val players = mutableListOf<MediaPlayer>()
    /**
     * Lazy, so a test that never touches controller, service or actions builds no service from
     * this field; the last test builds its own from the dashboard's intent instead.
     */
    private val controller by lazy { Robolectric.buildService(PillowSpeakerService::class.java, action(PillowSpeakerService.ACTION_PLAY)) }
    /**
     * First access runs start, which creates the service, delivers start id 1 and then writes the
     * audio files.
     */
    private val service by lazy { start(controller) }
    private val actions by lazy { service.iBandActionManager }

    init {
        // Registered in each test instance, since JUnit makes a new instance for every test; the
        // list is never cleared, so released players stay in it.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
    }

    // Starts the service, with the downloaded audio as the host's media player knows it.
    private fun start(controller: ServiceController<PillowSpeakerService>) = controller.create().startCommand(0, 1).get().also { service ->
        listOf("015", "007", "001").forEach {
            val file = service.audioDownloadManager.getFile(it)!!
            file.parentFile!!.mkdirs()
            // Only the file's presence matters here; playback behaviour comes from the MediaInfo
            // registered next.
            file.writeBytes(ByteArray(44))
            // The MediaInfo gives a 600 000 ms (ten minute) duration and a 0 ms preparation delay,
            // so prepare completes at once and a player reaches its end after ten minutes of
            // looper time.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.path), ShadowMediaPlayer.MediaInfo(600_000, 0))
        }
    }

    private fun action(action: String) = Intent(app, PillowSpeakerService::class.java).setAction(action)

    // The fades are timed by the wall clock and stepped by the main looper: both move on.
    private fun pass(ms: Long) = repeat((ms / 50).toInt()) {
        Thread.sleep(50)
        looper.idleFor(Duration.ofMillis(50))
    }

    private fun volume(player: MediaPlayer) = shadowOf(player).let { listOf(it.leftVolume, it.rightVolume) }

    private fun play(audio: String, audioId: Int): MediaPlayer {
        // Asks for volumes 60 and 40, which must end as 0.6 and 0.4; after 500 ms the player is
        // checked while still fading in.
        actions.startAudioPlayback(audio, 60, 40, audioId, 1)
        pass(500)
        // Skips players already in END from earlier playback and takes the earliest live one.
        val player = players.first { shadowOf(it).state != ShadowMediaPlayer.State.END }
        assertTrue(player.isPlaying)
        return player
    }

    @Test
    fun itPlaysFadesAndEndsAsTheBandManagerAsks() {
        assertEquals(app.getString(R.string.audio_playback_notification_title),
            shadowOf(shadowOf(service).lastForegroundNotification).contentTitle)
        val player = play("015", Constants.PILLOW_SPEAKER_ID_LUCID_DREAMING)
        // Half a second in, the left volume has risen above 0 but not yet reached 0.6.
        assertTrue(volume(player)[0] in 0.1F..0.5F)
        pass(700)
        // 1200 ms after the start the fade is over and the requested volumes hold.
        assertEquals(listOf(0.6F, 0.4F), volume(player))

        actions.pauseAudioPlayback()
        assertFalse(player.isPlaying)
        actions.resumeAudioPlayback()
        assertTrue(player.isPlaying)

        // Stopping fades down the same way before the player stops, and the service itself keeps
        // running.
        actions.stopAudioPlayback(1)
        pass(500)
        assertTrue(volume(player)[0] in 0.1F..0.5F)
        pass(700)
        assertFalse(player.isPlaying)
        assertFalse(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun theAudioLoopsOnTheNextPlayerWithTheSameVolumes() {
        val first = play("015", Constants.PILLOW_SPEAKER_ID_LUCID_DREAMING)
        pass(700)
        // The player created right after the first one is the one queued to continue the loop.
        val next = players[players.indexOf(first) + 1]
        // 600 s is the registered duration, so the first player completes and is released.
        looper.idleFor(Duration.ofSeconds(600))
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)
        assertEquals(listOf(0.6F, 0.4F), volume(next))
        // The one after is prepared in turn.
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(players[players.indexOf(next) + 1]).state)
    }

    @Test
    fun aModeSwitchedOffEndsOnlyItsOwnAudio() {
        val player = play("001", Constants.PILLOW_SPEAKER_ID_SMART_ALARM)
        // Off actions for the other two modes, with start ids 2 and 3, must leave the smart-alarm
        // audio playing.
        controller.withIntent(action(PillowSpeakerService.ACTION_LUCID_DREAMING_OFF)).startCommand(0, 2)
        controller.withIntent(action(PillowSpeakerService.ACTION_SLEEP_IMPROVEMENT_OFF)).startCommand(0, 3)
        pass(200)
        assertTrue(player.isPlaying)
        controller.withIntent(action(PillowSpeakerService.ACTION_SMART_ALARM_OFF)).startCommand(0, 4)
        pass(200)
        assertFalse(player.isPlaying)
        assertFalse(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun wakingStopsTheService() {
        val player = play("015", Constants.PILLOW_SPEAKER_ID_LUCID_DREAMING)
        // Unlike the mode off actions, ACTION_STOP also makes the service stop itself.
        controller.withIntent(action(PillowSpeakerService.ACTION_STOP)).startCommand(0, 2)
        pass(200)
        assertFalse(player.isPlaying)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun aStickyRestartWithoutAnIntentKeepsTheServiceRunning() {
        // After the system has killed it, a sticky service is started again with a null intent.
        val restarted: Service = service
        // The null intent must return START_STICKY without a stopSelf.
        assertEquals(Service.START_STICKY, restarted.onStartCommand(null, 0, 2))
        assertFalse(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun theAudioTheBandAsksForOnceSleepHasBegunPlaysAtItsVolumesUntilTheBandIsLost() {
        // "Sleep sound 3" at 35/80 in the sleep-improvement settings.
        SleepImprovementSetting().apply { settings = settings.replace("IAN005", "IAN007").replace("IVL50", "IVL35").replace("IVR50", "IVR80") }.save()
        val run = AppRun().start()
        run.prefs.pillowSpeakerEnabled = true
        // Sleep improvement is switched on before the slide to sleep, so the band is told to use
        // it.
        run.view<CompoundButton>(R.id.toggle_si).performClick()
        run.view<SeekBar>(R.id.sleep).progress = 100
        run.idle(2000)
        // Robolectric records the dashboard's startForegroundService without starting the service.
        val service = start(Robolectric.buildService(PillowSpeakerService::class.java, shadowOf(run.app).nextStartedService))
        run.idle(5000)
        // pass(5500), 110 steps, gives the service both real time and looper time before the
        // player is checked.
        pass(5500)
        val player = players.first()
        assertTrue(player.isPlaying)
        // The file with id 007 matches the IAN007 written into the settings above.
        assertEquals(DataSource.toDataSource(service.audioDownloadManager.getFile("007")!!.path), shadowOf(player).dataSource)
        // Left and right volumes follow IVL35 and IVR80 in those settings.
        assertEquals(listOf(0.35F, 0.8F), volume(player))

        // Out of reach, the band manager tries to reconnect, then gives up: the audio stops at once.
        run.band.reachable = false
        // A minute of looper time covers the reconnect attempts and the give-up.
        looper.idleFor(Duration.ofMinutes(1))
        assertFalse(player.isPlaying)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
