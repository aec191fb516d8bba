/*
 * Describes the registration object sent as app object data: a Gson-mapped data class implementing
 * IAppObjectData, with each property serialized under its SerializedName key. Only the two public
 * keys must be supplied. The rest take defaults, such as type "registration", status "new",
 * platform "Android" and false for the Boolean flags. The companion holds mutable JVM-static
 * integers and constant-returning functions that never touch instance state.
 */
package com.belnevio.sse.models.appobjectdata

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.belnevio.sse.models.IAppObjectData
import com.belnevio.sse.models.NameValuePair

/**
 * Registration app object definition
 * */
@Keep
data class RegistrationAppObjData(
    @SerializedName("type") override var type: String? = "registration",
    @SerializedName("publicSigningKey") var publicSigningKey: String,
    @SerializedName("publicEncryptionKey") var publicEncryptionKey: String,
    @SerializedName("accountGUID") var accountGUID: String? = null,
    @SerializedName("status") var status: String? = "new",
    @SerializedName("broadcastSupported") var broadcastSupported: Boolean? = false,
    @SerializedName("supportsRegResponse") var supportsRegResponse: Boolean? = false,
    @SerializedName("sdkVersion") var sdkVersion: String = "Android-MME-10.4.0",
    @SerializedName("wifiMacAddress") var wifiMacAddress: String? = "02:00:00:00:00:00",
    @SerializedName("p2pAddress") var p2pAddress: String? = null,
    @SerializedName("ia_id_3") var iaId3: String? = null,
    @SerializedName("platform") var platform: String = "Android",
    @SerializedName("requireSiglist") var requireSiglist: Boolean? = false,
    @SerializedName("pid") var pid: Array<NameValuePair>? = null
) : IAppObjectData {
    companion object {
        /**
         * These are public mutable statics, so Gson's default exclusion of static fields keeps
         * them out of the serialized JSON.
         */
        @JvmField
        var divisor: Int = 2
        @JvmField
        var threshold: Int = 0
        @JvmField
        var counterA: Int = 1
        @JvmField
        var counterB: Int = 93
        /**
         * Each function returns a fixed literal, independent of the fields above.
         */
        @JvmStatic
        fun constantZero(): Int = 0
        @JvmStatic
        fun constantTwo(): Int = 2
        @JvmStatic
        fun constantOne(): Int = 1
        @JvmStatic
        fun constantNinetyNine(): Int = 99
    }
}
