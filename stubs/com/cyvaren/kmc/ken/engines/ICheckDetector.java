package com.cyvaren.kmc.ken.engines;

import com.cyvaren.kmc.ken.engines.data.CheckDetectionSettings;
import com.cyvaren.kmc.ken.engines.data.Image;

/**
 * Stand-in for the native check detector's interface (outside code that can't be had): finds the
 * check in a frame and gives the check's image, or null when there is none.
 */
public interface ICheckDetector {
    Image detect(Image frame, CheckDetectionSettings settings);
}
