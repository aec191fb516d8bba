/*
 * Waits for a Wi-Fi P2P this-device-changed broadcast, writes its device address into the shared
 * result reference and closes the P2P channel. On a matching action the latch is counted down even
 * if reading fails, so a thread waiting on it can then read result, which may be null.
 */
package com.belnevio.sse.core.ids

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pManager
import com.belnevio.sse.ext.bio
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class P2PAddressFromOsImplTempReceiver internal constructor(
        private val result: Ref.ObjectRef<String?>,
        private val channel: WifiP2pManager.Channel,
        private val countDownLatch: CountDownLatch
) : BroadcastReceiver() {
    @SuppressLint("NewApi")
    override fun onReceive(context: Context?, intent: Intent?) {
        // Other actions return without counting down, so the latch stays open until a matching
        // broadcast arrives.
        if (intent?.action.equals("android.net.wifi.p2p.THIS_DEVICE_CHANGED", ignoreCase = false)) {
            try {
                val device = intent?.getParcelableExtra<WifiP2pDevice>("wifiP2pDevice")
                result.element = device?.deviceAddress
                channel.close()
            } catch (e: Exception) {
                e.bio()
            } finally {
                countDownLatch.countDown()
            }
        }
    }
}
