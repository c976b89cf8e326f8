package band

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.telnetro.ibandplus.Constants
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.Locale
import kotlin.random.Random
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothGatt

/**
 * Stands in for the sleep headband itself (the device, not a library), on Robolectric's Bluetooth
 * shadows. It advertises the service UUID and the name the app scans for, at an address it makes
 * up, serves the GATT service and characteristic of Constants with notifications, and speaks the
 * band's wire protocol: frames "~" + entries + "^" (an entry is <type><ID3><data>"#"), ACK or NAC
 * for each W frame, RWUP when notifications are on (RWFF while it waits for firmware), and an
 * answer from its own state for every command:
 * - settings items (LAN…, IAN…, AAN…): kept, with the whole string per group;
 * - SET, GFD (forgets the phone), SON / SOF (a night is recorded between them), SCS (modes);
 * - SMS / SME / SMP / SMR: the meditation stream EEV, MEV, MOV, HRV, MMI, BTV once a second;
 * - NSST1: the oldest recorded night in blocks of SSD frames, the last block the SSG totals, each
 *   block followed by ~ASU<first 8 hex digits of the md5 of its frames>#^; the app's ACK moves
 *   on, its NAC has the block sent again;
 * - NFWV1: ~FWV<version>#^;
 * - EBL: after the link closes it waits for firmware (RWFF); FWU starts the upload: raw bytes,
 *   then ~ASU<md5 of the chunk, 8 hex>#^ answered ACK or NAC. When the link closes after an upload,
 *   an image whose text starts with a version number ("2.59…") becomes its firmware.
 * While it sleeps with the pillow speaker on (and the link kept open) it tells the app what to
 * play: ~PSP<audio name>,<left volume>,<right volume>,<audio id>,<fade in seconds>#^, with the
 * sleep-improvement audio some seconds after sleep starts and the lucid-dream audio when REM sleep
 * starts.
 */
