package com.raltevo.android.vhbuildertools.Z5;

import java.util.List;

/**
 * A sampler constraint that also shows indicator icons around the preview.
 */
public interface c {
    /** The indicators to show now. */
    List<b> a();
}
