// Stand-in for the game's blend function: keeps its factors and equations.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.BlendFactor;
import com.mojang.blaze3d.platform.BlendOp;

public record BlendFunction(BlendFactor sourceColor, BlendFactor destColor, BlendOp colorOp,
                            BlendFactor sourceAlpha, BlendFactor destAlpha, BlendOp alphaOp) {

    public static final BlendFunction TRANSLUCENT = new BlendFunction(
            BlendFactor.SRC_ALPHA, BlendFactor.ONE_MINUS_SRC_ALPHA, BlendFactor.ONE, BlendFactor.ONE_MINUS_SRC_ALPHA);

    public BlendFunction(BlendFactor sourceColor, BlendFactor destColor, BlendFactor sourceAlpha, BlendFactor destAlpha) {
        this(sourceColor, destColor, BlendOp.ADD, sourceAlpha, destAlpha, BlendOp.ADD);
    }
}
