package com.raltevo.android.vhbuildertools.y6;

import com.raltevo.android.vhbuildertools.w6.Strategy;

/**
 * One of the five strategies F6.StrategyFactory creates.
 */
public final class TertiaryStrategy implements Strategy {
}
