/*
 * Models a registration response whose JSON fields map to a list of signature lists and an
 * optional broadcast key set. Equality and hashing both use the same two fields. getVersions
 * flattens the signature lists into a type-to-version map.
 */
package com.belnevio.sse.models

import com.google.gson.annotations.SerializedName

data class RegistrationResponse(@SerializedName("signature_lists") var signatureList: List<SignatureList>,
                                @SerializedName("broadcast_key_set") var broadcastkey: BroadcastKey? = null) {
    /**
     * Indicates whether some other object is equal to this one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RegistrationResponse) return false

        if (signatureList != other.signatureList) return false
        if (broadcastkey != other.broadcastkey) return false

        return true
    }

    /**
     * Returns a string representation of the object.
     */
    override fun toString(): String {
        return "RegistrationResponse(signatureList=${signatureList}, broadcastkey=${broadcastkey})"
    }

    /**
     * Returns a hash code value for the object.
     */
    override fun hashCode(): Int {
        var result = signatureList.hashCode()
        // A null broadcastkey contributes 0, so the result is then just 31 times the list hash.
        result = 31 * result + (broadcastkey?.hashCode() ?: 0)
        return result
    }

    /**
     * Builds a fresh map on each call. Every "malwareV2" substring in a type becomes "malware", so
     * if both variants appear, the later list's version overwrites the earlier one.
     */
    fun getVersions(): Map<String, String> = mutableMapOf<String, String>().also { map ->
        signatureList.forEach { map[it.data.type.replace("malwareV2", "malware")] = it.data.version }
    }

    /**
     * type and data both default to null, and toString prints them as "null".
     */
    data class BroadcastKey(var type: String? = null,
                            var data: HashMap<String, String>? = null) {
        override fun toString(): String {
            return "BroadcastKey(type=$type, data=$data)"
        }
    }

}
