/*
 * Builds and registers the render pipelines the highlight drawing uses, one per combination of
 * depth test, blend mode and line or fill style, and hands out lazily cached RenderTypes built on
 * them. All pipelines are created during class initialisation, so the textual order of the static
 * fields and the two static blocks matters. With featureSink set, the start calls return the
 * sink's consumer for a cached RenderType. Otherwise they append draws to the shared
 * stagedOutlineBuffer, the finish calls queue each draw with its pipeline, and flushDraws submits
 * the queue in one pass and resets the buffer.
 */
package telnerex.customblockhighlight;

import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.BlendFactor;
import com.mojang.blaze3d.platform.BlendOp;
import com.mojang.blaze3d.platform.CompareOp;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.StagedVertexBuffer;
import net.minecraft.client.renderer.rendertype.LayeringTransform;
import net.minecraft.client.renderer.rendertype.OutputTarget;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

import telnerex.customblockhighlight.util.BlendMode;
import telnerex.customblockhighlight.util.DepthTestMode;

public final class RenderBackend {

    public static final float FILL_BIAS = 1.0F;

    private RenderBackend() {
    }

    /**
     * Returns {@code cache[i]}, building it via {@code create} on first use.
     */
    public static <T> T cached(T[] cache, int i, Supplier<T> create) {
        // An empty slot is filled from create. If create returns null the slot stays empty and
        // create runs again on the next call; i must lie within the cache array.
        if (cache[i] == null) {
            cache[i] = create.get();
        }
        return cache[i];
    }

    /**
     * Stable type name for a cached (depth, blend) pair. Built from the enum names rather than
     * {@link DepthTestMode#ordinal()} / {@link BlendMode#ordinal()}.
     */
    public static String typeName(String prefix, DepthTestMode mode, BlendMode blend) {
        // Example: prefix cbh_world_lines_, HIDDEN_ONLY and ADDITIVE give
        // cbh_world_lines_hidden_only_additive. The name stays the same if enum constants are
        // reordered, while the slot from pipelineIndex changes.
        return prefix + mode.name().toLowerCase(Locale.ROOT) + "_" + blend.name().toLowerCase(Locale.ROOT);
    }

    // ---------------- Pipelines ----------------

    public static final RenderPipeline LINE_NO_DEPTH = evilPipeline(
            RenderPipelines.LINES_SNIPPET, "pipeline/evil-lines",
            DepthTestMode.ALWAYS_PASS, true, BlendFunction.TRANSLUCENT);
    /**
     * With LINE_NO_DEPTH above, these fixed pipelines serve the NORMAL blend mode through
     * getPipeline(mode, lines). Line variants write depth, fill variants don't, and all have
     * culling off.
     */
    public static final RenderPipeline FILL_NO_DEPTH = evilPipeline(
            RenderPipelines.DEBUG_FILLED_SNIPPET, "pipeline/evil-fill",
            DepthTestMode.ALWAYS_PASS, false, BlendFunction.TRANSLUCENT);
    /** Lines for the concealed-only depth mode. */
    public static final RenderPipeline LINES_CONCEALED_ONLY = evilPipeline(
            RenderPipelines.LINES_SNIPPET, "pipeline/eviler-lines",
            DepthTestMode.HIDDEN_ONLY, true, BlendFunction.TRANSLUCENT);
    /** Fill for the concealed-only depth mode. */
    public static final RenderPipeline FILL_CONCEALED_ONLY = evilPipeline(
            RenderPipelines.DEBUG_FILLED_SNIPPET, "pipeline/eviler-fill",
            DepthTestMode.HIDDEN_ONLY, false, BlendFunction.TRANSLUCENT);

    /** NORMAL-depth fill with culling off, so winding doesn't matter. */
    private static final RenderPipeline FILL_NORMAL = evilPipeline(
            RenderPipelines.DEBUG_FILLED_SNIPPET, "pipeline/evil-fill-normal",
            DepthTestMode.NORMAL, false, BlendFunction.TRANSLUCENT);

