/*
 * Pairs each email validation mode with the regex that EmailField matches the whole text against.
 */
package com.raltevo.android.vhbuildertools.inputs

import android.util.Patterns
import java.util.regex.Pattern

enum class EmailValidation(val pattern: Pattern) {
    DEFAULT(Patterns.EMAIL_ADDRESS),
    PROFILE(Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z0-9._-]{2,18}", Pattern.CASE_INSENSITIVE)),
}