class BandStandIn private constructor(val address: String, waitingForFirmware: Boolean) :
    ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {

    /** Every frame the app wrote, in order. */
    val frames = mutableListOf<String>()
    /** Setting item (e.g. "LAN") to its value, and the last settings string of each group. */
    val settings = linkedMapOf<String, String>()
    val settingsStrings = linkedMapOf<String, String>()
    /** Recorded nights not yet taken by the app. */
    val nights = mutableListOf<Night>()
    var firmwareVersion = "2.51"
        private set
    var waitingForFirmware = waitingForFirmware
        private set
    var knowsPhone = false
        private set
    var sleeping = false
        private set
    var meditating = false
        private set
    val connected get() = gatt != null

    /** False: it takes the frames but answers nothing (no status, ACK, data). */
    var answering = true
    /** False: out of the app's reach; a link it has drops, and a connection waits until it is back. */
    var reachable = true
        set(value) {
            field = value
            if (!value) gatt?.let { shadow(it).notifyDisconnection(address) }
            else connecting?.let { connect(it) }
        }
    /** The next W frames answered with NAC. */
    var nacksToSend = 0
    /** The next statistics blocks sent with a wrong checksum. */
    var checksumsToCorrupt = 0

    private val handler = Handler(Looper.getMainLooper())
    private val characteristic = BluetoothGattCharacteristic(
        Constants.CHARACTERISTIC_UUID,
        BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE or
            BluetoothGattCharacteristic.PROPERTY_NOTIFY,
        BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE
    ).apply {
        addDescriptor(BluetoothGattDescriptor(
            Constants.NOTIFICATION_DESCRIPTOR_UUID,
            BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE))
    }
    private val service = BluetoothGattService(Constants.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        .apply { addCharacteristic(characteristic) }

    private var gatt: BluetoothGatt? = null
    private var connecting: BluetoothGatt? = null
    private var app: BluetoothGattCallback? = null
    private var notifying = false
    private val received = StringBuilder()

    private var sleepStart = 0L
    private var sleepStartElapsed = 0L
    private var modesUsed = "000"
    private var pillowSpeaker = false
    private var rem = false

    private var meditationSeconds = 0
    private var meditationTick = 0
    private var meditationPaused = false

    private var blocks: List<List<String>>? = null
    private var block = 0

    private var rebootPending = false
    private var uploading = false
    private val chunk = ByteArrayOutputStream()
    private val image = ByteArrayOutputStream()

    override fun onNewGattConnection(gatt: BluetoothGatt) {
        val shadow = shadow(gatt)
        app = shadow.gattCallback
        shadow.setGattCallback(link)
        shadow.addDiscoverableService(service)
        shadow.allowCharacteristicNotification(characteristic)
        connecting = gatt
        if (reachable) handler.post { connect(gatt) }
    }

    private fun connect(gatt: BluetoothGatt) {
        if (!reachable || connecting !== gatt || shadow(gatt).isClosed) return
        connecting = null
        shadow(gatt).notifyConnection(address)
    }

    private fun shadow(gatt: BluetoothGatt): ShadowBluetoothGatt = Shadow.extract(gatt)

    // Sits between the phone's GATT and the app's callback: what the app writes reaches the band.
    private val link = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED) linkOpened(gatt) else linkClosed()
            app?.onConnectionStateChange(gatt, status, newState)
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            receive(characteristic.value.copyOf())
            app?.onCharacteristicWrite(gatt, characteristic, status)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            notifying = descriptor.value?.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) == true
            if (notifying) sendStatus()
            app?.onDescriptorWrite(gatt, descriptor, status)
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) { app?.onServicesDiscovered(gatt, status) }
        override fun onCharacteristicRead(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) { app?.onCharacteristicRead(gatt, c, status) }
        override fun onDescriptorRead(gatt: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) { app?.onDescriptorRead(gatt, d, status) }
        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) { app?.onMtuChanged(gatt, mtu, status) }
        override fun onPhyRead(gatt: BluetoothGatt, tx: Int, rx: Int, status: Int) { app?.onPhyRead(gatt, tx, rx, status) }
        override fun onPhyUpdate(gatt: BluetoothGatt, tx: Int, rx: Int, status: Int) { app?.onPhyUpdate(gatt, tx, rx, status) }
        override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) { app?.onReadRemoteRssi(gatt, rssi, status) }
        override fun onReliableWriteCompleted(gatt: BluetoothGatt, status: Int) { app?.onReliableWriteCompleted(gatt, status) }
        override fun onServiceChanged(gatt: BluetoothGatt) { app?.onServiceChanged(gatt) }
    }

    private fun linkOpened(gatt: BluetoothGatt) {
        this.gatt = gatt
        knowsPhone = true
        received.setLength(0)
    }

    private fun linkClosed() {
        gatt = null
        notifying = false
        blocks = null
        if (uploading && image.size() > 0) flash()
        uploading = false
        if (rebootPending) waitingForFirmware = true
        rebootPending = false
    }

    private fun flash() {
        val version = VERSION.find(image.toString(Charsets.US_ASCII.name()))?.value
        image.reset()
        if (version != null) {
            firmwareVersion = version
            waitingForFirmware = false
        }
    }

    private fun receive(packet: ByteArray) {
        val text = String(packet, Charsets.US_ASCII)
        if (uploading && !ASU.matches(text)) {
            chunk.write(packet)
            return
        }
        if (text == WAKEUP) return
        received.append(text)
        if (!text.endsWith("^")) return
        val frame = received.toString()
        received.setLength(0)
        frames.add(frame)
        if (answering) answer(frame)
    }

    private fun answer(frame: String) {
        when {
            frame == Constants.ACK -> sendBlock(block + 1)
            frame == Constants.NACK -> sendBlock(block)
            uploading -> checkChunk(frame)
            frame.startsWith("~N") -> subscribe(frame.substring(2, 5), frame.substring(5, frame.length - 2))
            frame.startsWith("~W") -> if (nacksToSend > 0) {
                nacksToSend--
                send(Constants.NACK)
            } else {
                send(if (command(frame)) Constants.ACK else Constants.NACK)
            }
        }
    }

    private fun sendStatus() = send(if (waitingForFirmware) Constants.RWFF else Constants.RWUP)

    // Takes the entries of a W frame; false when the band cannot do what it asks.
    private fun command(frame: String): Boolean {
        val entries = frame.removePrefix("~").removeSuffix("^").split("#").filter { it.length >= 4 }
        val first = entries.firstOrNull()?.substring(1, 4) ?: return false
        val data = entries.first().substring(4)
        if (waitingForFirmware) {
            uploading = first == "FWU"
            chunk.reset()
            return uploading
        }
        when (first) {
            "SET" -> {}
            "GFD" -> knowsPhone = false
            "SON" -> startSleep(data)
            "SOF" -> stopSleep()
            "SCS" -> changeModes(data)
            "SMS" -> startMeditation(data)
            "SME" -> meditating = false
            "SMP" -> meditationPaused = true
            "SMR" -> meditationPaused = false
            "EBL" -> {
                rebootPending = true
                // Reboots into the bootloader when the app does not close the link itself.
                handler.postDelayed({ if (rebootPending) gatt?.let { shadow(it).notifyDisconnection(address) } }, REBOOT_MS)
            }
            else -> {
                if (entries.any { it[0] != 'W' || it.substring(1, 4) in COMMANDS }) return false
                entries.forEach { settings[it.substring(1, 4)] = it.substring(4) }
                settingsStrings[first] = frame
            }
        }
        return true
    }

    private fun subscribe(identifier: String, type: String) {
        when {
            type == "2" -> send(Constants.ACK)
            identifier == "SST" && nights.isNotEmpty() -> {
                blocks = nights.first().blocks
                sendBlock(0)
            }
            identifier == "FWV" -> send("~FWV$firmwareVersion#^")
        }
    }

    private fun sendBlock(index: Int) {
        val blocks = blocks ?: return
        if (index == blocks.size) {
            nights.removeAt(0)
            this.blocks = null
            return
        }
        block = index
        blocks[index].forEach { send(it) }
        var checksum = md5(blocks[index].joinToString("").toByteArray()).substring(0, 8)
        if (checksumsToCorrupt > 0) {
            checksumsToCorrupt--
            checksum = checksum.reversed()
        }
        send("~ASU$checksum#^")
    }

    private fun checkChunk(frame: String) {
        val right = frame == "~ASU${md5(chunk.toByteArray()).substring(0, 8)}#^"
        if (right) image.write(chunk.toByteArray())
        chunk.reset()
        send(if (right) Constants.ACK else Constants.NACK)
    }

    // "<local time s>,<lucid><improvement><alarm>,<not pillow speaker>1"
    private fun startSleep(data: String) {
        val fields = data.split(",")
        sleeping = true
        sleepStart = fields[0].toLongOrNull() ?: 0
        sleepStartElapsed = SystemClock.elapsedRealtime()
        modesUsed = fields.getOrElse(1) { "000" }
        pillowSpeaker = fields.getOrNull(2)?.startsWith("0") == true
        rem = false
        if (pillowSpeaker) {
            // Asked for once the sleep has begun, that is some seconds after SON is acknowledged.
            handler.postDelayed({
                if (sleeping && modesUsed[1] == '1') play("I", Constants.PILLOW_SPEAKER_ID_SLEEP_IMPROVEMENT)
            }, SLEEP_AUDIO_DELAY_MS)
            handler.postDelayed(sleepWatch, MINUTE_MS)
        }
    }

    private fun changeModes(data: String) {
        modesUsed = modesUsed.zip(data) { used, now -> if (now == '1') '1' else used }.joinToString("")
    }

    private fun stopSleep() {
        if (!sleeping) return
        sleeping = false
        handler.removeCallbacks(sleepWatch)
        val seconds = (SystemClock.elapsedRealtime() - sleepStartElapsed) / 1000
        nights.add(Night(sleepStart, seconds, modesUsed))
    }

    // Tells the app to play the lucid-dream audio as each REM phase begins.
    private val sleepWatch: Runnable = object : Runnable {
        override fun run() {
            if (!sleeping) return
            val minute = ((SystemClock.elapsedRealtime() - sleepStartElapsed) / MINUTE_MS).toInt()
            val nowRem = Night.stage(minute) == Night.REM
            if (nowRem && !rem && modesUsed[0] == '1') play("L", Constants.PILLOW_SPEAKER_ID_LUCID_DREAMING)
            rem = nowRem
            handler.postDelayed(this, MINUTE_MS)
        }
    }

    // The audio of a settings group ("L" lucid dream, "I" sleep improvement, "A" smart alarm).
    private fun play(group: String, audioId: Int) {
        val audio = settings["${group}AN"] ?: return
        send("~PSP$audio,${settings["${group}VL"] ?: 0},${settings["${group}VR"] ?: 0},$audioId,$PILLOW_FADE_IN_S#^")
    }

    // "<minutes>,<auto sleep>,<local time s>[,<not pillow speaker>1]"
    private fun startMeditation(data: String) {
        meditationSeconds = (data.substringBefore(",").toIntOrNull() ?: 0) * 60
        meditationTick = 0
        meditationPaused = false
        if (!meditating) {
            meditating = true
            handler.postDelayed(meditationStream, SECOND_MS)
        }
    }

    private val meditationStream: Runnable = object : Runnable {
        override fun run() {
            if (!meditating || !connected) {
                meditating = false
                return
            }
            if (!meditationPaused) {
                val t = ++meditationTick
                val score = minOf(100, t * 100 / maxOf(1, meditationSeconds))
                val raw = 2048 + (1500 * Math.sin(t / 2.0)).toInt()
                send("~EEV$raw,${40 - score / 4},${20 + score / 10},${15 + score / 4},${15 - score / 10},10#^")
                send("~MEV$score#^")
                send("~MOV${if (t % 15 == 0) "moving" else "still"}#^")
                send("~HRV${72 - score / 5}#^")
                send("~MMI${1 + t / 20 % 15}#^")
                send(String.format(Locale.US, "~BTV%.1f#^", 36.5 + score / 200.0))
                if (t >= meditationSeconds) meditating = false
            }
            if (meditating) handler.postDelayed(this, SECOND_MS)
        }
    }

    // A message goes out in notifications of at most 20 bytes; only its last one ends with "^".
    private fun send(frame: String) {
        if (!answering) return
        frame.toByteArray(Charsets.US_ASCII).asList().chunked(NOTIFICATION_SIZE).forEach { packet ->
            handler.post { notify(packet.toByteArray()) }
        }
    }

    private fun notify(packet: ByteArray) {
        val gatt = gatt ?: return
        val app = app ?: return
        if (!notifying) return
        @Suppress("DEPRECATION")
        characteristic.value = packet
        app.onCharacteristicChanged(gatt, characteristic, packet)
    }

    /**
     * One night from sleep-on to sleep-off: an SSD interval every 5 minutes (sleep stage, heart
     * rate, temperature) and the SSG totals made from them and from the modes that were on.
     */
    class Night(val start: Long, val seconds: Long, val modes: String) {
        val intervals: List<String>
        val totals: String

        init {
            val count = maxOf(1, ((seconds + INTERVAL_S - 1) / INTERVAL_S).toInt())
            val stages = List(count) { stage(it * INTERVAL_S.toInt() / 60) }
            val sides = List(count) { it / 6 % 4 }
            intervals = List(count) {
                String.format(Locale.US, "~SSD%010d%d,%d,%.1f#^", start + it * INTERVAL_S, stages[it],
                    HEART_RATE[stages[it]] + it % 3, 36.2 + it % 4 / 10.0)
            }
            val quantity = percentages(List(5) { stage -> stages.count { it == stage } })
            val faces = List(4) { side ->
                percentages(List(5) { stage -> stages.indices.count { stages[it] == stage && sides[it] == side } })
            }
            val quality = (100 - quantity[AWAKE] - quantity[LIGHT] / 2).coerceIn(0, 100)
            val remStarts = stages.indices.filter { stages[it] == REM && (it == 0 || stages[it - 1] != REM) }
                .map { start + it * INTERVAL_S }
            totals = listOf(
                percentages(List(4) { side -> sides.count { it == side } }).joinToString(";"),
                quantity.joinToString(";"),
                *faces.map { it.joinToString(";") }.toTypedArray(),
                quality,
                String.format(Locale.US, "%.1f", quality / 20.0),
                start,
                if (modes[1] == '1') start else 0,
                if (modes[0] == '1' && remStarts.isNotEmpty()) remStarts.joinToString(";") else 0,
                if (modes[2] == '1') start + seconds else 0
            ).joinToString(",", "~SSG", "#^")
        }

        /** Blocks of at most 10 intervals, then the totals. */
        val blocks get() = intervals.chunked(10) + listOf(listOf(totals))

        companion object {
            const val AWAKE = 1
            const val REM = 2
            const val LIGHT = 3
            const val DEEP = 4
            private const val INTERVAL_S = 300L
            private val HEART_RATE = intArrayOf(60, 66, 62, 58, 54)

            // 10 minutes awake, then 90-minute cycles of light, deep, light and REM sleep.
            fun stage(minute: Int): Int {
                if (minute < 10) return AWAKE
                val m = (minute - 10) % 90
                return if (m < 35) LIGHT else if (m < 60) DEEP else if (m < 70) LIGHT else REM
            }

            // Whole percentages summing to 100 (all 0 when there is nothing to count).
            private fun percentages(counts: List<Int>): List<Int> {
                val total = counts.sum()
                if (total == 0) return counts
                val result = counts.map { it * 100 / total }.toMutableList()
                counts.indices.sortedByDescending { counts[it] * 100 % total }.take(100 - result.sum())
                    .forEach { result[it]++ }
                return result
            }
        }
    }

    companion object {
        const val NAME = "iBand+"
        private const val NOTIFICATION_SIZE = 20
        private const val WAKEUP = "*"
        private const val REBOOT_MS = 1000L
        private const val SECOND_MS = 1000L
        private const val MINUTE_MS = 60_000L
        private const val PILLOW_FADE_IN_S = 5
        private const val SLEEP_AUDIO_DELAY_MS = 5000L
        private val COMMANDS = setOf("SET", "GFD", "SON", "SOF", "SCS", "SMS", "SME", "SMP", "SMR", "EBL", "FWU")
        private val ASU = Regex("~ASU[0-9a-f]{8}#\\^")
        private val VERSION = Regex("^\\d+\\.\\d+")

        private fun md5(bytes: ByteArray) =
            MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

        /**
         * Switches the phone's Bluetooth on and puts a band in its reach: advertising, connectable
         * at a made-up address. waitingForFirmware: the band sits in its bootloader (RWFF).
         */
        @JvmStatic
        @JvmOverloads
        fun install(
            context: Context = RuntimeEnvironment.getApplication(),
            waitingForFirmware: Boolean = false
        ): BandStandIn {
            val adapter: BluetoothAdapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
            shadowOf(adapter).setEnabled(true)
            val address = List(6) { if (it == 0) 0xC2 else Random.nextInt(256) }.joinToString(":") { "%02X".format(it) }
            val band = BandStandIn(address, waitingForFirmware)
            val device: BluetoothDevice = adapter.getRemoteDevice(address)
            shadowOf(device).apply {
                setName(NAME)
                setType(BluetoothDevice.DEVICE_TYPE_LE)
                setGattConnectionInterceptor(band)
            }
            // Flags, the complete list of 16-bit service UUIDs (0x6546) and the complete local name.
            val name = NAME.toByteArray(Charsets.US_ASCII)
            val advertisement = byteArrayOf(2, 0x01, 0x06, 3, 0x03, 0x46, 0x65, (name.size + 1).toByte(), 0x09) + name
            shadowOf(adapter.bluetoothLeScanner).addScanResult(
                ScanResult(device, ScanRecord.parseFromBytes(advertisement), -50, SystemClock.elapsedRealtimeNanos()))
            return band
        }
    }
}
