package com.gallazo.vanmo.transfers.data.network

import androidx.annotation.Keep

/**
 * "Status" type used by transfer feature response schemas
 */
@Keep
enum class Status {
    /**
     * Indicates a successful operation.
     */
    SUCCESS,

    MULTI_STATUS,

    /**
     * Represents a failed operation.
     */
    FAILED,

    DPL,

    /**
     * Keep this spelling; renaming the constant changes its serialized name.
     */
    INVAID,

    /**
     * An error occurred.
     */
    ERROR
}
