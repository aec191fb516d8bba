/*
 * Holds one set of test credentials; toString joins cid, uid, pw and note with slashes and leaves
 * out persisted.
 */
package com.gallazo.authentication.devconsole

import androidx.annotation.Keep

@Keep
data class TestCreds(
    val cid: String,
    val uid: String,
    val pw:  String,
    val note: String,
    val persisted: Boolean = false
){
    override fun toString(): String {
        return "$cid/$uid/$pw/$note"
    }
}
