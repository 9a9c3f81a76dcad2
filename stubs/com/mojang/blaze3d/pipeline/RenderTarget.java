// Stand-in for the game's render target: two texture views, the colour one settable for a run.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.textures.GpuTextureView;

public class RenderTarget {

    public GpuTextureView colorTextureView = new GpuTextureView();
    private final GpuTextureView depthTextureView = new GpuTextureView();

    public GpuTextureView getColorTextureView() {
        return colorTextureView;
    }

    public GpuTextureView getDepthTextureView() {
        return depthTextureView;
    }
}
