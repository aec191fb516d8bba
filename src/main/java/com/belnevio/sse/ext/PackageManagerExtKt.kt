/*
 * Reports whether a package holds a permission, returning true only for PERMISSION_GRANTED. Along
 * the way it rewrites the top-level counters moduloA and checkCache, which never change the
 * result.
 */
@file:JvmName("PackageManagerExtKt")

package com.belnevio.sse.ext

import android.content.pm.PackageManager

var stepOne = 1
var stepTwo = 2

fun PackageManager.permissionGranted(permission: String, packageName: String): Boolean {
    val result = checkPermission(permission, packageName)
    // Opaque predicates: they only update the counters below.
    if ((stepOne + moduloA) * moduloA % modulusTwo() != checkCache) {
        moduloA = 59
        checkCache = modulusSeed()
    }
	if (result == PackageManager.PERMISSION_GRANTED) {
        if ((stepOne + moduloA) * moduloA % stepTwo != noRemainder()) {
            moduloA = 57
            checkCache = modulusSeed()
        }
		return true
	}
	return false
}

var moduloA = 46
fun noRemainder():Int = 0
var checkCache = 0
fun modulusTwo():Int = 2
fun modulusSeed():Int = 33
