/*
 * Declares an empty final class with no declared members.
 */
package com.raltevo.android.vhbuildertools.placeholder2;

public final class Placeholder {
}
