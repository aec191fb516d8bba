package com.cyvaren.mobile.sdk.action;

/** Handles the capture screen's actions. */
public interface IActionHandler {
}
