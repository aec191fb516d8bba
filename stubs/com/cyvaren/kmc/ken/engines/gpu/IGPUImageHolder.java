package com.cyvaren.kmc.ken.engines.gpu;

/** Stand-in for the GPU image holder's interface (GPU code that can't be had): the frame's size. */
public interface IGPUImageHolder {
    void load(int width, int height);

    int getWidth();

    int getHeight();
}
