// Stand-in for the game's GPU buffer slice.
package com.mojang.blaze3d.buffers;

public record GpuBufferSlice(GpuBuffer buffer) {
}
