/*
 * Checks what the client entrypoint sets up: it runs once in startClient, so every test shares the
 * same pipeline registry, Iris map and list of recorded render passes. Lookups through getPipeline
 * and fillSidePipeline are compared against the expected depth, cull and blend records and against
 * the expected names. Draw tests queue vertices with startDrawing or startFillSide and close each
 * with its matching finish call. They then call flushDraws and read the calls recorded by the
 * stubbed RenderSystem. The pass list and featureSink are static and shared, so tests count passes
 * relative to their own start and reset the sink in finally.
 */
package telnerex.customblockhighlight;

import static org.junit.jupiter.api.Assertions.*;
import static telnerex.customblockhighlight.RenderBackend.*;
import static telnerex.customblockhighlight.util.BlendMode.*;
import static telnerex.customblockhighlight.util.DepthTestMode.*;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.BlendFactor;
import com.mojang.blaze3d.platform.BlendOp;
import com.mojang.blaze3d.platform.CompareOp;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import net.irisshaders.iris.api.v0.IrisApi;
import net.irisshaders.iris.api.v0.IrisProgram;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.LayeringTransform;
import net.minecraft.client.renderer.rendertype.OutputTarget;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import telnerex.customblockhighlight.util.BlendMode;
import telnerex.customblockhighlight.util.DepthTestMode;

class RenderBackendTest {

    /**
     * DepthTestMode.NORMAL is written in full because the two star imports both bring a NORMAL
     * into scope, and a bare NORMAL would not compile.
     */
    private static final Map<DepthTestMode, CompareOp> COMPARES = Map.of(DepthTestMode.NORMAL, CompareOp.GREATER_THAN_OR_EQUAL,
            HIDDEN_ONLY, CompareOp.LESS_THAN, ALWAYS_PASS, CompareOp.ALWAYS_PASS);

    /**
     * Captured right after start-up, so the count check sees only what start-up registered.
     */
    private static int registeredByStart;

    @BeforeAll
    static void startClient() {
        // Forces RenderBackend's static initialisation, which registers the pipelines and assigns
        // them to Iris.
        new ClientInit().onInitializeClient();
        registeredByStart = RenderPipelines.REGISTERED.size();
    }

    /**
     * Each vertex adds one to the stub draw's index count, so the count written here comes back in
     * the recorded pass.
     */
    private static void addVertices(VertexConsumer consumer, int count) {
        for (int i = 0; i < count; i++) {
            consumer.addVertex(i, 0, 0);
        }
    }

    @Test
    void startRegistersEveryPipelineWithItsDepthCullAndBlend() {
        assertEquals(80, registeredByStart);
        // Every registered pipeline has the mod's namespace, so the game's lines pipeline, which
        // one slot hands out, is not among them.
        assertTrue(RenderPipelines.REGISTERED.stream().allMatch(p -> p.location().namespace().equals("custom-block-highlight")));
        for (DepthTestMode mode : DepthTestMode.values()) {
            for (BlendMode blend : BlendMode.values()) {
                for (boolean lines : new boolean[]{false, true}) {
                    RenderPipeline pipeline = getPipeline(mode, lines, blend);
                    // That slot keeps the game's own state, so only the mod's pipelines are
                    // checked.
                    if (pipeline == RenderPipelines.LINES) continue;
                    // Main pipelines write depth only when they draw lines, use no bias and never
                    // cull.
                    assertEquals(new DepthStencilState(COMPARES.get(mode), lines, 0.0F, 0.0F), pipeline.depthStencilState());
                    assertFalse(pipeline.cull());
                    // ALWAYS_PASS has no side pipelines; the lookup test shows fillSidePipeline
                    // gives null for it.
                    if (mode == ALWAYS_PASS) continue;
                    RenderPipeline side = fillSidePipeline(mode, blend, lines);
                    // The boolean picks back (true) or front here: back sides get a bias of -1 and
                    // front sides +1, for both scale and constant, and unlike the main pipelines
                    // they write no depth and do cull.
                    float bias = lines ? -1.0F : 1.0F;
                    assertEquals(new DepthStencilState(COMPARES.get(mode), false, bias, bias), side.depthStencilState());
                    assertTrue(side.cull());
                }
            }
        }
        // Under the usual blend equations this reads as colour = dst·1 − src·alpha through
        // REVERSE_SUBTRACT, with alpha = src·0 + dst·1, so the target's alpha stays as it was.
        assertEquals(new BlendFunction(BlendFactor.SRC_ALPHA, BlendFactor.ONE, BlendOp.REVERSE_SUBTRACT, BlendFactor.ZERO, BlendFactor.ONE, BlendOp.ADD),
                getPipeline(HIDDEN_ONLY, true, SUBTRACT).colorTargetState().blendFunction());
    }

