package com.cyvaren.mobile.sdk.results;

/** Publishes capture results. */
public interface IResultPublisher {
}