    /**
     * Colour = src*srcAlpha + dst, so 0.4 at alpha 0.5 over 0.3 gives 0.5; alpha = srcAlpha +
     * dstAlpha*(1-srcAlpha).
     */
    private static final BlendFunction ADDITIVE_BLEND = new BlendFunction(
            BlendFactor.SRC_ALPHA, BlendFactor.ONE, BlendFactor.ONE, BlendFactor.ONE_MINUS_SRC_ALPHA);
    /**
     * Colour = dst*src, so 0.5 over 0.8 gives 0.4; the alpha factors ZERO and ONE keep destination
     * alpha.
     */
    private static final BlendFunction MULTIPLY_BLEND = new BlendFunction(
            BlendFactor.ZERO, BlendFactor.SRC_COLOR, BlendFactor.ZERO, BlendFactor.ONE);
    /**
     * Colour = src + dst*(1-src), so 0.5 over 0.8 gives 0.9, never darker than either input.
     */
    private static final BlendFunction SCREEN_BLEND = new BlendFunction(
            BlendFactor.ONE, BlendFactor.ONE_MINUS_SRC_COLOR, BlendFactor.ONE, BlendFactor.ONE_MINUS_SRC_ALPHA);
    /**
     * Colour = src*(1-dst) + dst*(1-src): a white source over 0.8 gives 0.2, and a black source
     * leaves dst unchanged.
     */
    private static final BlendFunction INVERT_BLEND = new BlendFunction(
            BlendFactor.ONE_MINUS_DST_COLOR, BlendFactor.ONE_MINUS_SRC_COLOR, BlendFactor.ONE, BlendFactor.ONE_MINUS_SRC_ALPHA);
    /**
     * Alpha-aware subtract. Uses an explicit reverse-subtract equation (computed as
     * {@code dst*1 − src*srcAlpha}) so the cut is scaled by the layer's alpha. Alpha
     * is left to destination alpha.
     */
    private static final BlendFunction SUBTRACT_BLEND = new BlendFunction(
            BlendFactor.SRC_ALPHA, BlendFactor.ONE, BlendOp.REVERSE_SUBTRACT,
            BlendFactor.ZERO, BlendFactor.ONE, BlendOp.ADD);
    /**
     * MAX takes the larger of source and destination per channel; OpenGL ignores the blend factors
     * for MIN and MAX equations, so the colour factors here have no effect.
     */
    private static final BlendFunction LIGHTEN_BLEND = new BlendFunction(
            BlendFactor.ONE, BlendFactor.ONE, BlendOp.MAX, BlendFactor.ONE, BlendFactor.ONE_MINUS_SRC_ALPHA, BlendOp.ADD);
    /**
     * Per-channel minimum; the alpha equation src*0 + dst*1 keeps destination alpha.
     */
    private static final BlendFunction DARKEN_BLEND = new BlendFunction(
            BlendFactor.ONE, BlendFactor.ONE, BlendOp.MIN, BlendFactor.ZERO, BlendFactor.ONE, BlendOp.ADD);

    /**
     * Must stay below the blend constants: static fields initialise in text order, and
     * blendFunction would otherwise return null. NORMAL slots stay null because getPipeline routes
     * NORMAL to the fixed pipelines.
     */
    private static final RenderPipeline[] BLENDED_PIPELINES = blendedPipelines();

    /**
     * Index of a (depth, lines, blend) pipeline. {@link #BLENDED_PIPELINES}, the render-type caches and the
     * {@link #getPipeline(DepthTestMode, boolean, BlendMode)} array lookup all use it.
     */
    public static int pipelineIndex(DepthTestMode mode, boolean lines, BlendMode blend) {
        // Layout is ((blend * depth modes) + depth) * 2 + lines, so the lowest bit is the lines
        // flag. The 8 blend modes and 3 depth modes give 48 slots. For
        // example, blend ordinal 2, depth ordinal 1 and lines give (2*3+1)*2+1 = 15. The side-fill
        // tables reuse that bit as the back flag.
        return (blend.ordinal() * DepthTestMode.values().length + mode.ordinal()) * 2 + (lines ? 1 : 0);
    }

