// Stand-in for the game's depth compare functions (those used here).
package com.mojang.blaze3d.platform;

public enum CompareOp {
    ALWAYS_PASS,
    LESS_THAN,
    GREATER_THAN_OR_EQUAL
}