    @Test
    void irisGetsEveryOwnPipelineAsLinesOrBasic() {
        // The stub loader reports Iris only when the mods system property names iris, so these 80
        // entries need a run started with that property.
        Map<RenderPipeline, IrisProgram> assigned = IrisApi.getInstance().assigned;
        assertEquals(80, assigned.size());
        assigned.forEach((pipeline, program) -> assertEquals(
                pipeline.snippet() == RenderPipelines.LINES_SNIPPET ? IrisProgram.LINES : IrisProgram.BASIC, program));
        assertFalse(assigned.containsKey(RenderPipelines.LINES));
        // The screen depth type's pipeline is assigned too, as a fill.
        assertEquals(IrisProgram.BASIC, assigned.get(SCREEN_DEPTH.setup().pipeline()));
    }

    @Test
    void lookupFindsEachSlotsPipeline() {
        assertSame(RenderPipelines.LINES, getPipeline(DepthTestMode.NORMAL, true));
        assertSame(RenderPipelines.LINES, getPipeline(DepthTestMode.NORMAL, true, BlendMode.NORMAL));
        Set<Integer> slots = new HashSet<>();
        for (DepthTestMode mode : DepthTestMode.values()) {
            for (BlendMode blend : BlendMode.values()) {
                // Locale.ROOT keeps the expected names the same whatever the default locale, for
                // example hidden_only-screen.
                String names = mode.name().toLowerCase(Locale.ROOT) + "-" + blend.name().toLowerCase(Locale.ROOT);
                for (boolean lines : new boolean[]{false, true}) {
                    // Gathers each index so the checks after the loops can prove 48 distinct
                    // values.
                    slots.add(pipelineIndex(mode, lines, blend));
                    if (blend != BlendMode.NORMAL) {
                        // For example DepthTestMode.NORMAL, fill and ADDITIVE give
                        // pipeline/evil-fill-normal-additive.
                        assertEquals("pipeline/evil-" + (lines ? "lines-" : "fill-") + names, getPipeline(mode, lines, blend).location().path());
                    }
                    RenderPipeline side = fillSidePipeline(mode, blend, lines);
                    if (mode == ALWAYS_PASS) {
                        assertNull(side);
                    } else {
                        // For example true, HIDDEN_ONLY and DARKEN give
                        // pipeline/evil-fill-back-hidden_only-darken.
                        assertEquals("pipeline/evil-fill-" + (lines ? "back-" : "front-") + names, side.location().path());
                    }
                }
            }
        }
        // 48 = 3 depth modes × 2 × 8 blends, and all fall in 0 to 47, so no two slots share an
        // index and none falls outside.
        assertEquals(48, slots.size());
        assertTrue(slots.stream().allMatch(i -> i >= 0 && i < 48));
    }

