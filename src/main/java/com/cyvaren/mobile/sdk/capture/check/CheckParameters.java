package com.cyvaren.mobile.sdk.capture.check;

import com.cyvaren.kmc.ken.engines.data.CheckSide;
import com.cyvaren.mobile.sdk.capture.CaptureResult;
import com.cyvaren.mobile.sdk.capture.parameter.ExtractionParameters;
import com.cyvaren.mobile.sdk.capture.parameter.IParameters;
import com.cyvaren.mobile.sdk.capture.parameter.LookAndFeelParameters;
import com.cyvaren.mobile.sdk.capture.parameter.ProcessingParameters;

/** The check screens' parameters: the side, and for the second side the first side's capture. */
public class CheckParameters implements IParameters {
    public CheckSide side = CheckSide.FRONT;
    public CaptureResult reverseSideCheck;
    ExtractionParameters extractionParameters = new ExtractionParameters();
    LookAndFeelParameters lookAndFeelParameters = new LookAndFeelParameters();
    ProcessingParameters processingParameters = new ProcessingParameters();

    public ExtractionParameters getExtractionParameters() {
        return extractionParameters;
    }
}
