// Stand-in for the game's staged vertex buffer: counts the vertices written to each draw and reports
// that count as the draw's index count. No GPU memory is used.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.function.Supplier;

public class StagedVertexBuffer {

    private final GpuBuffer buffer = new GpuBuffer();

    public StagedVertexBuffer(Supplier<String> label, int size) {
    }

    public Draw appendDraw(VertexFormat format, PrimitiveTopology topology) {
        return new Draw();
    }

    public Draw appendDraw(VertexFormat format, PrimitiveTopology topology, VertexSorting sorting) {
        return new Draw();
    }

    public VertexConsumer getVertexBuilder(Draw draw) {
        return draw;
    }

    public void upload() {
    }

    public ExecuteInfo getExecuteInfo(Draw draw) {
        return new ExecuteInfo(buffer, buffer, VertexFormat.IndexType.INT, draw.vertices, 0, 0);
    }

    public void endFrame() {
    }

    public static final class Draw implements VertexConsumer {
        private int vertices;

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            vertices++;
            return this;
        }
    }

    public record ExecuteInfo(GpuBuffer vertexBuffer, GpuBuffer indexBuffer, VertexFormat.IndexType indexType,
                              int indexCount, int firstIndex, int baseVertex) {
    }
}
