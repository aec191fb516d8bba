package com.belnevio.sse.core.ids

/**
 * Repository for device identifier strategies.
 *
 * The repository returns a specific IDeviceId implementation based on the requested ID type.
 */
interface IDeviceIdRepository {
    /**
     * Retrieves a device ID implementation for the specified ID type.
     * 
     * @param id The identifier type requested
     * @return An implementation of IDeviceId that generates the requested identifier
     */
    operator fun get(id: IDs): IDeviceId
}
