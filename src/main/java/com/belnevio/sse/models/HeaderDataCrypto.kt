/*
 * Holds the crypto header sent with a message: the peer encryption public keys, signing key,
 * wrapped symmetric key, IV and digests, plus algorithm labels that default to RSAES-OAEP,
 * AES-256-GCM and BASE64. Gson maps each annotated property to its JSON name, such as "body-md" to
 * bodyMd, while the two broadcast fields keep their property names. Because peerEncPubkey is an
 * array, equals, hashCode and toString are written by hand instead of taken from the data class.
 */
package com.belnevio.sse.models

import com.google.gson.annotations.SerializedName

data class HeaderDataCrypto(
        @SerializedName("peerEncPubkey") val peerEncPubkey: Array<String>,
        @SerializedName("signingPubkey") val signingPubkey: String,
        @SerializedName("wrappedSymEnckey") val wrappedSymEnckey: String? = null,
        @SerializedName("iv") val iv: String,
        @SerializedName("body-md") val bodyMd: String,
        @SerializedName("antiTamper-md") val antiTamperMd: String = "N/A",
        @SerializedName("antiTamperMode") val antiTamperMode: String = "N/A",
        @SerializedName("asym") val asym: String = "RSAES-OAEP",
        @SerializedName("sym") val sym: String = "AES-256-GCM",
        @SerializedName("encode") val encode: String = "BASE64",
        @SerializedName("wrappedSymIntegKey") val wrappedSymIntegKey: String = "N/A",
        val broadcastMessage: Boolean = false,
        val broadcastKey: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeaderDataCrypto) return false

        // The key array is compared by reference
        if (peerEncPubkey != other.peerEncPubkey) return false
        if (signingPubkey != other.signingPubkey) return false
        if (wrappedSymEnckey != other.wrappedSymEnckey) return false
        if (iv != other.iv) return false
        if (bodyMd != other.bodyMd) return false
        if (antiTamperMd != other.antiTamperMd) return false
        if (antiTamperMode != other.antiTamperMode) return false
        if (asym != other.asym) return false
        if (sym != other.sym) return false
        if (encode != other.encode) return false
        if (wrappedSymIntegKey != other.wrappedSymIntegKey) return false
        if (broadcastMessage != other.broadcastMessage) return false
        if (broadcastKey != other.broadcastKey) return false

        return true
    }

    override fun hashCode(): Int {
        // contentHashCode hashes the array's elements, and arrays that are equal by reference have
        // the same elements, so headers that are equal still get equal hashes. Each later field is
        // folded in as 31 * result + h, where a null field adds 0 and broadcastMessage adds 1 or
        // 0.
        var result = peerEncPubkey.contentHashCode()
        result = 31 * result + signingPubkey.hashCode()
        result = 31 * result + (wrappedSymEnckey?.hashCode() ?: 0)
        result = 31 * result + iv.hashCode()
        result = 31 * result + bodyMd.hashCode()
        result = 31 * result + antiTamperMd.hashCode()
        result = 31 * result + antiTamperMode.hashCode()
        result = 31 * result + asym.hashCode()
        result = 31 * result + sym.hashCode()
        result = 31 * result + encode.hashCode()
        result = 31 * result + wrappedSymIntegKey.hashCode()
        result = 31 * result + (if (broadcastMessage) 1 else 0)
        result = 31 * result + (broadcastKey?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // contentToString prints the key strings, for example [k1, k2], instead of the array's
        // identity.
        return "HeaderDataCrypto(peerEncPubkey=${peerEncPubkey.contentToString()}, " +
            "signingPubkey=$signingPubkey, wrappedSymEnckey=$wrappedSymEnckey, " +
            "iv=$iv, bodyMd=$bodyMd, antiTamperMd=$antiTamperMd, antiTamperMode=$antiTamperMode, " +
            "asym=$asym, sym=$sym, encode=$encode, wrappedSymIntegKey=$wrappedSymIntegKey, " +
            "broadcastMessage=$broadcastMessage, broadcastKey=$broadcastKey)"
    }
}
