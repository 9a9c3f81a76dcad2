// Stand-in for the game's pipeline registry: keeps the registered pipelines in order.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.CompareOp;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public final class RenderPipelines {

    /** Every pipeline registered, in order. */
    public static final List<RenderPipeline> REGISTERED = new ArrayList<>();

    public static final RenderPipeline.Snippet LINES_SNIPPET = new RenderPipeline.Snippet("lines");
    public static final RenderPipeline.Snippet DEBUG_FILLED_SNIPPET = new RenderPipeline.Snippet("debug_filled");

    /** The game's own lines pipeline. */
    public static final RenderPipeline LINES = RenderPipeline.builder(LINES_SNIPPET)
            .withLocation(Identifier.fromNamespaceAndPath("minecraft", "pipeline/lines"))
            .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
            .withCull(false)
            .withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, true, 0.0F, 0.0F))
            .build();

    private RenderPipelines() {
    }

    public static RenderPipeline register(RenderPipeline pipeline) {
        REGISTERED.add(pipeline);
        return pipeline;
    }
}