    private static BlendFunction blendFunction(BlendMode blend) {
        // The switch expression has no default, so adding a BlendMode constant fails to compile
        // until it gets a case here.
        return switch (blend) {
            case NORMAL -> BlendFunction.TRANSLUCENT;
            case ADDITIVE -> ADDITIVE_BLEND;
            case MULTIPLY -> MULTIPLY_BLEND;
            case SCREEN -> SCREEN_BLEND;
            case INVERT -> INVERT_BLEND;
            case SUBTRACT -> SUBTRACT_BLEND;
            case LIGHTEN -> LIGHTEN_BLEND;
            case DARKEN -> DARKEN_BLEND;
        };
    }

    private static RenderPipeline[] blendedPipelines() {
        // Sized for all 48 slots so pipelineIndex can address it directly; the loop fills only the
        // 42 non-NORMAL ones.
        RenderPipeline[] pipelines = new RenderPipeline[BlendMode.values().length * DepthTestMode.values().length * 2];
        for (BlendMode blend : BlendMode.values()) {
            if (blend == BlendMode.NORMAL) continue;
            BlendFunction blendFunction = blendFunction(blend);
            String blendName = blend.name().toLowerCase(Locale.ROOT);
            for (DepthTestMode mode : DepthTestMode.values()) {
                // Example: HIDDEN_ONLY with SCREEN registers
                // pipeline/evil-lines-hidden_only-screen and
                // pipeline/evil-fill-hidden_only-screen.
                String baseName = mode.name().toLowerCase(Locale.ROOT) + "-" + blendName;
                // Line pipelines write depth and fill pipelines don't, matching the fixed
                // NORMAL-blend pipelines.
                pipelines[pipelineIndex(mode, true, blend)] = evilPipeline(
                        RenderPipelines.LINES_SNIPPET, "pipeline/evil-lines-" + baseName, mode, true, blendFunction);
                pipelines[pipelineIndex(mode, false, blend)] = evilPipeline(
                        RenderPipelines.DEBUG_FILLED_SNIPPET, "pipeline/evil-fill-" + baseName, mode, false, blendFunction);
            }
        }
        return pipelines;
    }

    /**
     * Reads BLENDED_PIPELINES.length, so it must follow that field; the static block below walks
     * both tables with one index.
     */
    private static final RenderPipeline[] FILL_SIDE_PIPELINES = fillSidePipelines();

    static {
        // Each pipeline this class registers is passed to IrisCompat.assign with its lines flag;
        // the vanilla RenderPipelines.LINES used for NORMAL lines is not.
        IrisCompat.assign(LINE_NO_DEPTH, true);
        IrisCompat.assign(LINES_CONCEALED_ONLY, true);
        IrisCompat.assign(FILL_NO_DEPTH, false);
        IrisCompat.assign(FILL_CONCEALED_ONLY, false);
        // Index parity carries the lines flag.
        for (int i = 0; i < BLENDED_PIPELINES.length; i++) {
            if (BLENDED_PIPELINES[i] != null) IrisCompat.assign(BLENDED_PIPELINES[i], i % 2 == 1);
            // Side-fill slots are all fills whatever their parity. Null slots are skipped:
            // ALWAYS_PASS in both tables and NORMAL in BLENDED_PIPELINES.
            if (FILL_SIDE_PIPELINES[i] != null) IrisCompat.assign(FILL_SIDE_PIPELINES[i], false);
        }
        IrisCompat.assign(FILL_NORMAL, false);
    }

