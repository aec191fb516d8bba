package com.raltevo.android.vhbuildertools.accounts

/** A value being loaded, loaded, or failed to load. */
sealed class Resource<out T> {
    data object Loading : Resource<Nothing>()
    data class Success<T>(val data: T) : Resource<T>()
    data class Error(val message: String?) : Resource<Nothing>()
}
