package com.raltevo.android.vhbuildertools.o9;

/** Dagger's dagger.MembersInjector under another name. */
public interface MemberInjector<T> extends b<T> {
}