    private static RenderPipeline[] fillSidePipelines() {
        // Same 48-slot layout as BLENDED_PIPELINES, with the lines bit reused as the back flag.
        // Unlike that table, NORMAL blend is filled here and ALWAYS_PASS is left null, so
        // fillSidePipeline returns null for ALWAYS_PASS.
        RenderPipeline[] pipelines = new RenderPipeline[BLENDED_PIPELINES.length];
        for (BlendMode blend : BlendMode.values()) {
            for (DepthTestMode mode : DepthTestMode.values()) {
                if (mode == DepthTestMode.ALWAYS_PASS) continue;
                for (boolean back : new boolean[]{false, true}) {
                    String name = (back ? "back-" : "front-") + mode.name().toLowerCase(Locale.ROOT) + "-" + blend.name().toLowerCase(Locale.ROOT);
                    // Culling stays on so each pipeline draws only front or only back faces. Depth
                    // isn't written, and the bias is +1 for front and -1 for back.
                    pipelines[pipelineIndex(mode, back, blend)] = register(withDepth(builder(RenderPipelines.DEBUG_FILLED_SNIPPET, "pipeline/evil-fill-" + name, blendFunction(blend))
                            .withCull(true), mode, false, back ? -1.0F : 1.0F));
                }
            }
        }
        return pipelines;
    }

    /** The cull-on, front/back-faced fill pipeline for the side-walls-only fill style. */
    static RenderPipeline fillSidePipeline(DepthTestMode mode, BlendMode blend, boolean back) {
        // Example: blend ordinal 1 and depth ordinal 2 with back read slot (1*3+2)*2+1 = 11.
        return FILL_SIDE_PIPELINES[pipelineIndex(mode, back, blend)];
    }

    private static RenderPipeline evilPipeline(
            RenderPipeline.Snippet snippet,
            String path,
            DepthTestMode depthTestMode,
            boolean writeDepth,
            BlendFunction blendFunction
    ) {
        // Culling is off and the depth bias is 0; writeDepth decides whether the depth buffer is
        // updated.
        return register(withDepth(builder(snippet, path, blendFunction).withCull(false), depthTestMode, writeDepth, 0.0F));
    }

    private static RenderPipeline.Builder builder(
            RenderPipeline.Snippet snippet,
            String path,
            BlendFunction blendFunction
    ) {
        // Each pipeline gets its location in the custom-block-highlight namespace and the given
        // blend function on its colour target.
        return RenderPipeline.builder(snippet)
                .withLocation(Identifier.fromNamespaceAndPath("custom-block-highlight", path))
                .withColorTargetState(new ColorTargetState(blendFunction));
    }

    private static RenderPipeline register(RenderPipeline.Builder builder) {
        // Pipelines are built and passed to RenderPipelines.register once, during class
        // initialisation.
        return RenderPipelines.register(builder.build());
    }

    /**
     * The pipeline for a given depth mode, render style and blend mode.
     */
    public static RenderPipeline getPipeline(DepthTestMode depthTestMode, boolean lines, BlendMode blend) {
        // NORMAL never indexes BLENDED_PIPELINES, whose NORMAL slots are null.
        if (blend != BlendMode.NORMAL) {
            return BLENDED_PIPELINES[pipelineIndex(depthTestMode, lines, blend)];
        }
        return getPipeline(depthTestMode, lines);
    }

    public static RenderPipeline getPipeline(DepthTestMode depthTestMode, boolean lines) {
        return switch (depthTestMode) {
            // NORMAL lines use the vanilla line pipeline; NORMAL fill uses FILL_NORMAL.
            case NORMAL -> lines ? RenderPipelines.LINES : FILL_NORMAL;
            case ALWAYS_PASS -> lines ? LINE_NO_DEPTH : FILL_NO_DEPTH;
            case HIDDEN_ONLY -> lines ? LINES_CONCEALED_ONLY : FILL_CONCEALED_ONLY;
        };
    }

