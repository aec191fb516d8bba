package com.cyvaren.mobile.sdk.actionimpl;

import com.cyvaren.mobile.sdk.action.IActionHandler;
import javax.inject.Inject;

/** Handles the capture screen's actions. */
public class ActionHandler implements IActionHandler {
    @Inject
    public ActionHandler() {
    }
}
