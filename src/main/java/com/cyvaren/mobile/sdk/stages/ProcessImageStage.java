package com.cyvaren.mobile.sdk.stages;

import com.cyvaren.mobile.sdk.actions.ProcessImageAction;
import com.cyvaren.mobile.sdk.pipelineimpl.ResultCompositeImpl;

/** Processes the front image, then the back. */
public class ProcessImageStage extends ResultCompositeImpl {
    public ProcessImageStage(ProcessImageAction front, ProcessImageAction back) {
        add(front);
        add(back);
    }
}