    private static RenderPipeline.Builder withDepth(
            RenderPipeline.Builder builder, DepthTestMode depthTestMode, boolean writeDepth, float bias) {
        // HIDDEN_ONLY uses Less (the concealed half); the other modes take the opposite compare (>=).
        // ALWAYS_PASS disables the test.
        CompareOp compare = depthTestMode == DepthTestMode.ALWAYS_PASS ? CompareOp.ALWAYS_PASS
                : depthTestMode == DepthTestMode.HIDDEN_ONLY ? CompareOp.LESS_THAN
                : CompareOp.GREATER_THAN_OR_EQUAL;
        // The same bias value fills both bias arguments of DepthStencilState. It is 0 except for
        // the side-fill pipelines.
        return builder.withDepthStencilState(new DepthStencilState(compare, writeDepth, bias, bias));
    }

    // ---------------- RenderTypes ----------------

    private static VertexFormat lineFormat() {
        return DefaultVertexFormat.POSITION_COLOR_NORMAL_LINE_WIDTH;
    }

    private static GpuBufferSlice transformUniform() {
        // Built fresh on each call from a copy of the current model-view matrix, an all-ones
        // Vector4f, a zero Vector3f and an identity Matrix4f. flushDraws writes it once and binds
        // it to every queued draw.
        return RenderSystem.getDynamicUniforms().writeTransform(
                RenderSystem.getModelViewMatrixCopy(),
                new Vector4f(1.0F, 1.0F, 1.0F, 1.0F),
                new Vector3f(0.0F, 0.0F, 0.0F),
                new Matrix4f()
        );
    }

    public static RenderType worldRenderType(DepthTestMode depthTestMode, boolean lines, BlendMode blend) {
        // Cached by pipeline index, so each (depth, lines, blend) combination creates its
        // RenderType once. Fill types sort on upload; line types don't.
        return cached(worldRenderTypes, pipelineIndex(depthTestMode, lines, blend), () -> {
            RenderPipeline pipeline = getPipeline(depthTestMode, lines, blend);
            return RenderType.create(
                    typeName(lines ? "cbh_world_lines_" : "cbh_world_fill_", depthTestMode, blend),
                    lines
                            ? RenderSetup.builder(pipeline).createRenderSetup()
                            : RenderSetup.builder(pipeline).sortOnUpload().createRenderSetup()
            );
        });
    }

    /** World render types, cached per pipeline index. */
    private static final RenderType[] worldRenderTypes;

    /**
     * Only odd (lines) slots are ever filled, since previewLineType always passes lines = true.
     */
    private static final RenderType[] previewLineTypes;

    public static RenderType previewLineType(DepthTestMode depthTestMode, BlendMode blend) {
        // Preview lines use the view-offset Z layering transform and draw to the item-entity
        // output target.
        return cached(previewLineTypes, pipelineIndex(depthTestMode, true, blend), () -> RenderType.create(
                typeName("cbh_preview_lines_", depthTestMode, blend),
                RenderSetup.builder(getPipeline(depthTestMode, true, blend))
                        .setLayeringTransform(LayeringTransform.VIEW_OFFSET_Z_LAYERING)
                        .setOutputTarget(OutputTarget.ITEM_ENTITY_TARGET)
                        .createRenderSetup()
        ));
    }

    /**
     * Shared by every draw made without a feature sink; flushDraws uploads it and ends its frame.
     */
    public static final StagedVertexBuffer stagedOutlineBuffer =
            new StagedVertexBuffer(() -> " CBH outline", 786432);

    /**
     * Only even (fill) slots are used, since screenRenderType always passes lines = false.
     */
    private static final RenderType[] screenRenderTypes;

    // Depth-only render type: writes depth and leaves the colour unchanged.
    static final RenderType SCREEN_DEPTH;

    /** Screen render type (fill pipeline) for a given depth and blend mode. */
    public static RenderType screenRenderType(DepthTestMode depthTestMode, BlendMode blend) {
        return cached(screenRenderTypes, pipelineIndex(depthTestMode, false, blend), () -> RenderType.create(
                typeName("cbh_screen_", depthTestMode, blend), RenderSetup.builder(getPipeline(depthTestMode, false, blend)).createRenderSetup()
        ));
    }

