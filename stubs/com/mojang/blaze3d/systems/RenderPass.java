// Stand-in for the game's render pass: records, in order, each pipeline set and each indexed draw's count.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

public class RenderPass implements AutoCloseable {

    /** The pipelines set and the index counts drawn, in order. */
    public final List<Object> calls = new ArrayList<>();

    public void setPipeline(RenderPipeline pipeline) {
        calls.add(pipeline);
    }

    public void setUniform(String name, GpuBufferSlice slice) {
    }

    public void setVertexBuffer(int slot, GpuBufferSlice slice) {
    }

    public void setIndexBuffer(GpuBuffer buffer, VertexFormat.IndexType indexType) {
    }

    public void drawIndexed(int indexCount, int instanceCount, int firstIndex, int baseVertex, int firstInstance) {
        calls.add(indexCount);
    }

    @Override
    public void close() {
    }
}
