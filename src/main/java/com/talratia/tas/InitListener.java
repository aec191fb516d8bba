package com.talratia.tas;

/** Passed to the native core with the init call. */
public interface InitListener {
}
