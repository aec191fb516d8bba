/*
 * Builds a text from the description_characters_remaining format with the length of
 * characters.value and passes it to t1.b, along with a modifier built by q.a from q0.l.a_4 and a
 * formatted test tag. invoke only forwards to renderRemainingCharacters.
 */
package com.raltevo.android.vhbuildertools.createtransfer

import androidx.compose.ui.platform.q
import com.raltevo.android.vhbuildertools.Z.t1
import com.raltevo.android.vhbuildertools.d0.l
import com.raltevo.android.vhbuildertools.d0.o
import com.raltevo.android.vhbuildertools.d0.q0
import com.raltevo.android.vhbuildertools.testtags.TestTagLocals
import com.gallazo.vanmo.transfers.R

internal class RemainingCharactersContent(
    private val characters: q0<String>
) : (l, Int) -> Unit {

    fun renderRemainingCharacters(composer: l, changed: Int) {
        // Skip when nothing changed and the composer allows skipping
        if ((changed and 3) == 2 && composer.i()) {
            composer.J()
            return
        }
        // The o.W call here and o.V at the end sit under the same o.O() test, so both run or
        // neither does.
        if (o.O()) {
            o.W(
                1233422802, changed, -1,
                "com.examplebank.vanmo.transfers.screens.CreateTransferScreen.Content.<anonymous>.<anonymous>.<anonymous> (CreateTransferScreen.kt:562)"
            )
        }
        // The tag string is formatted with the value composer.L returns for TestTagLocals' local
        // test tag value.
        val modifier = q.a(
            com.raltevo.android.vhbuildertools.q0.l.a_4,
            com.raltevo.android.vhbuildertools.U0.h.c(
                R.string.test_tag_description_remaining,
                arrayOf<Any?>(composer.L(TestTagLocals.getLocalTestTagValue())),
                composer,
                0
            )
        )
        // The format argument is the current text length, so a value of "hello" supplies 5.
        t1.b(
            com.raltevo.android.vhbuildertools.U0.h.c(
                R.string.description_characters_remaining,
                arrayOf<Any?>(characters.value.length),
                composer,
                0
            ),
            modifier, 0L, 0L, null, null, null, 0L, null,
            null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131068
        )
        if (o.O()) {
            o.V()
        }
    }

    /**
     * All work happens in renderRemainingCharacters.
     */
    override fun invoke(composer: l, changed: Int) {
        renderRemainingCharacters(composer, changed)
    }
}
