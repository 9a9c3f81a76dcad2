// Stand-in for the game's GPU buffer: no GPU memory behind it.
package com.mojang.blaze3d.buffers;

public class GpuBuffer {

    public GpuBufferSlice slice() {
        return new GpuBufferSlice(this);
    }
}
