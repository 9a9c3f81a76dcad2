// Stand-in for the game's primitive topology.
package com.mojang.blaze3d;

public enum PrimitiveTopology {
    LINES,
    QUADS
}