    @Test
    void renderTypesAreCachedPerSlotWithTheirSetup() {
        RenderType fill = worldRenderType(HIDDEN_ONLY, false, ADDITIVE);
        // The same arguments give the same instance, so each type is built once and then reused.
        assertSame(fill, worldRenderType(HIDDEN_ONLY, false, ADDITIVE));
        assertEquals("cbh_world_fill_hidden_only_additive", fill.name());
        // World fill types sort on upload and set no layering or output target.
        assertEquals(new RenderSetup(getPipeline(HIDDEN_ONLY, false, ADDITIVE), true, null, null), fill.setup());
        assertFalse(worldRenderType(HIDDEN_ONLY, true, ADDITIVE).setup().sortOnUpload());
        // Preview lines use their slot's main lines pipeline but draw with view-offset layering
        // into the item-entity target.
        assertEquals(new RenderSetup(getPipeline(DepthTestMode.NORMAL, true, INVERT), false,
                LayeringTransform.VIEW_OFFSET_Z_LAYERING, OutputTarget.ITEM_ENTITY_TARGET), previewLineType(DepthTestMode.NORMAL, INVERT).setup());
        assertEquals("cbh_screen_always_pass_multiply", screenRenderType(ALWAYS_PASS, MULTIPLY).name());
        Set<RenderType> layers = new HashSet<>();
        // Layers 0, 1 and 2 each give a distinct type; layer 3 falls outside the cache and throws.
        for (int layer = 0; layer < 3; layer++) {
            layers.add(outlineRenderType(DepthTestMode.NORMAL, true, DARKEN, layer));
        }
        assertEquals(3, layers.size());
        assertSame(outlineRenderType(DepthTestMode.NORMAL, true, DARKEN, 2), outlineRenderType(DepthTestMode.NORMAL, true, DARKEN, 2));
        assertEquals("cbh_outline_2_lines_normal_darken", outlineRenderType(DepthTestMode.NORMAL, true, DARKEN, 2).name());
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> outlineRenderType(DepthTestMode.NORMAL, true, DARKEN, 3));
    }

    @Test
    void typeNamesIgnoreTheDefaultLocale() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("tr"));
        try {
            assertEquals("cbh_x_hidden_only_lighten", typeName("cbh_x_", HIDDEN_ONLY, LIGHTEN));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void cachedCallsASupplierThatReturnedNullAgain() {
        AtomicInteger calls = new AtomicInteger();
        String[] cache = new String[1];
        // Returns null on its first call and "built" after that.
        Supplier<String> create = () -> calls.incrementAndGet() > 1 ? "built" : null;
        assertNull(cached(cache, 0, create));
        // A null result was not stored, so the supplier runs again and its non-null result is
        // kept; the third lookup reuses it, which makes 2 calls in all.
        assertEquals("built", cached(cache, 0, create));
        assertEquals("built", cached(cache, 0, create));
        assertEquals(2, calls.get());
    }

    @Test
    void flushDrawsSubmitsTheQueueInOrderInOnePass() {
        int passes = RenderSystem.PASSES.size();
        // Three kinds of draw are queued in call order: visible lines, hidden fill with SCREEN,
        // and a back side with MULTIPLY.
        addVertices(startDrawing(true, DepthTestMode.NORMAL, BlendMode.NORMAL), 2);
        finishDraw(true, DepthTestMode.NORMAL, BlendMode.NORMAL);
        addVertices(startDrawing(false, HIDDEN_ONLY, SCREEN), 4);
        finishDraw(false, HIDDEN_ONLY, SCREEN);
        addVertices(startFillSide(DepthTestMode.NORMAL, MULTIPLY, true), 8);
        finishFillSide(DepthTestMode.NORMAL, MULTIPLY, true);
        flushDraws();
        assertEquals(passes + 1, RenderSystem.PASSES.size());
        // The calls alternate pipeline and index count (2, 4, 8), and the visible normal lines
        // draw through the game's own LINES pipeline.
        assertEquals(List.of(RenderPipelines.LINES, 2, getPipeline(HIDDEN_ONLY, false, SCREEN), 4,
                fillSidePipeline(DepthTestMode.NORMAL, MULTIPLY, true), 8), RenderSystem.PASSES.get(passes).calls);
        // Flushing an empty queue opens no further pass.
        flushDraws();
        assertEquals(passes + 1, RenderSystem.PASSES.size());
    }

    @Test
    void flushWithoutAColourViewOpensNoPassAndDropsTheQueue() {
        int passes = RenderSystem.PASSES.size();
        RenderTarget target = Renderer.mc.gameRenderer.mainRenderTarget();
        GpuTextureView colour = target.colorTextureView;
        addVertices(startDrawing(true, ALWAYS_PASS, ADDITIVE), 2);
        finishDraw(true, ALWAYS_PASS, ADDITIVE);
        // With no colour view, the flush opens no pass.
        target.colorTextureView = null;
        try {
            flushDraws();
        } finally {
            // Restored before the second flush; that flush opening nothing shows the queued draw
            // was dropped, not kept for later.
            target.colorTextureView = colour;
        }
        flushDraws();
        assertEquals(passes, RenderSystem.PASSES.size());
    }

    @Test
    void featureSinkIsHandedCachedTypesAndNothingIsQueued() {
        int passes = RenderSystem.PASSES.size();
        List<RenderType> given = new ArrayList<>();
        // While a sink is set, drawing hands it the render type instead of queueing; returning
        // null works here because no vertices are written.
        featureSink = type -> {
            given.add(type);
            return null;
        };
        try {
            startDrawing(false, DepthTestMode.NORMAL, SCREEN);
            finishDraw(false, DepthTestMode.NORMAL, SCREEN);
            for (int i = 0; i < 2; i++) {
                startFillSide(HIDDEN_ONLY, DARKEN, true);
                finishFillSide(HIDDEN_ONLY, DARKEN, true);
            }
        } finally {
            // Cleared in finally so a failure leaves no later test drawing through this sink.
            featureSink = null;
        }
        assertSame(worldRenderType(DepthTestMode.NORMAL, false, SCREEN), given.get(0));
        // Both side calls with the same arguments receive one cached type.
        assertSame(given.get(1), given.get(2));
        assertEquals("cbh_world_fill_back_hidden_only_darken", given.get(1).name());
        // Side types also sort on upload.
        assertEquals(new RenderSetup(fillSidePipeline(HIDDEN_ONLY, DARKEN, true), true, null, null), given.get(1).setup());
        // Nothing was queued while the sink was set, so this flush opens no pass.
        flushDraws();
        assertEquals(passes, RenderSystem.PASSES.size());
    }
}
