/*
 * Empty generic class with no members; it carries only its type parameter D.
 */
package com.raltevo.android.vhbuildertools.placeholder;

public class TypeHolder<D> {}
