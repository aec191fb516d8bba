package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk.capture.parameter.ExtractionParameters;
import com.cyvaren.mobile.sdk.capture.parameter.IParameters;
import com.cyvaren.mobile.sdk.capture.parameter.LookAndFeelParameters;

/** The bill capture screen's parameters. */
public class BillParameters implements IParameters {
    public ExtractionParameters extractionParameters = new ExtractionParameters();
    public LookAndFeelParameters lookAndFeelParameters = new LookAndFeelParameters();
}
