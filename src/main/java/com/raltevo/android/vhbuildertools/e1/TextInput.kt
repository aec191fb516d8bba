package com.raltevo.android.vhbuildertools.e1

import androidx.compose.ui.text.AnnotatedString

// androidx.compose.ui.text.input under shortened names: the types by typealias, the interfaces
// whose abstract members are renamed by interfaces that extend the real ones, and the companions'
// constants by thin forwarders.

typealias OffsetMapping = H
typealias TransformedText = androidx.compose.ui.text.input.TransformedText
typealias a0 = androidx.compose.ui.text.input.TransformedText
typealias VisualTransformation = androidx.compose.ui.text.input.VisualTransformation
typealias TextFieldValue = androidx.compose.ui.text.input.TextFieldValue

/** OffsetMapping, under both names: transformedToOriginal = a, originalToTransformed = b */
interface H : androidx.compose.ui.text.input.OffsetMapping {
    fun a(offset: Int): Int

    fun b(offset: Int): Int

    override fun originalToTransformed(offset: Int): Int = b(offset)

    override fun transformedToOriginal(offset: Int): Int = a(offset)
}

/** VisualTransformation: filter = a */
interface c0 : VisualTransformation {
    fun a(text: AnnotatedString): TransformedText

    override fun filter(text: AnnotatedString): TransformedText = a(text)
}

/** KeyboardType, with its companion as b */
object KeyboardType {
    val b = KeyboardTypes
}

val y = KeyboardType

object KeyboardTypes {
    /** Decimal */
    fun b() = androidx.compose.ui.text.input.KeyboardType.Decimal

    /** Number */
    fun d() = androidx.compose.ui.text.input.KeyboardType.Number

    /** Text */
    fun h() = androidx.compose.ui.text.input.KeyboardType.Text
}

/** ImeAction, with its companion as b */
object ImeAction {
    val b = ImeActions
}

val r = ImeAction

object ImeActions {
    /** Next */
    fun d() = androidx.compose.ui.text.input.ImeAction.Next

    /** Search */
    fun g() = androidx.compose.ui.text.input.ImeAction.Search
}
