// Example run: does the host's part (the loader's start and one frame's drawing) against the stand-ins.
package telnerex.customblockhighlight;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.client.renderer.RenderPipelines;

import telnerex.customblockhighlight.util.BlendMode;
import telnerex.customblockhighlight.util.DepthTestMode;

public final class Example {

    public static void main(String[] args) {
        new ClientInit().onInitializeClient();
        System.out.println("pipelines registered: " + RenderPipelines.REGISTERED.size());
        System.out.println("Iris assignments: " + IrisApi.getInstance().assigned.size());

        drawBlock();
        RenderBackend.flushDraws();
        RenderPass pass = RenderSystem.PASSES.get(RenderSystem.PASSES.size() - 1);
        System.out.println("render pass:");
        for (Object call : pass.calls) {
            System.out.println(call instanceof RenderPipeline p ? "  pipeline " + p.location() : "  drawIndexed " + call);
        }

        RenderBackend.featureSink = type -> {
            System.out.println("sink given " + type.name());
            return (x, y, z) -> null;
        };
        drawBlock();
        RenderBackend.flushDraws();
        System.out.println("render passes opened: " + RenderSystem.PASSES.size());
    }

    /** The unit block: its 12 edges as lines, its 6 faces as quads, and its 4 side walls back and front. */
    private static void drawBlock() {
        VertexConsumer lines = RenderBackend.startDrawing(true, DepthTestMode.ALWAYS_PASS, BlendMode.NORMAL);
        for (int edge = 0; edge < 12; edge++) {
            int axis = edge / 4;
            float a = edge % 2;
            float b = edge / 2 % 2;
            vertex(lines, axis, 0, a, b);
            vertex(lines, axis, 1, a, b);
        }
        RenderBackend.finishDraw(true, DepthTestMode.ALWAYS_PASS, BlendMode.NORMAL);

        VertexConsumer fill = RenderBackend.startDrawing(false, DepthTestMode.HIDDEN_ONLY, BlendMode.ADDITIVE);
        for (int face = 0; face < 6; face++) {
            quad(fill, face / 2, face % 2);
        }
        RenderBackend.finishDraw(false, DepthTestMode.HIDDEN_ONLY, BlendMode.ADDITIVE);

        for (boolean back : new boolean[]{true, false}) {
            VertexConsumer side = RenderBackend.startFillSide(DepthTestMode.NORMAL, BlendMode.SCREEN, back);
            quad(side, 0, 0);
            quad(side, 0, 1);
            quad(side, 2, 0);
            quad(side, 2, 1);
            RenderBackend.finishFillSide(DepthTestMode.NORMAL, BlendMode.SCREEN, back);
        }
    }

    /** The face of the unit block at {@code at} (0 or 1) on the given axis. */
    private static void quad(VertexConsumer consumer, int axis, float at) {
        float[][] corners = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        for (float[] c : corners) {
            vertex(consumer, axis, at, c[0], c[1]);
        }
    }

    /** The point of the unit block at {@code at} on the given axis and at u, v on the other two, in order. */
    private static void vertex(VertexConsumer consumer, int axis, float at, float u, float v) {
        consumer.addVertex(axis == 0 ? at : u, axis == 1 ? at : axis == 0 ? u : v, axis == 2 ? at : v);
    }
}
