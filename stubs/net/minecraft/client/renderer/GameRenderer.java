// Stand-in for the game's renderer: only its main render target.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

public class GameRenderer {

    private final RenderTarget mainRenderTarget = new RenderTarget();

    public RenderTarget mainRenderTarget() {
        return mainRenderTarget;
    }
}
