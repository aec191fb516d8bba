package com.belnevio.sse.core.ids

/** The device identifiers the SDK can read. */
enum class IDs {
    Android, Gsf, Hardware, Advertising, P2PAddressFromOS, P2PAddressFromIpCmd,
    P2PAddressFromNetInterface, P2PAddressFromFileLoc, Drm, Resilient, Anomaly, Gdis
}

/** One device identifier: read fresh, or from the value read last. */
interface IDeviceId {
    /** The secure-storage key the identifier is kept under. */
    val storageKey: String
    fun id(): String
    fun idOrNull(): String?
    fun idFromCache(): String
    fun idFromCacheOrNull(): String?
}
