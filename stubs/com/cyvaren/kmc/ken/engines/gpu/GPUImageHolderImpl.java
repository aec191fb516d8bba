package com.cyvaren.kmc.ken.engines.gpu;

import javax.inject.Inject;

/** Stand-in for the GPU image holder (GPU texture upload that can't be run here): keeps the frame's size. */
public class GPUImageHolderImpl implements IGPUImageHolder {
    private int width;
    private int height;

    @Inject
    public GPUImageHolderImpl() {
    }

    @Override
    public void load(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
