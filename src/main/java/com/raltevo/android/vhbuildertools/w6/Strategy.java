package com.raltevo.android.vhbuildertools.w6;

/**
 * The type F6.StrategyFactory hands out; y6 holds the five kinds.
 */
public interface Strategy {
}
