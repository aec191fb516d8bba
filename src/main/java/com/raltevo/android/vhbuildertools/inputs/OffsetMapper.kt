package com.raltevo.android.vhbuildertools.inputs

import androidx.compose.ui.text.input.OffsetMapping

class OffsetMapper : OffsetMapping {
    // The offset translator should ignore the hyphen (-) symbols, so conversion from
    // original offset to transformedText offset will be n to n+1 for the first 3 digits
    // and n to n+2 for the second 3
    override fun originalToTransformed(offset: Int): Int {
        return when {
            offset > 6 -> offset + 2
            offset > 3 -> offset + 1
            else -> offset
        }
    }

    // The reverse mapping should consider the hyphen (-) symbols, so it will
    // be n to n-1 for the first 3 digits and n to n-2 for the second 3
    override fun transformedToOriginal(offset: Int): Int {
        return when {
            offset > 7 -> offset - 2
            offset > 3 -> offset - 1
            else -> offset
        }
    }
}
