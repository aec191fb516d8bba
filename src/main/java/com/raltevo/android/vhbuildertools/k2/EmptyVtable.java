/*
 * Declares a final subclass of d that adds no members.
 */
package com.raltevo.android.vhbuildertools.k2;

public final class EmptyVtable extends d {
}
