package com.cyvaren.kmc.ken.engines;

import android.graphics.Bitmap;

import com.cyvaren.kmc.ken.engines.data.IGlareResult;
import com.cyvaren.kmc.ken.engines.data.Image;

import java.util.ArrayList;

/** Measures the glare on a document and removes it using two shots. */
public interface IGlareRemover {
    float getGlareFraction(Image image);

    IGlareResult removeGlare(ArrayList<Bitmap> images);

    void destroy();
}
