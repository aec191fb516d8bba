package com.belnevio.sse.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** An application object of a payload body (logs, custom logs, UBA, GDIS ids). */
interface IApplicationObject {
    var type: String
}

/** The data of a request-type application object (registration, lists, messages). */
interface IAppObjectData {
    var type: String?
}

data class NameValuePair(
    @SerializedName("name") val name: String?,
    @SerializedName("value") val value: String?
)

/** One biometric check: its result and when it ran. */
data class BiometricResult(
    @SerializedName("result") val result: String?,
    @SerializedName("date") val date: String?
)

/** The emulator check's verdict: which emulator it looks like and how strongly. */
data class EmulatorData(
    var emulatorType: EmulatorType? = null,
    var emulatorScore: Int = 0
) {
    enum class EmulatorType { ANDROID_STUDIO, BLUE_STACKS, GENYMOTION, NOX_PLAYER }
}

/** A signature list's content: its version and entries. */
data class SignatureData(
    @SerializedName("type") var type: String = "",
    @SerializedName("version") var version: String = "",
    @SerializedName("signatures") var signatures: List<String>? = null
)

/** The message a customer response confirms. */
data class ConfirmationData(
    @SerializedName("confirmationID") val confirmationID: String?,
    @SerializedName("response") val response: String?,
    @SerializedName("eventId") val eventId: String?
) : Serializable

/** What lets the server refuse a replayed payload: when and under which id it was made. */
data class HeaderDataAntiReplay(
    @SerializedName("timestamp") val timestamp: String,
    @SerializedName("nonce") val nonce: String
)
