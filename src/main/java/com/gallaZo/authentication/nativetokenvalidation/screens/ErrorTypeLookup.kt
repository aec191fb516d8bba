/*
 * Reflectively returns the ErrorType object with this code; null or unmatched codes yield Unknown.
 */
package com.gallazo.authentication.nativetokenvalidation.screens

internal fun findErrorType(errorCode: String?): ErrorType {
    val errorTypes = ErrorType::class.sealedSubclasses.mapNotNull { it.objectInstance }
    return errorTypes.find { it.code == errorCode }
        ?: ErrorType.Unknown
}
