package com.gallazo.authentication

/** An input field of the sign-on screens: its text and the check that gives its error text ("" when none). */
data class Field(val text: String, val validator: (String) -> String = { "" })
