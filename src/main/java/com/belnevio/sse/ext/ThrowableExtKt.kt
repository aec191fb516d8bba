/*
 * Passes a non-null throwable to Bio.e, then runs guard checks that touch only this file's private
 * fields.
 */
package com.belnevio.sse.ext

import com.belnevio.sse.logging.Bio

// State for the guard checks below; they never change the result.
private var guardRemainder_kotlin_builtins = 0
private var guardModulus_kotlin_builtins = 2
private var guardOne_kotlin_builtins = 1
private var guardState_kotlin_builtins = 86

fun Throwable?.bio() {
    // A null throwable is ignored, so only non-null ones reach Bio.e.
    if (this != null) {
        Bio.e(this)
        // state and one are read before the first guard writes, so the second check combines the
        // old state with any value just stored.
        val state = guardState_kotlin_builtins
        val one = guardOne_kotlin_builtins
        if ((state + one) * state % guardModulus_kotlin_builtins != 0)
        {
            guardState_kotlin_builtins = 74
            guardRemainder_kotlin_builtins = constantEightyThree_kotlin_builtins()
        }
        if ((state + one) * guardState_kotlin_builtins % constantTwo_kotlin_builtins() != guardRemainder_kotlin_builtins) {
            guardState_kotlin_builtins = constantEightyThree_kotlin_builtins()
            guardRemainder_kotlin_builtins = constantEightyThree_kotlin_builtins()
        }
    }
}

private fun constantTwo_kotlin_builtins() = 2

private fun constantEightyThree_kotlin_builtins() = 83
