/*
 * Maps each IDs value to the singleton that produces that identifier; the when has no else branch,
 * so every IDs value has exactly one implementation.
 */
package com.belnevio.sse.core.ids

internal object DeviceIdRepository : IDeviceIdRepository {
    override fun get(id: IDs): IDeviceId = when (id) {
        IDs.Android -> AndroidIdImpl
        IDs.Gsf -> GsfIdImpl
        IDs.Hardware -> HardwareIdImpl
        IDs.Advertising -> AdvertisingIdImpl
        IDs.P2PAddressFromOS -> P2PAddressFromOsImpl
        IDs.P2PAddressFromIpCmd -> P2PAddressFromIpCmdImpl
        IDs.P2PAddressFromNetInterface -> P2PAddressFromNetImpl
        IDs.P2PAddressFromFileLoc -> P2PAddressFromFileImpl
        IDs.Drm -> DrmIdImpl
        IDs.Resilient -> ResilientImpl
        IDs.Anomaly -> AnomalyIdImpl
        IDs.Gdis -> GdisIdImpl
    }
}
