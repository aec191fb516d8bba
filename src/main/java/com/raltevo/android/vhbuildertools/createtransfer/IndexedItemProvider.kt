package com.raltevo.android.vhbuildertools.createtransfer

/**
 * Maps a list index to the value the given function returns for that index and its item.
 */
class IndexedItemProvider(
    private val provider: (Int, Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException before provider runs.
     */
    override fun invoke(index: Int): Any? = provider(index, items[index])
}
