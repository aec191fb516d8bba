package com.cyvaren.mobile.sdk.results;

/** Processes capture results. */
public interface IResultProcessor {
}
