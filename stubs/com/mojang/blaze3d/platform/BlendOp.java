// Stand-in for the game's blend equations (those used here).
package com.mojang.blaze3d.platform;

public enum BlendOp {
    ADD,
    REVERSE_SUBTRACT,
    MIN,
    MAX
}
