package com.belnevio

/** The outcome of a root check. */
data class RootLog(
    val rootStatus: String? = null,
    val rootReasonCode: String? = null,
    val sdkVersion: String? = null,
    val rootVersion: String? = null,
    val sigFileVersion: String? = null,
    val rootList: List<String>? = null
)

/** The outcome of a malware check. */
data class MalwareLog(
    val malwareStatus: String? = null,
    val malwareList: List<MalwareCategory>? = null,
    val sdkVersion: String? = null,
    val sigFileVersion: String? = null
)

/** A malware signature entry as the server sends it. */
data class MalwareCategory(
    val name: String? = null,
    val malwareCategory: String? = null,
    val malwareSubcategory: String? = null,
    val isDex: Boolean = false
)

/** A message the server left for this device, to be answered with a customer response. */
data class InAuthenticateMessage(
    val confirmationID: String? = null,
    val eventId: String? = null,
    val message: String? = null,
    val priority: String? = null
)

/** The conditions a whitebox item may be bound to. */
enum class WhiteboxPolicy(val value: String) {
    ROOT("root"), ROOT_HIDDEN("root_hidden"), ROOTCLOAK("rootcloak"), MALWARE("malware"), GPS("gps"), WIFI("wifi")
}
