// Stand-in for the game's depth state.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.CompareOp;

public record DepthStencilState(CompareOp depthTest, boolean writeDepth, float depthBiasScaleFactor, float depthBiasConstant) {
}
