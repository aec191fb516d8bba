/*
 * Appends authentication results, each stamped with the current time, to a history kept in the
 * grey storage box. storeAuthenticationResult returns at once and works on a background coroutine:
 * it reads the serialized array under a_fpResult, turns it into a mutable list, adds a
 * BiometricResult dated by formatIsoDateTime, and writes the whole list back under the same key.
 */
package com.belnevio.sse.utilities

import android.annotation.SuppressLint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.core.storage.ColorBoxes
import com.belnevio.sse.models.BiometricResult
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

object BiometricUtil {
    /**
     * The SupervisorJob keeps one failed store from cancelling the scope, so later calls can still
     * launch.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    private fun formatIsoDateTime(): String {
        // The English locale keeps the digits the same whatever the device language, and Z appends
        // a numeric zone offset such as +0100.
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss Z", Locale.ENGLISH)
        val date = Date()

        return dateFormat.format(date)
    }

    @SuppressLint("MissingPermission")
    fun getDeviceAccessStatus(): String {
        val resultString = ""
        MMECore.instance

        return resultString
    }

    fun storeAuthenticationResult(result: String) {
        scope.launch {
            val mmeCore = MMECore.instance
            with(mmeCore) {
                // A missing key gives null, and the next line then starts an empty list.
                var fpResultList = storage.getString(ColorBoxes.COLORBOX_GREY, "a_fpResult")
                    ?.let { serializer.deserialize<Array<BiometricResult>>(it, Array<BiometricResult>::class.java).toMutableList() }
                if (fpResultList == null) fpResultList = ArrayList()

                // The stored history is capped at 20 entries; once full, nothing is written.
                if (fpResultList.size < 20) {
                    fpResultList.add(BiometricResult(result, formatIsoDateTime()))

                    val serializedAuthenticationResult = serializer.serialize(
                        fpResultList,
                        Array<BiometricResult>::class.java
                    )
                    storage.putString(
                        ColorBoxes.COLORBOX_GREY,
                        "a_fpResult",
                        serializedAuthenticationResult
                    )
                }
            }
        }
    }
}
