package com.cyvaren.kmc.ken.engines.data;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;

/** The image with the glare removed, or the error that stopped it. */
public interface IGlareResult {
    ErrorInfo getErrorInfo();

    Image getGlareFreeImage();
}
