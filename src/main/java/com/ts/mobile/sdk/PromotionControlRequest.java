package com.ts.mobile.sdk;

/**
 * Control request for a promotion.
 */
public enum PromotionControlRequest {
    /**
     * Skip current promotion.
     */
    Skip,

    /**
     * Abort current promotion.
     */
    Abort,

    /**
     * Continue current promotion.
     */
    Continue;

    /**
     * Maps an index to a constant in declaration order: 0 is Skip, 1 is Abort and 2 is Continue.
     * Reordering the constants changes this mapping. A null index throws NullPointerException, and
     * an index outside the range throws ArrayIndexOutOfBoundsException.
     */
    public static PromotionControlRequest valueOf(Integer index) {
        return PromotionControlRequest.class.getEnumConstants()[index.intValue()];
    }
}