    /**
     * Three blocks of 48 slots, one block per outline layer.
     */
    private static final RenderType[] outlineRenderTypes;

    /**
     * Outline render type for the given layer (0 to 2); each layer has its own cached types and names.
     */
    static RenderType outlineRenderType(DepthTestMode depthTestMode, boolean lines, BlendMode blend, int layer) {
        // Example: layer 2 with pipeline index 15 gives 2*48+15 = 111 of 144 slots. A layer
        // outside 0 to 2 indexes past the array bounds and throws ArrayIndexOutOfBoundsException.
        int i = layer * BLENDED_PIPELINES.length + pipelineIndex(depthTestMode, lines, blend);
        return cached(outlineRenderTypes, i, () -> RenderType.create(
                typeName("cbh_outline_" + layer + (lines ? "_lines_" : "_screen_"), depthTestMode, blend),
                RenderSetup.builder(getPipeline(depthTestMode, lines, blend)).createRenderSetup()
        ));
    }

    // Staged-buffer draws queued during preparation and submitted in flushDraws().
    private record PendingDraw(StagedVertexBuffer.Draw draw, RenderPipeline pipeline) {
    }

    /**
     * Filled by finishDraw and finishFillSide and emptied only by flushDraws; list order is
     * submission order.
     */
    private static final List<PendingDraw> pendingDraws = new ArrayList<>();

    /**
     * Holds the draw most recently appended by startDrawing. The matching finish call queues it,
     * so each start must be finished before the next start.
     */
    private static StagedVertexBuffer.Draw currentDraw;

    // When set, draws go to this sink; null = draw directly into stagedOutlineBuffer.
    static Function<RenderType, VertexConsumer> featureSink;

    public static VertexConsumer startDrawing(boolean lines, DepthTestMode depthTestMode, BlendMode blend) {
        // With a sink, nothing is appended to the staged buffer and currentDraw is left untouched.
        if (featureSink != null) return featureSink.apply(worldRenderType(depthTestMode, lines, blend));
        if (lines) {
            // Line draws use the line vertex format with normal and width, and no vertex sorting.
            currentDraw = stagedOutlineBuffer.appendDraw(DefaultVertexFormat.POSITION_COLOR_NORMAL_LINE_WIDTH, PrimitiveTopology.LINES);
        } else {
            // Fills are quads, sorted by the vertex sorting of the current projection type.
            currentDraw = stagedOutlineBuffer.appendDraw(
                    DefaultVertexFormat.POSITION_COLOR, PrimitiveTopology.QUADS, RenderSystem.getProjectionType().vertexSorting());
        }
        return stagedOutlineBuffer.getVertexBuilder(currentDraw);
    }

    static void finishDraw(boolean lines, DepthTestMode depthTestMode, BlendMode blend) {
        if (featureSink != null) return; // the sink owns submission
        // Must follow the matching startDrawing, because it queues whatever draw currentDraw
        // holds.
        pendingDraws.add(new PendingDraw(currentDraw, getPipeline(depthTestMode, lines, blend)));
    }

    /**
     * Assigned in the last static block and indexed like FILL_SIDE_PIPELINES.
     */
    private static final RenderType[] worldFillSideTypes;

    /**
     * Starts a culled fill that draws front or back faces, the body of the side-walls-only fill style.
     * Without a feature sink it starts a plain staged fill draw; the side pipeline is picked in
     * {@link #finishFillSide}.
     */
    public static VertexConsumer startFillSide(DepthTestMode depthTestMode, BlendMode blend, boolean back) {
        if (featureSink == null) return startDrawing(false, depthTestMode, blend);
        // The back flag sits in the lines bit of the index, so the front and back types of one
        // mode and blend take neighbouring slots.
        return featureSink.apply(cached(worldFillSideTypes, pipelineIndex(depthTestMode, back, blend), () -> RenderType.create(
                typeName((back ? "cbh_world_fill_back_" : "cbh_world_fill_front_"), depthTestMode, blend),
                RenderSetup.builder(fillSidePipeline(depthTestMode, blend, back)).sortOnUpload().createRenderSetup())));
    }

