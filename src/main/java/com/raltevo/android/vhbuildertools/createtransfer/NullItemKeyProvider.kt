package com.raltevo.android.vhbuildertools.createtransfer

/**
 * Looks up the item at the given index and always yields null for it.
 */
class NullItemKeyProvider(
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The result is discarded, but an out-of-range index still throws
        // IndexOutOfBoundsException.
        items[index]
        return null
    }
}
