package com.dyadicsec.mobile.tokens;

/**
 * Stand-in for the Dyadic SDK's state of a two-step operation.
 */
public class DYContext {
}
