package com.raltevo.android.vhbuildertools.functional;

public final class Iterate {

    // Applies func, feeding the combiner's next input back in, until the combiner returns null
    // or maxIterations runs have been made; returns the last result.
    public static <TInput, TResult, TException extends Throwable> TResult applyRepeatedly(int maxIterations, TInput initialInput, ThrowingFunction<TInput, TResult, TException> func, Combiner<TInput, TResult> combiner) throws TException{
        int iterations = 0;
        TInput input = initialInput;
        TResult result = null;
        // With maxIterations below 1, func still runs once and the combiner is never called.
        if(maxIterations < 1){
            return func.apply(input);
        }
        // At most maxIterations calls, e.g. 3 gives three runs unless the combiner returns null
        // sooner.
        do{
            result = func.apply(input);
            input = combiner.combine(input, result);
        } while(input != null && ++iterations < maxIterations);
        return result;
    }
}
