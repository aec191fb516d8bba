package com.belnevio.sse.core.storage

import android.content.SharedPreferences

/**
 * Interface for securely storing data
 */
interface ISecureStorage {
    /**
     * Preload the secure storage
     */
    fun preload()
    /**
     * Destroy the secure storage
     */
    suspend fun destroy()

    /**
     * Initialize the secure storage
     */
    fun initialize()

    /**
     * Get the secure prefs box
     * @param colorBox The colorbox to use
     * @return SharedPreferences
     */
    suspend fun getBox(colorBox: ColorBoxes): SharedPreferences
    /**
     * Check if a key exists in the secure storage
     * @param colorBox The colorbox to use
     * @param key The key to check
     * @return Boolean
     */
    suspend fun exists(colorBox: ColorBoxes, key: String): Boolean

    /**
     * Get a byte array from the secure storage
     * @param colorBox The colorbox to use
     * @param key The key to use
     * @param default The default value to return if the value is null
     * @return ByteArray
     */
    suspend fun getBytes(colorBox: ColorBoxes, key: String, default: ByteArray? = null): ByteArray?

    /**
     * Get a string from the secure storage
     * @param colorBox The colorbox to use
     * @param key The key to use
     * @param default The default value to return if the value is null
     * @return String?
     */
    suspend fun getString(colorBox: ColorBoxes, key: String, default: String? = null): String?

    /**
     * Get an object from the secure storage
     * @param colorBox The colorbox to use
     * @param key The key to use
     * @return T?
     */
    suspend fun <T> getObject(colorBox: ColorBoxes, key: String): T?

    /**
     * Put a string into the secure storage
     * @param colorBox The colorbox to use
     * @param key The key to use
     * @param value The value to store
     */
    suspend fun putString(colorBox: ColorBoxes, key: String, value: String)

    /**
     * Put a byte array into the secure storage
     * @param colorBox The colorbox to use
     * @param key The key to use
     * @param value The value to store
     */
    suspend fun putBytes(colorBox: ColorBoxes, key: String, value: ByteArray)

    /**
     * Put an object into the secure storage
     * @param colorBox The colorbox to use
     * @param key The key to use
     * @param value The value to store
     */
    suspend fun putObject(colorBox: ColorBoxes, key: String, value: Any)

    /**
     * Remove a value from the secure storage
     * @param colorBox The colorbox to use
     * @param key The key to use
     */
    suspend fun remove(colorBox: ColorBoxes, key: String)

    /**
     * Get a string from the secure storage that is not encrypted
     * @param key The key to use
     * @param default The default value to return if the value is null
     * @return String?
     */
    suspend fun getPlainText(key: String, default: String? = null): String?

    /**
     * Get the sigfile from the secure storage
     * @param key The key to use
     * @param default The default value to return if the value is null
     * @return String?
     */
    suspend fun getSigfile(key: String, default: String? = null): String?

    /**
     * Put a plain text value into the secure storage
     * @param key The key to use
     * @param value The value to store
     */
    suspend fun putPlainText(key: String, value: String)

    /**
     * Put a sigfile into the secure storage
     * @param key The key to use
     * @param value The value to store

     */
    suspend fun putSigfile(key: String, value: String)

    /**
     * Remove a plain text value from the secure storage
     * @param key The key to use
     */
    suspend fun removePlainText(key: String)

    /**
     * Remove the sigfile from the secure storage
     * @param key The key to use
     */
    suspend fun removeSigfile(key: String)


    /**
     * Clear the secure storage colorbox
     * @param colorBox The colorbox to use
     */
    suspend fun clear(colorBox: ColorBoxes)

}
