/*
 * Derives the next input of type TInput from the current input and its result.
 */
package com.raltevo.android.vhbuildertools.functional;

public interface Combiner<TInput, TResult>{

    TInput combine(TInput input, TResult result);
}
