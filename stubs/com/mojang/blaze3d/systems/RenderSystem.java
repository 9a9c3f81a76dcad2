// Stand-in for the game's render system: keeps the render passes opened, and talks to no GPU.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Supplier;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3fc;
import org.joml.Vector4fc;

public final class RenderSystem {

    /** Every render pass opened, in order. */
    public static final List<RenderPass> PASSES = new ArrayList<>();

    private RenderSystem() {
    }

    /**
     * Gives a new object on every call, where the game returns its single device.
     */
    public static GpuDevice getDevice() {
        return new GpuDevice();
    }

    public static DynamicUniforms getDynamicUniforms() {
        return new DynamicUniforms();
    }

    /**
     * Always an identity matrix here, unlike the game's copy of its current model-view.
     */
    public static Matrix4f getModelViewMatrixCopy() {
        return new Matrix4f();
    }

    public static ProjectionType getProjectionType() {
        return ProjectionType.PERSPECTIVE;
    }

    public static void bindDefaultUniforms(RenderPass pass) {
    }

    public static final class GpuDevice {
        public CommandEncoder createCommandEncoder() {
            return new CommandEncoder();
        }
    }

    public static final class CommandEncoder {
        /**
         * The label, textures and clear values go unused here, where the game draws into and
         * clears them.
         */
        public RenderPass createRenderPass(Supplier<String> label, GpuTextureView colorTexture, Optional<Integer> clearColor,
                                           GpuTextureView depthTexture, OptionalDouble clearDepth) {
            RenderPass pass = new RenderPass();
            PASSES.add(pass);
            return pass;
        }
    }

    public static final class DynamicUniforms {
        public GpuBufferSlice writeTransform(Matrix4fc modelView, Vector4fc colorModulator, Vector3fc modelOffset, Matrix4fc textureMatrix) {
            return new GpuBuffer().slice();
        }
    }

    public enum ProjectionType {
        PERSPECTIVE;

        public VertexSorting vertexSorting() {
            return VertexSorting.DISTANCE_TO_ORIGIN;
        }
    }
}