    static void finishFillSide(DepthTestMode depthTestMode, BlendMode blend, boolean back) {
        // Does nothing with a sink. Otherwise it queues the draw from startFillSide with the
        // culled side pipeline rather than the fill pipeline startDrawing would pick.
        if (featureSink == null) pendingDraws.add(new PendingDraw(currentDraw, fillSidePipeline(depthTestMode, blend, back)));
    }

    // Uploads the staged buffer and submits the queued draws, in order, in one render pass on the
    // main render target.
    static void flushDraws() {
        // An empty queue returns before the try, so the buffer is neither uploaded nor ended that
        // frame.
        if (pendingDraws.isEmpty()) return;
        try {
            stagedOutlineBuffer.upload();
            RenderTarget mainTarget = Renderer.mc.gameRenderer.mainRenderTarget();
            GpuTextureView colorTexture = mainTarget.getColorTextureView();
            // Without a colour target no draw is submitted, but finally still clears the queue and
            // ends the buffer frame.
            if (colorTexture == null) return;

            GpuBufferSlice dynamicTransforms = transformUniform();
            // One pass over the main colour and depth textures with no clear colour and no clear
            // depth, so draws land on the existing frame and test against its depth.
            try (RenderPass renderPass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(
                    () -> "CBH pass", colorTexture, Optional.empty(),
                    mainTarget.getDepthTextureView(), OptionalDouble.empty())) {
                for (PendingDraw pending : pendingDraws) {
                    StagedVertexBuffer.ExecuteInfo info = stagedOutlineBuffer.getExecuteInfo(pending.draw());
                    // A draw with no execute info is skipped without affecting the rest.
                    if (info == null) continue;
                    // Pipeline, default uniforms and transform are set for each draw, since
                    // neighbouring draws may use different pipelines.
                    renderPass.setPipeline(pending.pipeline());
                    RenderSystem.bindDefaultUniforms(renderPass);
                    renderPass.setUniform("DynamicTransforms", dynamicTransforms);
                    renderPass.setVertexBuffer(0, info.vertexBuffer().slice());
                    renderPass.setIndexBuffer(info.indexBuffer(), info.indexType());
                    // Draws one instance, starting at the draw's first index and base vertex.
                    renderPass.drawIndexed(info.indexCount(), 1, info.firstIndex(), info.baseVertex(), 0);
                }
            }
        } finally {
            // Queued draws are dropped even if submission fails or is skipped.
            pendingDraws.clear();
            // Runs after every flush that reaches the try, even when the pass throws.
            stagedOutlineBuffer.endFrame();
        }
    }

    static {
        // Runs after all pipeline fields are set, so BLENDED_PIPELINES.length (48) is available;
        // the final cache arrays get their only assignment here.
        worldRenderTypes = new RenderType[BLENDED_PIPELINES.length];
        previewLineTypes = new RenderType[BLENDED_PIPELINES.length];
        screenRenderTypes = new RenderType[BLENDED_PIPELINES.length];
        outlineRenderTypes = new RenderType[3 * BLENDED_PIPELINES.length];
        // Colour factors ZERO and ONE keep the destination colour, so this pipeline only writes
        // depth, using the NORMAL compare.
        RenderPipeline screenDepth =
                evilPipeline(RenderPipelines.DEBUG_FILLED_SNIPPET, "pipeline/evil-screen-depth",
                        DepthTestMode.NORMAL, true, new BlendFunction(BlendFactor.ZERO, BlendFactor.ONE,
                                BlendFactor.ZERO, BlendFactor.ONE));
        IrisCompat.assign(screenDepth, false);
        SCREEN_DEPTH = RenderType.create("cbh_screen_depth", RenderSetup.builder(screenDepth)
                .createRenderSetup());
        worldFillSideTypes = new RenderType[BLENDED_PIPELINES.length];
    }
}
