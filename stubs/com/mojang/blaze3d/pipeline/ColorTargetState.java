// Stand-in for the game's colour target state.
package com.mojang.blaze3d.pipeline;

public record ColorTargetState(BlendFunction blendFunction) {
}
